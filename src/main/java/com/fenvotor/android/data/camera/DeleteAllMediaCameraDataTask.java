/*
 * Deletes all stored media for one camera by sending an authenticated HTTP DELETE to the camera
 * reset URL, which ends in the camera's hash. doInBackground checks credentials and connectivity,
 * then calls the retrying deleteAllMedia. That method opens a fresh connection on each attempt and
 * maps the status to a ResponseCode. onPostExecute passes the response, tagged with the camera
 * hash, back to the CameraModel unless the task was cancelled.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class DeleteAllMediaCameraDataTask extends AsyncTask<Void, Void, DeleteAllMediaCameraDataResponse> {

	private static final String TAG = "DeleteAllMediaCameraDataTask";
	/**
	 * Static and reassigned by every constructor from resources, so all instances share the last
	 * value read.
	 */
	private static int MAX_CONNECTION_RETRIES;
	private CameraModel cameraModel = null;
	private Camera camera = null;
	private Context context = null;
	private Resources resources = null;

	@Override
	public final DeleteAllMediaCameraDataResponse doInBackground(Void... params) {
		String accessToken = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);
		DeleteAllMediaCameraDataResponse response = new DeleteAllMediaCameraDataResponse();
		// The hash is recorded before any network work, so every outcome, failures included, still
		// names its camera.
		response.setCameraHash(camera.getCameraSettings().getHash());
		ResponseCode responseCode = null;

		// Missing token or device id short-circuits to AUTH_FAILURE without a connectivity check
		// or request.
		if (accessToken == null || deviceId == null) {
			responseCode = ResponseCode.AUTH_FAILURE;
		} else {

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
			if (isConnected) {
				responseCode = deleteAllMedia(accessToken, deviceId);
			} else {
				responseCode = ResponseCode.NETWORK_FAILURE;
			}
		}
		response.setResponseCode(responseCode);

		return response;
	}

	@Override
	public final void onPostExecute(DeleteAllMediaCameraDataResponse response) {
		if (!isCancelled()) {
			cameraModel.processDeleteAllMediaCameraDataResponse(response);
		}
	}

	private DeleteAllMediaCameraDataTask() {
	}

	/**
	 * Requires a CameraModel whose getContext is non-null, because resources and the retry limit
	 * are read from it here.
	 */
	public DeleteAllMediaCameraDataTask(CameraModel cameraModel, Camera camera) {
		this();
		this.cameraModel = cameraModel;
		this.camera = camera;
		context = cameraModel.getContext();
		resources = context.getResources();
		MAX_CONNECTION_RETRIES = resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
	}

	private ResponseCode deleteAllMedia(String accessToken, String deviceId) {
		return deleteAllMedia(accessToken, deviceId, 0);
	}

	private ResponseCode deleteAllMedia(String accessToken, String deviceId, int count) {

		// The count starts at 0 and rises by one per EOF retry. With a limit of 3, attempts run at
		// counts 0 to 3, and an EOF on the fourth attempt yields DELETE_FAILURE.
		if (count > MAX_CONNECTION_RETRIES)
			return ResponseCode.DELETE_FAILURE;

		ResponseCode responseCode = ResponseCode.NULL;
		HttpURLConnection urlConnection = null;
		HttpsURLConnection httpsUrlConnection = null;
		try {

			String hash = camera.getCameraSettings().getHash();
			if (hash == null)
				return ResponseCode.DELETE_FAILURE;

			String addCameraUrl = String.format(resources.getString(R.string.api_url_cameras_reset), resources.getString(R.string.api_url_host_name)) + hash;
			URL url = new URL(addCameraUrl);
			// Plain http is refused unless ALLOW_INSECURE_CONNECTION is set.
			if (url.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION))
				return ResponseCode.INSECURE_CONNECTION;

			// When insecure connections are allowed and the URL is https, the platform's default
			// hostname verifier is set explicitly on the connection.
			if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
				HostnameVerifier rclHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

				httpsUrlConnection = (HttpsURLConnection) url.openConnection();
				httpsUrlConnection.setHostnameVerifier(rclHostnameVerifier);
				urlConnection = httpsUrlConnection;
			} else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}

			urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
			// Retries ask the server to close the connection, so a new socket is used rather than
			// a reused one.
			if (count > 0) {
				urlConnection.setRequestProperty("Connection", "close");
			}
			urlConnection.setConnectTimeout(15000);

			urlConnection.setRequestMethod("DELETE");
			urlConnection.addRequestProperty("Authorization", accessToken);
			urlConnection.addRequestProperty("X-Device-ID", deviceId);
			urlConnection.connect();
			// A cancel seen after connecting returns null; the finally block still disconnects.
			if (isCancelled())
				return null;

			int responseCodeFromUrlConnection = urlConnection.getResponseCode();
			urlConnection.disconnect();
			switch (responseCodeFromUrlConnection) {
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				case 426:
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;
				case HttpURLConnection.HTTP_OK:
				// Both 200 and 450 count as SUCCESS.
				case 450:
					responseCode = ResponseCode.SUCCESS;
					break;
				default:
					responseCode = ResponseCode.FAILURE;
					break;
			}
		} catch (EOFException e) {
			CCAndroidLog.logDebugWithContext(context, TAG, e.toString());

			if (count >= MAX_CONNECTION_RETRIES) {
				responseCode = ResponseCode.DELETE_FAILURE;
			} else {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				return deleteAllMedia(accessToken, deviceId, ++count);
			}
		} catch (IOException e) {
			CCAndroidLog.logDebugWithContext(context, TAG, e.toString());
			responseCode = ResponseCode.FAILURE;
		} finally {
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return responseCode;
	}
}
