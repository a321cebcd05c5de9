/*
 * Holds the result of setting a camera's motion detection areas. It carries the camera hash and
 * the area list given to the public constructor, and the getters return them unchanged.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.MotionDetectionArea;

import java.util.ArrayList;

public class SetMotionDetectionAreasDataResponse extends DataResponse {
	
	private String cameraHash = null;
	private ArrayList<MotionDetectionArea> areas = null;
	
	private SetMotionDetectionAreasDataResponse() {
	}
	
	public SetMotionDetectionAreasDataResponse( String cameraHash, ArrayList<MotionDetectionArea> areas ) {
		this();
		this.cameraHash = cameraHash;
		this.areas = areas;
	}
	
	public String getCameraHash() {
		return cameraHash;
	}
	
	public ArrayList<MotionDetectionArea> getMotionDetectionAreas() {
		return areas;
	}

}
