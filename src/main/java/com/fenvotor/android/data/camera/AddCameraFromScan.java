/*
 * Sends a scanned camera to the server as an add-camera POST and reports the outcome for one
 * upgrade-center item. The constructor builds the single request entry and starts the task at
 * once, so creating the object sends the request. The base task calls the request overrides, then
 * readResponseCode, which parses the body and checks that the reply names the same camera MAC
 * before mapping its embedded status. onPostExecute hands the stored response to a weakly held
 * listener and, on success, asks the model to refresh cameras.
 */
package com.fenvotor.android.data.camera;

import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddCameraFromScan extends CCDataTask {

	public interface AddCameraFromScanListener {

		void onComplete(UpgradeCenterItem item, boolean success, ResponseCode failureType);

	}

	private static final String TAG = AddCameraFromScan.class.getSimpleName();

	/**
	 * Held weakly so a pending request does not keep the caller alive; if the listener is
	 * collected, onPostExecute does nothing, including the camera refresh.
	 */
	private WeakReference<AddCameraFromScanListener> listener;
	/**
	 * Request entries, one per camera; the constructor adds exactly one, taken from the item.
	 */
	private ArrayList<HashMap<String, Object>> bulkOutput = new ArrayList<HashMap<String, Object>>();

	private UpgradeCenterItem item;

	@Override
	public final void onPostExecute(Object result) {
		AddCameraFromScanDataResponse res = (AddCameraFromScanDataResponse) result;
		// The refresh only runs when a listener is still present, the add succeeded, and the
		// current activity reports refreshOnForground.
		if (listener.get() != null) {
			listener.get().onComplete(item, res.success, res.failureType);
			if (res.isSuccess()) {
				final CCFragmentActivity activity = FenvotorApplication.get().getActivity();
				if (activity != null && activity.refreshOnForground()) {
					Model.getInstance().refreshCameras();
				}
			}
		}
	}

	public AddCameraFromScan(UpgradeCenterItem item, AddCameraFromScanListener listener) {
		super(0);
		this.item = item;
		this.listener = new WeakReference<AddCameraFromScanListener>(listener);
		// Filled before execution starts, because getRequestBody runs on the background thread and
		// reads this list.
		bulkOutput.add(item.addCameraRequestData());
		// Passing null as the params is fine here, since the request data comes from fields, not
		// from task parameters.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}

	@Override
	public final DataResponse createDataResponse() {
		return new AddCameraFromScanDataResponse();
	}

	@Override
	public final String getRequestMethod() {
		return "POST";
	}

	@Override
	public final byte[] getRequestBody() throws JSONException {
		JSONArray camerasJson = new JSONArray();
		for (HashMap<String, Object> r : bulkOutput) {
			JSONObject cameOut = new JSONObject();
			for (Map.Entry<String, Object> s : r.entrySet()) {
				// Null values are dropped, so a key whose value is null is left out of that
				// camera's JSON instead of being sent as null.
				if (s.getValue() != null) {
					cameOut.put(s.getKey(), s.getValue());
				}
			}
			camerasJson.put(cameOut);
		}
		// Produces a body of the form {"cameras":[{...}]}, with one object per entry in
		// bulkOutput.
		JSONObject out = new JSONObject();
		out.put("cameras", camerasJson);
		CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Output: " + out.toString());
		return out.toString().getBytes();
	}

	@Override
	public final String getUrl() {
		// The cameras URL template is filled with the host name, and the add request type is added
		// as a query string.
		return String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras),
				Model.getInstance().getContext().getString(R.string.api_url_host_name)) + "?request_type=add";
	}

	/**
	 * Yields FAILURE unless the reply's camera object has a camera_mac equal to this item's MAC.
	 * Then http_status decides: 204 gives SUCCESS, 451 CAMERA_IN_USE, 403 LIMIT_REACHED, and any
	 * other or missing status stays FAILURE.
	 */
	private ResponseCode resultType(JSONObject json) {
		ResponseCode type = ResponseCode.FAILURE;
		JSONObject cam = CCJSON.getJSONObject(json, "camera");
		boolean match = false;
		if (cam != null) {
			String mac = CCJSON.getString(cam, "camera_mac");
			if (mac != null && item.cameraMac().equals(mac)) {
				match = true;
			}
		}
		if (match) {
			Integer responseStatus = CCJSON.getInt(json, "http_status");
			if (responseStatus != null) {
				if (success(responseStatus)) {
					type = ResponseCode.SUCCESS;
				} else if (responseStatus == 451) {
					type = ResponseCode.CAMERA_IN_USE;
				} else if (responseStatus == 403) {
					type = ResponseCode.LIMIT_REACHED;
				}
			}
		}
		return type;
	}

	/**
	 * Any 2xx status counts, e.g. 200 and 299 pass but 300 does not.
	 */
	private boolean success(int status) {
		return status >= 200 && status < 300;
	}

	@Override
	public final ResponseCode readResponseCode(HttpURLConnection urlConnection) throws IOException {
		ResponseCode responseCode = ResponseCode.FAILURE;
		// A cancelled task returns null without reading the connection.
		if (isCancelled()) {
			responseCode = null;
		} else {
			int responseCodeFromUrlConnection = urlConnection.getResponseCode();
			CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, "Response : " + responseCodeFromUrlConnection);
			switch (responseCodeFromUrlConnection) {
				case HttpURLConnection.HTTP_OK:
					CCUtils utils = CCUtils.INSTANCE;
					String responses = utils.createResponseBodyFromInputStream(urlConnection.getInputStream());
					// Drops the first and last characters of the body, so a reply like [{...}]
					// becomes the single object {...}.
					String blankRemovedResponses = responses.substring(1, responses.length() - 1);
					JSONObject json = utils.createJSONFromString(blankRemovedResponses);
					responseCode = resultType(json);

					// Only the HTTP 200 path writes to the response object. After 401, 426, 403 or
					// other codes it keeps its defaults, false and NULL, which onPostExecute
					// passes on.
					if (responseCode == ResponseCode.SUCCESS) {
						((AddCameraFromScanDataResponse) response).success = true;
					} else {
						((AddCameraFromScanDataResponse) response).success = false;
						((AddCameraFromScanDataResponse) response).failureType = responseCode;
					}
					break;

				case HttpURLConnection.HTTP_UNAUTHORIZED:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;

				case 426:
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;

				case HttpURLConnection.HTTP_FORBIDDEN:
					responseCode = ResponseCode.LIMIT_REACHED;
					break;

				default:
					responseCode = ResponseCode.FAILURE;
					break;
			}

		}
		return responseCode;
	}

}
