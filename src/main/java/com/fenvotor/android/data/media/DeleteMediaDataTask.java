/*
 * Deletes one media item on the server as a background data task and hands the outcome to the
 * media model. doInBackground calls performDelete, which checks the stored access token and device
 * id, then connectivity, before deleteMedia sends a PUT whose JSON body names the camera hash and
 * media id. The code is stored on a DeleteMediaDataResponse built for the item. deleteMedia calls
 * itself again after an EOFException, bounded by the retry limit given to the superclass, and
 * onPostExecute passes the response to the media model unless the task was cancelled.
 */
package com.fenvotor.android.data.media;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.media.MediaItem;
import com.fenvotor.android.model.media.MediaModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteMediaDataTask extends CCDataTask {
	private final static String TAG = "DeleteMediaDataTask";

	private MediaModel mediaModel = null;
	private MediaItem item = null;
	private Model model = null;

	public DeleteMediaDataTask(Model model, MediaItem mediaItem) {
		// The retry ceiling comes from an integer resource and is kept by the superclass as
		// maxRetries, which deleteMedia reads.
		super(model.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));

		this.model = model;
		// The media model is captured once here, and onPostExecute delivers results to this
		// instance.
		mediaModel = model.getMediaModel();
		item = mediaItem;
	}

	@Override
	public final String getLogTag() {
		return TAG;
	}

	@Override
	public final DataResponse doInBackground(Void... params) {
		return performDelete();
	}

	@Override
	public final void onPostExecute(Object result) {
		// The cast holds because doInBackground returns whatever performDelete returns, and that
		// is always a DeleteMediaDataResponse.
		DeleteMediaDataResponse response = (DeleteMediaDataResponse) result;
		// A cancelled task logs nothing and the media model is not told about the result.
		if (!isCancelled()) {
			CCAndroidLog.d(Model.getInstance().getContext(), TAG, "Response Code: " + response.getResponseCode().toString());
			mediaModel.processDeleteMediaResponse(response);
		}
	}

	/**
	 * Performs the delete request for the item.
	 *
	 * @return The DeleteMediaDataResponse holding the resulting ResponseCode.
	 */
	public final DeleteMediaDataResponse performDelete() {
		ResponseCode responseCode;

		String currentToken = IdentityManager.getAccessToken(Model.getInstance().getContext());
		String deviceToken = IdentityManager.getDeviceId(Model.getInstance().getContext());
		DeleteMediaDataResponse response = new DeleteMediaDataResponse(item);

		// Credentials are checked before connectivity, so a missing token reports AUTH_FAILURE
		// even when the device is offline.
		if (currentToken != null && deviceToken != null) {
			ConnectivityManager connMgr = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {

				responseCode = deleteMedia(currentToken, deviceToken, response);
			} else {
				responseCode = ResponseCode.NETWORK_FAILURE;
			}
		} else {
			responseCode = ResponseCode.AUTH_FAILURE;
		}

		// The code goes onto the same response object that was passed down to deleteMedia.
		response.setResponseCode(responseCode);

		return response;
	}

	/**
	 * The host name resource fills the media URL format, and for record-mode items the
	 * is_cr_media=y flag is appended as the only query parameter.
	 */
	public static String buildUrl(boolean is_cr_media) {
		String url = String.format(Model.getInstance().getContext().getString(R.string.api_url_media), Model.getInstance().getContext().getString(R.string.api_url_host_name));
		if(is_cr_media) {
			url = url + "?is_cr_media=y";
		}
		return url;
	}

	/**
	 * Delete the item.
	 *
	 * @param token The authentication token.
	 * @param device_id The device id.
	 * @param response The response being built.
	 * @return The appropriate ResponseCode based on the server response.
	 */
	private ResponseCode deleteMedia(String token, String device_id, DeleteMediaDataResponse response) {
		// Every delete starts at attempt 0; the overload below counts upward from here on each
		// retry.
		return this.deleteMedia(token, device_id, response, 0);
	}

	/**
	 * Delete the item.
	 *
	 * @param token The authentication token.
	 * @param device_id The device id.
	 * @param response The response being built.
	 * @param attempt The current attempt.
	 * @return The appropriate ResponseCode based on the server response.
	 */
	private ResponseCode deleteMedia(String token, String device_id, DeleteMediaDataResponse response, int attempt) {
		// With maxRetries 2, attempts 0, 1 and 2 can run; an EOF on attempt 2 gives FAILURE
		// instead of recursing, so this guard only trips when maxRetries is negative or the model
		// is missing.
		if (attempt > this.maxRetries || model == null) {
			return ResponseCode.EDIT_FAILURE;
		}

		ResponseCode responseCode = ResponseCode.NULL;

		JSONObject params = new JSONObject();
		try {
			params.put(Model.getInstance().getContext().getString(R.string.json_field_camera_hash), item.getCameraHash());
			params.put(Model.getInstance().getContext().getString(R.string.json_field_media_id), item.getMediaId());
			// The response type field is always sent as 0.
			params.put(Model.getInstance().getContext().getString(R.string.json_field_response_type), 0);
		} catch (Resources.NotFoundException e) {
			Log.i(TAG, e.toString());
			// Resource or JSON errors end this attempt with a null code instead of a ResponseCode,
			// and no retry follows.
			return null;
		} catch (JSONException e) {
			Log.i(TAG, e.toString());
			return null;
		}

		URL url;
		HttpURLConnection client = null;
		BufferedOutputStream out = null;

		try {
			String data = params.toString();
			if(data == null) { return ResponseCode.EDIT_FAILURE; }
			byte[] byteData = data.getBytes();

			url = new URL(buildUrl(item.getRecordMode()));

			// Plain http is refused unless the ALLOW_INSECURE_CONNECTION resource permits it; in
			// that case nothing is sent and INSECURE_CONNECTION is returned.
			if (url.getProtocol().equalsIgnoreCase("http") && !Model.getInstance().getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
				return ResponseCode.INSECURE_CONNECTION;
			}

			// Host names are checked by the platform default verifier when insecure connections are allowed.
			if (Model.getInstance().getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
				HostnameVerifier hostnameVerifier = new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				};

				HttpsURLConnection urlClient = (HttpsURLConnection) url.openConnection();
				urlClient.setHostnameVerifier(hostnameVerifier);
				client = urlClient;
			} else {
				client = (HttpURLConnection) url.openConnection();
			}

			client.setReadTimeout(Model.getInstance().getContext().getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
			// Retries send Connection: close so the server does not keep the connection alive for
			// reuse.
			if (attempt > 0) {
				client.setRequestProperty("Connection", "close");
			}

			client.setConnectTimeout(15000);
			client.setDoOutput(true);
			client.setRequestMethod("PUT");
			// Fixed-length streaming needs the exact byte count, which must match the bytes
			// written below.
			client.setFixedLengthStreamingMode((int) byteData.length);
			client.addRequestProperty("Authorization", token);
			client.addRequestProperty("X-Device-ID", device_id);
			client.connect();

			out = new BufferedOutputStream(client.getOutputStream());
			out.write(byteData);
			out.flush();
			out.close();
			// Clearing out after closing keeps the EOF handler and the finally block from closing
			// it a second time.
			out = null;

			// If the task was cancelled after the body was sent, the status is not read and null
			// is returned.
			if (!isCancelled()) {
				int response_code = client.getResponseCode();
				// Status mapping is 200 to SUCCESS, 401 to AUTH_FAILURE, 426 to UPGRADE_REQUIRED,
				// 450 and 451 to the camera codes, and anything else to FAILURE.
				switch (response_code) {
				case 200:
					responseCode = ResponseCode.SUCCESS;
					break;
				case 426:
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;
				case 401:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				case 450:
					responseCode = ResponseCode.CAMERA_NOT_FOUND;
					break;
				case 451:
					responseCode = ResponseCode.CAMERA_IN_USE;
					break;
				default:
					responseCode = ResponseCode.FAILURE;
					break;
				}
			} else {
				return null;
			}

		} catch (java.io.EOFException e) {
			CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.toString());
			if (attempt < this.maxRetries) {
				if (out != null) {
					try {
						out.close();
						out = null;
					} catch (IOException e1) {
						CCAndroidLog.d(Model.getInstance().getContext(), TAG, e1.toString());
					}
				}
				if (client != null) {
					client.disconnect();
					client = null;
				}
				responseCode = deleteMedia(token, device_id, response, attempt + 1);
			} else {
				responseCode = ResponseCode.FAILURE;
			}
		} catch (IOException e) {
			CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.toString());
			responseCode = ResponseCode.FAILURE;
		} finally {
			// out is still set only when the write did not finish; a failure while closing it
			// turns the result into FAILURE.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.toString());
					responseCode = ResponseCode.FAILURE;
				}
			}
			if (client != null) {
				client.disconnect();
			}
		}
		return responseCode;
	}

	@Override
	public final String getRequestMethod() {
		// deleting uses "PUT"
		return "PUT";
	}

	@Override
	public final DataResponse createDataResponse() {
		// Each call builds a fresh response tied to the same item.
		return new DeleteMediaDataResponse(item);
	}

	@Override
	public final String getUrl() {
		// Without a model or item, the base media URL is returned with no is_cr_media flag.
		if (model != null && item != null) {
			return buildUrl(item.getRecordMode());
		} else {
			return String.format(Model.getInstance().getContext().getString(R.string.api_url_media), Model.getInstance().getContext().getString(R.string.api_url_host_name));
		}
	}
}
