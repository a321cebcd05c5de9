package com.fenvotor.android.data.camera.xml;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.EditCameraControlModel;
import com.fenvotor.android.model.user.UserModel;

/**
 * Loads the camera type descriptions the camera settings screens are built from (their "section"
 * elements). They come from the same supported.xml catalogue as the add-camera steps; the downloaded files
 * are cached apart from those, with the "edit_" prefix.
 */
public class GetEditCameraXMLDataTask extends GetCameraXMLDataTask {

	//STATIC
	private static final String TAG = GetEditCameraXMLDataTask.class.getSimpleName();

	//CLASS
	//CONTROL
	private EditCameraControlModel controlModel = null;

	//GET CONFIGURATION STRING
	@Override
	public final String getUrlTemplate() { return this.resources.getString(R.string.api_url_cameras_add_camera_xml); }

	//LOAD DATA ---------------------------------------------------------------

	public GetEditCameraXMLDataTask(EditCameraControlModel controlModel, UserModel userModel)
	{
		// The context is taken from controlModel, so controlModel must not be null.
		super(controlModel.getContext(), userModel);

		this.controlModel = controlModel;
	}

	//PARSE DATA --------------------------------------------------------------

	@Override
	public final void onPostExecute(Object result)
	{
		//PROCESS CALLBACK
		GetCameraXMLDataResponse getResponse = (GetCameraXMLDataResponse)result;
		// A cancelled load never reaches the control model.
		if(!this.isCancelled()) this.controlModel.processGetEditCameraXMLDataResponse(getResponse);
	}

	@Override
	public final String getTag() {
		return TAG;
	}

	@Override
	public final String getPrefix() {
		// This prefix keeps these cached files apart from the add-camera files, which are fetched
		// from the same URL.
		return "edit_";
	}
}
