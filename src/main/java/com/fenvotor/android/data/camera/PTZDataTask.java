/*
 * Sends a pan-tilt-zoom move for one camera as a PUT to the PTZ endpoint and passes the resulting
 * PTZDataResponse to the CameraModel. The hash and direction given at construction fill both the
 * JSON body and the response object, so the model gets them back with the outcome.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PTZDataTask extends CCDataTask
{
	private static final String TAG = "PTZDataTask";
	
	private String cameraHash = null;
	private Enums.PTZDirection direction = null;
	private CameraModel cameraModel = null;
	
	@Override
	public final void onPostExecute(Object result)
	{
		PTZDataResponse response = (PTZDataResponse)result;
		
		if(!isCancelled())
		{
			CCAndroidLog.d(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
			
			// Only reached when the task is not cancelled; a cancelled move produces no model
			// callback.
			cameraModel.processPTZTaskResponse(response);
		}
	}
	
	public PTZDataTask(CameraModel cameraModel, String cameraHash, Enums.PTZDirection ptzDirection)
	{
		// Unlike ModifyCameraDataTask, every PTZ move is allowed the configured retry count.
		super(cameraModel.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
		
		this.cameraModel = cameraModel;
		this.cameraHash = cameraHash;
		this.direction = ptzDirection;
	}

	@Override
	public final String getLogTag() { return TAG; }

	@Override
	public final DataResponse createDataResponse() { return new PTZDataResponse(cameraHash, direction); }

	@Override
	public final String getRequestMethod() { return "PUT"; }
	
	@Override
	public final byte[] getRequestBody() throws JSONException
	{
		// The body has exactly two fields, keyed by resource strings: the camera hash and the
		// direction's string form.
		JSONObject requestObject = new JSONObject();
		
		requestObject.put(Model.getInstance().getContext().getString(R.string.json_field_camera_hash), cameraHash);
		requestObject.put(Model.getInstance().getContext().getString(R.string.json_field_ptz_direction), direction.toString());
		
		return requestObject.toString().getBytes();
	}

	@Override
	public final String getUrl()
	{
		// The URL depends only on the host name; which camera to move is sent in the body.
		return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_ptz), Model.getInstance().getContext().getString(R.string.api_url_host_name));
	}

}
