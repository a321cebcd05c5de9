/*
 * Wraps a CameraList as a DataResponse, settable only by the public constructor, which chains
 * through the private no-argument one.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraList;

public class UpdateCamerasDataResponse extends DataResponse {

	private CameraList cameras = null;

	private UpdateCamerasDataResponse() {

	}
	public UpdateCamerasDataResponse(CameraList cameras) {
		this();
		this.cameras = cameras;
	}
	
	/**
	 * Returns the list passed at construction, null if null was passed.
	 */
	public CameraList getCameras() {
		return cameras;
	}
}
