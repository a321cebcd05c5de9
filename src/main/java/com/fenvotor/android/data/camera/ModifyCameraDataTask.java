/*
 * Sends one camera change request, chosen by an action string, to the camera API and turns the
 * HTTP outcome into a ResponseCode and a ModifyCameraDataResponse. The action decides the HTTP
 * method, the URL, whether a JSON body is built from the output map, and how many connection
 * attempts are allowed. getUrl, getRequestMethod and getRequestBody supply the request, and
 * createDataResponse supplies the ModifyCameraDataResponse. readResponseCode classifies the HTTP
 * status and, only on success, has readInData fill the inherited response field. onPostExecute
 * then hands the result to the CameraModel. The action and output map are set at construction and
 * read by all of these steps.
 */
package com.fenvotor.android.data.camera;

import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyCameraDataTask extends CCDataTask
{
	private static final String TAG = ModifyCameraDataTask.class.getSimpleName();

	/**
	 * Request fields, copied entry by entry from the caller's map at construction, so later puts
	 * or removes on that map do not change this request; null values are left out of the body, and
	 * some actions read URL parts from here.
	 */
	private final HashMap<String, Object>	output			= new HashMap<>();

	/**
	 * Selects the method, URL, body and parsing; a null action makes getUrl and getRequestMethod
	 * return null.
	 */
	private String							action			= null;
	private CameraModel						controlModel	= null;
	private Enums.CameraControlType			cameraControlType;
	
	/*
	 * Override the secure connection requirement for special items that by nature are not secure:
	 * the activation check and the upgrade center item.
	 */
	@Override
	public final boolean requiresSecureConnection() { return action.equals("doActivationCheck") ? false : super.requiresSecureConnection(); }

	/**
	 * Does nothing once the task is cancelled, so the model never receives a response for an
	 * abandoned request.
	 */
	@Override
	public final void onPostExecute(Object result)
	{
		ModifyCameraDataResponse response = (ModifyCameraDataResponse)result;
		
		if(!isCancelled()) { controlModel.processModifyCameraDataResponse(response); }
	}

	public ModifyCameraDataTask(CameraModel controlModel, Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> output)
	{
		// Only add, edit, skip and reconfig get the configured retry count; every other action,
		// for example remove or test, gets exactly 1 attempt.
		super(!("add".equals(action) || "edit".equals(action) || "skip".equals(action) || "reconfig".equals(action)) ? 1 : controlModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));

		this.controlModel = controlModel;
		this.cameraControlType = cameraControlType;
		this.output.putAll(output);
		this.action = action; 
	}
	
	/**
	 * Reads the whole body into one string, dropping line breaks, then copies the top-level JSON
	 * fields into the response. Objects and arrays stay as JSON values and anything else becomes
	 * its string form, so a number 5 is stored as "5". An empty body adds nothing.
	 */
	private void readInData(InputStream response) throws IOException, JSONException
	{
		InputStreamReader	inputReader = new InputStreamReader(response);
		StringBuilder		output		= new StringBuilder();
		
		BufferedReader bufReader = new BufferedReader(inputReader);
		
		String line; 
		while((line = bufReader.readLine()) != null)
		{
			output.append(line);
		}

		Log.d(TAG, "readInData: response" + output);
		if (output.length() == 0) { return; }
		
		// Parsed for every action, so a body that is not a JSON object throws JSONException even
		// for the activation check; readResponseCode turns that into FAILURE.
		JSONObject camerasJsonObject = new JSONObject(output.toString());
		// The activation check keeps the raw body text under the single key "data" instead of
		// splitting it into fields.
		if(action.equals("doActivationCheck")) {
			String responseData = output.toString();
			((ModifyCameraDataResponse)this.response).addData("data", responseData);
		} else {
			Iterator<?> iterator = camerasJsonObject.keys();
			while(iterator.hasNext())
			{
				String name = (String) iterator.next();
				Object value = camerasJsonObject.get(name);
				
				if((value instanceof JSONObject) || (value instanceof JSONArray))
				{
					((ModifyCameraDataResponse)this.response).addData(name, value);
				}
				else
				{
					((ModifyCameraDataResponse)this.response).addData(name, value.toString());
				}
			}
		}
	}
	
	@Override
	public final String getLogTag() { return TAG; }

	@Override
	public final DataResponse createDataResponse() { return new ModifyCameraDataResponse(cameraControlType, action, output); }

	/**
	 * Unknown actions give null, as does a null action.
	 */
	@Override
	public final String getRequestMethod()
	{
		if(action == null) { return null; }
		
		switch(action)
		{
			case "add":
			case "skip":
			case "connected":
			case "register": return "POST";
			case "edit":
			case "testDefaultCredentials":
			case "reconfig":
			case "test": return "PUT";
			case "remove": return "DELETE";
			case "obtainIPAddress":
			case "doActivationCheck":return "GET";
			default: return null;
		}
	}
	
	@Override
	public final byte[] getRequestBody() throws JSONException
	{
		byte[] data = null;
		
		// The IP lookup and the activation check are GET requests and send no body, so null is
		// returned for them.
		if (!action.equals("obtainIPAddress") && !action.equals("doActivationCheck"))
		{
			JSONObject requestObject = new JSONObject();
			
			Iterator<Map.Entry<String, Object>> i = output.entrySet().iterator();
			
			while(i.hasNext())
			{
				Map.Entry<String, Object> pairs = i.next();
				
				// Null entries are left out rather than written as JSON null.
				if(pairs.getValue() != null)
				{ 
					requestObject.put(pairs.getKey(), pairs.getValue());
				}
			}
			
			CCAndroidLog.d(Model.getInstance().getContext(), TAG, "Output: " + requestObject);
			
			// Encoded with the platform default charset.
			data = requestObject.toString().getBytes();
		}
		
		return data;
	}

	@Override
	public final String getUrl()
	{
		if(action == null) { return null; }
		
		switch(action)
		{
			case "add":
			case "skip":
			case "connected":
			// The action itself is appended as the request type, so "add" yields the cameras URL
			// plus "?request_type=add".
			case "register": return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras), Model.getInstance().getContext().getString(R.string.api_url_host_name)) + "?request_type=" + action;
			case "testDefaultCredentials":
			case "test":return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_test), Model.getInstance().getContext().getString(R.string.api_url_host_name));
			case "edit":
				//add extra request flag and return all results of the test for a camera
				return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras), Model.getInstance().getContext().getString(R.string.api_url_host_name)) + "?include_test_results=y";
			// The camera hash from the output map is appended directly onto the reconfig URL;
			// without a hash the switch breaks and the method returns null.
			case "reconfig":
				if (output != null)
				{
					String cameraHash = (String)output.get(Model.getInstance().getContext().getString(R.string.json_field_camera_hash));
					if (cameraHash != null)
					{
						Log.d(TAG, "getRequestUrlString: " + String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_reconfig), Model.getInstance().getContext().getString(R.string.api_url_host_name)) + cameraHash);
						return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_reconfig), Model.getInstance().getContext().getString(R.string.api_url_host_name)) + cameraHash;
					}
				}
				break;
			case "remove":return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras), Model.getInstance().getContext().getString(R.string.api_url_host_name));
			// Both camera_type and camera_token must be present; they fill the host, type and
			// token slots of the local IP URL, in that order.
			case "obtainIPAddress":
				if (output != null)
				{
					String cameraType = (String)output.get("camera_type");
					String cameraToken = (String)output.get("camera_token");

					if (cameraType != null && cameraToken != null) {
						return String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_local_ip), Model.getInstance().getContext().getString(R.string.api_url_host_name), cameraType, cameraToken);
					}
				}
				break;
			// The activation check goes to a URL built only from the ip_address entry, not from
			// the API host name.
			case "doActivationCheck":
				if (output != null)
				{
					String ipAddress= (String) output.get("ip_address");
					if (ipAddress != null)
					{
						return String.format(Model.getInstance().getContext().getString(R.string.HIK_ACTIVATION_CHECK), ipAddress);
					}
				}
				break;
			default: return null;
		}
		
		return null;
	}

	@Override
	public final ResponseCode readResponseCode(HttpURLConnection connection) throws IOException
	{
		// Starts as FAILURE, so any status not matched below stays a failure.
		ResponseCode responseCode = ResponseCode.FAILURE;
		InputStream response = null;
		
		// A cancelled task returns null before touching the connection.
		if(isCancelled()) { return null; }

		int responseCodeValue = connection.getResponseCode();
		String testFailureType = null;
		CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response1 : " + connection.getResponseMessage() + "==>" +connection.getErrorStream());
		CommonMethods.convertInputStreamToJson(connection.getErrorStream());

		Log.d(TAG, "handleResponseForConnection: "+responseCodeValue);
		// The header read depends on the status: Upgrade for 426, none for 200, and Warning
		// otherwise. Its value refines the code chosen below.
		if (responseCodeValue == 426 )
			testFailureType = connection.getHeaderField("Upgrade");
		else if (responseCodeValue == 200)
			testFailureType = null;
		else
			testFailureType = connection.getHeaderField("Warning");


		CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response : " + responseCodeValue);
		// A 426 whose Upgrade header is "capture_mode" takes precedence over the plain
		// UPGRADE_REQUIRED case.
		if (responseCodeValue == 426 && "capture_mode".equals(testFailureType))
		{
			responseCode = ResponseCode.CAPTURE_MODE_FIRMWARE_UPGRADE_REQUIRED;
			response = connection.getErrorStream();
		}
		else
		{
			switch (responseCodeValue)
			{
				case 401:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				case 403:
					responseCode = ResponseCode.LIMIT_REACHED;
					break;
				case 426:
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;
				case 200:
					response = connection.getInputStream();
					// SUCCESS requires both status 200 and a non-null input stream.
					responseCode = response != null ? ResponseCode.SUCCESS : ResponseCode.FAILURE;
					break;
				case 450:
					// A 450 means NOT_CONNECTED_REBOOT only when the Warning header says so; any
					// other or missing warning maps to CAMERA_NOT_FOUND.
					responseCode = "NOT_CONNECTED_REBOOT".equals(testFailureType) ? ResponseCode.NOT_CONNECTED_REBOOT : ResponseCode.CAMERA_NOT_FOUND;
					break;
				case 451:
					responseCode = ResponseCode.CAMERA_IN_USE;
					break;
				default:
					responseCode = ResponseCode.FAILURE;
					break;
			}
			if ("test_failure".equals(testFailureType))
				response = connection.getErrorStream();
		}

		// Only a successful response is parsed. A JSON parse error downgrades the result to
		// FAILURE, while an IOException propagates to the caller.
		if(responseCode == ResponseCode.SUCCESS)
		{
			
			try
			{
				readInData(response);
			}
			catch(JSONException e)
			{
				Log.d(TAG, "handleResponseForConnection: "+e.getMessage());
				responseCode = ResponseCode.FAILURE;
			}
		}
		
		return responseCode;
	}
}
