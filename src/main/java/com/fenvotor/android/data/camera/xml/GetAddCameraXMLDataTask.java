/*
 * Fetches the camera-type XML for the add-camera flow by reusing GetCameraXMLDataTask's loading,
 * supplying the add-camera URL template, a log tag and the "add_" prefix, and routing the
 * resulting GetCameraXMLDataResponse to the AddCameraControlModel.
 */
package com.fenvotor.android.data.camera.xml;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.AddCameraControlModel;
import com.fenvotor.android.model.user.UserModel;

public class GetAddCameraXMLDataTask extends GetCameraXMLDataTask {
	
	//STATIC
	private static final String TAG = GetAddCameraXMLDataTask.class.getSimpleName();
	
	//CLASS
	//CONTROL
	private AddCameraControlModel controlModel = null;
	
	//GET CONFIGURATION STRING
	@Override
	public final String getUrlTemplate() { return this.resources.getString(R.string.api_url_cameras_add_camera_xml); }
	
	//LOAD DATA ---------------------------------------------------------------

	public GetAddCameraXMLDataTask(AddCameraControlModel controlModel, UserModel userModel)
	{
		// The control model supplies the context for the base task, so it must be non-null.
		super(controlModel.getContext(), userModel);
		
		this.controlModel = controlModel;
	}
	
	//PARSE DATA --------------------------------------------------------------
	
	@Override
	public final void onPostExecute(Object result) 
	{	
		//PROCESS CALLBACK
		GetCameraXMLDataResponse getResponse = (GetCameraXMLDataResponse)result;
		// The response reaches the control model only if the task was not cancelled.
		if(!this.isCancelled()) this.controlModel.processGetAddCameraXMLDataResponse(getResponse);
	}

	@Override
	public final String getTag() {
		return TAG;
	}

	@Override
	public final String getPrefix() {
		return "add_";
	}
}
