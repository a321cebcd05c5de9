/*
 * Sends a camera's new wireless network settings (SSID, password and encryption type) to the
 * server as a JSON POST and passes the response object to the camera model. Each public
 * constructor picks how the camera is addressed: one by its settings hash, the other by a camera
 * token plus camera type. Both delegate to a private constructor that stores the network fields
 * and the retry limit. getUrl builds the endpoint from that choice, getRequestBody serialises the
 * network fields, mapHttpStatus turns the HTTP status into a ResponseCode, and onPostExecute
 * forwards the response unless the task was cancelled.
 */
package com.fenvotor.android.data.camera.wireless;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCameraWirelessDataTask extends CCDataTask {
	
	//STATIC
	private static final String TAG = SetCameraWirelessDataTask.class.getSimpleName();

	/**
	 * Set only by the settings constructor; when non-null it takes precedence in getUrl over the
	 * token and type.
	 */
	private CameraSettings cameraSettings = null;
	/**
	 * Token and type are set only by the token constructor, and both must be non-null for the
	 * token URL form to be used.
	 */
	private String cameraToken = null;
	private String cameraType = null;
	
	private CameraModel cameraModel = null;
	
	private String ssid = null;
	private Enums.WirelessEncyptionType encryptType = null;
	private String ssidPassword = null;
	
	//GET CONFIGURATION STRING
	@Override
	public final String getUrl()
	{
		String sUrl = null;
		
		// The URL resource is a format string that gets the host name filled in; the camera
		// identifier is appended after it.
		String baseUrl = String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_wireless_set), Model.getInstance().getContext().getString(R.string.api_url_host_name));
		// If settings are absent and either token or type is null (for example a token with a null
		// type), no branch matches and the URL stays null.
		if(this.cameraSettings != null) 
			sUrl = baseUrl + this.cameraSettings.getHash();
		else if(this.cameraToken != null && this.cameraType != null)
			sUrl = baseUrl + this.cameraToken + "?uses_camera_token=y&camera_type=" + this.cameraType;
		
		return sUrl;
	}

	//LOAD DATA ---------------------------------------------------------------

	public SetCameraWirelessDataTask(CameraModel cameraModel, CameraSettings cameraSettings, String ssid, Enums.WirelessEncyptionType encryptType, String ssidPassword)
	{
		this(cameraModel, ssid, encryptType, ssidPassword);
		
		this.cameraSettings = cameraSettings;
	}
	
	public SetCameraWirelessDataTask(CameraModel cameraModel, String cameraType, String cameraToken, String ssid, Enums.WirelessEncyptionType encryptType, String ssidPassword)
	{
		this(cameraModel, ssid, encryptType, ssidPassword);
		
		this.cameraToken = cameraToken;
		this.cameraType = cameraType;
	}
	
	private SetCameraWirelessDataTask(CameraModel cameraModel, String ssid, Enums.WirelessEncyptionType encryptType, String ssidPassword)
	{
		// The retry limit comes from the MAX_CONNECTION_RETRIES integer resource, and cameraModel
		// must be non-null because its context is read here.
		super(cameraModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
		
		this.cameraModel = cameraModel;

		this.ssid = ssid;
		this.encryptType = encryptType;
		this.ssidPassword = ssidPassword;
	}
	
	//PARSE DATA --------------------------------------------------------------
	
	@Override
	public final String getLogTag() { return TAG; }
	
	@Override
	public final String getRequestMethod() { return "POST"; }
	
	@Override
	public final DataResponse createDataResponse() { return new SetCameraWirelessDataResponse(); }
	
	@Override
	public final byte[] getRequestBody() throws JSONException {
				
		//SPECIFY CONTENT
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_ssid), this.ssid);
		// A null password is sent as an empty string, so the password field is always present in
		// the body.
		jsonObject.put(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_ssid_password), this.ssidPassword != null ? this.ssidPassword : "");
		// The encryption type goes out as its enum string upper-cased under the default locale; a
		// null encryptType throws a NullPointerException here.
		jsonObject.put(Model.getInstance().getContext().getString(R.string.json_field_camera_wireless_network_encrypt_type_set), this.encryptType.toString().toUpperCase(Locale.getDefault()));
		
		//LOG
		CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Output: " + jsonObject.toString());
			
		// getBytes uses the platform default charset.
		return jsonObject.toString().getBytes();
	}
	
	@Override
	public final ResponseCode mapHttpStatus(int statusCode) {
		
		//DETERMINE RESPONSE CODE
		ResponseCode code = ResponseCode.NULL;
		// Only 200 counts as success; for example a 404 or 500 falls to the default and becomes
		// FAILURE, so the NULL initial value is never returned.
		switch(statusCode)
		{
		case 200:
			code = ResponseCode.SUCCESS;
			break;
		case 401:
			code = ResponseCode.AUTH_FAILURE;
			break;
		case 426:
			code = ResponseCode.UPGRADE_REQUIRED;
			break;
		case 450:
			code = ResponseCode.CAMERA_NOT_FOUND;
			break;
		case 451:
			code = ResponseCode.CAMERA_IN_USE;
			break;
		default:
			code = ResponseCode.FAILURE;
		}
		return code;
	}
	
	@Override
	public final void onPostExecute(Object result) 
	{	
		//PROCESS CALLBACK
		SetCameraWirelessDataResponse getResponse = (SetCameraWirelessDataResponse)result;
		// Checking cancellation first keeps a cancelled request from updating the camera model.
		if(!this.isCancelled()) this.cameraModel.processSetCameraWirelessDataResponse(getResponse);
	}
}
