/*
 * Response from a delete-all-media request, carrying the hash of the camera it was sent for.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;

public class DeleteAllMediaCameraDataResponse extends DataResponse {
	private String cameraHash = null;

	public String getCameraHash() {
		return cameraHash;
	}

	public void setCameraHash(String hash) {
		this.cameraHash = hash;
	}
}
