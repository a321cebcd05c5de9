/*
 * Carries the result of a camera settings change: the camera and the settings it had before, plus
 * string response fields, a message and a type that are filled in after the request.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraSettings;

import java.util.HashMap;

public class SetCameraDataResponse extends DataResponse
{
	private Camera camera = null;
	private CameraSettings oldSettings = null;
	private String message = null;
	private String type = null;
	private HashMap<String, Object> responseData = new HashMap<String, Object>();

	/**
	 * Private, so every instance is built with a camera and its previous settings.
	 */
	private SetCameraDataResponse() {}
	
	public SetCameraDataResponse(Camera camera, CameraSettings oldSettings)
	{
		this();
		
		this.camera = camera;
		this.oldSettings = oldSettings;
	}
	
	public void addResponseData(String key, String value)
	{
		this.responseData.put(key, value);
	}
	
	public Camera getCamera() { return this.camera; }
	public String getMessage() { return this.message; }
	public CameraSettings getOldSettings() { return this.oldSettings; }
	/**
	 * Returns the live map, so changes made by a caller are seen by every other holder of this
	 * response.
	 */
	public HashMap<String, Object> getResponseData() { return this.responseData; }
	public String getType() { return this.type; }
	
	public void setMessage(String value) { this.message = value; }
	public void setType(String value) { this.type = value; }
}
