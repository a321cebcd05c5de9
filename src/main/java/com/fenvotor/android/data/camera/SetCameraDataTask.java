/*
 * Sends a camera's current settings to the server as a JSON PUT on a background thread, then
 * passes the outcome to the CameraModel on the main thread. doInBackground checks the stored
 * access token, device id and network, then calls setCamera. setCamera maps the HTTP status to a
 * ResponseCode and has readSetCameraResponse copy the body's type, message and string pairs into
 * the same response object. An EOFException during the exchange starts a recursive retry, up to
 * MAX_CONNECTION_RETRIES more attempts. That limit is a static field that every constructor call
 * overwrites.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SetCameraDataTask extends AsyncTask<Void, Integer, SetCameraDataResponse> {
	
	private final static String TAG = "SetCameraDataTask";
	/**
	 * Shared by all instances and reset from resources by each constructor; it stays 0 until the
	 * first task is built, which allows no retries.
	 */
	private static int MAX_CONNECTION_RETRIES = 0;
	
	private CameraModel cameraModel = null;
	private Camera camera = null;
	private Context context = null;
	private Resources res = null;
	private CameraSettings oldSettings = null;
	
	private SetCameraDataTask() {
	
	}
	
	public SetCameraDataTask( CameraModel cameraModel, Camera camera, CameraSettings oldSettings ) {
		this();
		this.cameraModel = cameraModel;
		this.camera = camera;
		this.oldSettings = oldSettings;
		this.context = cameraModel.getContext();
		this.res = context.getResources();
		MAX_CONNECTION_RETRIES = res.getInteger(R.integer.MAX_CONNECTION_RETRIES);
	}

	@Override
	protected SetCameraDataResponse doInBackground(Void... params) {
		// The camera and its previous settings ride along in the response so the model gets them
		// back together with the result.
		SetCameraDataResponse response = new SetCameraDataResponse( camera, oldSettings );
		String authCode = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);
		ResponseCode responseCode = ResponseCode.NULL;
		// The loop runs once; break jumps straight to recording the failure code.
		do {
			if (authCode != null ) {
				if (deviceId != null ) {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					if (activeNetwork != null && activeNetwork.isConnected()) {
						responseCode = setCamera(authCode, deviceId, response);
					} else {
						responseCode = ResponseCode.NETWORK_FAILURE;
						break;
					}
				} else {
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				}
			} else {
				responseCode = ResponseCode.AUTH_FAILURE;
				break;
			}
		} while (false);
		response.setResponseCode(responseCode);
		return response;
	}

	@Override
	protected void onPostExecute(SetCameraDataResponse response) {
		// A cancelled task delivers nothing to the model.
		if (!isCancelled()) {
			cameraModel.processSetCameraDataResponse(response);
		}
	}

	private void readSetCameraResponse(InputStream in, SetCameraDataResponse response) throws IOException {
		JsonReader reader = null;
		try {
			reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
			// Only a body that opens with a JSON object is parsed; any other body leaves the
			// response unchanged.
			if (reader.hasNext() && reader.peek() == JsonToken.BEGIN_OBJECT) { // camera response object start
				reader.beginObject();
				while (reader.hasNext()) {
					String key = reader.nextName();
					// Null values are skipped whatever their key, so they never overwrite type,
					// message or data.
					if (reader.peek() != JsonToken.NULL) {
						if (key.equals(res.getString(R.string.json_field_response_type))) {
							response.setType(reader.nextString());
						} else if (key.equals(res.getString(R.string.json_field_response_message))) {
							response.setMessage(reader.nextString());
						} else if (reader.peek() == JsonToken.STRING) { // Response data should be name-value pairs of Strings
							response.addResponseData(key, reader.nextString());
						} else {
							// Numbers, booleans, arrays and nested objects are dropped; only
							// string values become response data.
							reader.skipValue(); // not a string; only strings are supported
						}
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			}
		} catch (EOFException eofe) {
			// ignore
		} catch (Throwable t) {
			throw t;
		} finally {
			// Closing the reader also closes the stream it wraps; a failure to close is only
			// logged, so it never changes the result.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				if (e.getMessage() != null) {
					CCAndroidLog.d(context, TAG, e.getMessage());
				}
			}
		}
	}

	
	/**
	 * Every request starts at attempt 0; retries come from the overload below.
	 */
	private ResponseCode setCamera(String authCode, String deviceId, SetCameraDataResponse response) {
		return setCamera(authCode, deviceId, response, 0);
	}
	
	private ResponseCode setCamera(String authCode, String deviceId, SetCameraDataResponse response, int retryAttempt) {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpURLConnection urlConnection = null;
		ResponseCode responseCode = ResponseCode.NULL;
		boolean bRetry = false;
		try {
			do {
				// With MAX_CONNECTION_RETRIES = 2, attempts 0, 1 and 2 may run; an EOFException on
				// attempt 2 ends in EDIT_FAILURE instead of a fourth call.
				if (retryAttempt > MAX_CONNECTION_RETRIES) {
					responseCode = ResponseCode.EDIT_FAILURE;
					break;
				}
				
				// The JSON is rebuilt from the camera's current settings on each attempt; a null
				// result fails before any network use.
				String cameraJSON = camera.getCameraSettings().toJSON();
				CCAndroidLog.d(context, TAG, cameraJSON);
				if (cameraJSON == null) {
					responseCode = ResponseCode.EDIT_FAILURE;
					break;
				}
				// getBytes uses the platform default charset, and the byte count, not the string
				// length, must be the declared body length.
				byte[] data = cameraJSON.getBytes();
				
				URL url = null;
				
				url = new URL(String.format(res.getString(R.string.api_url_cameras), res.getString(R.string.api_url_host_name)));
				
				// A plain http URL is refused unless the insecure-connection flag is set.
				if (url.getProtocol().equalsIgnoreCase("http") && !res.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
					responseCode = ResponseCode.INSECURE_CONNECTION;
					break;
				}

				// With that flag set, HTTPS connections get the TrustAllHostnameVerifier, which
				// hands each check to the platform default verifier.
				if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
					TrustAllHostnameVerifier trustAllHostnameVerifier = new TrustAllHostnameVerifier();
				    HttpsURLConnection secureConnection = (HttpsURLConnection) url.openConnection();
				    secureConnection.setHostnameVerifier(trustAllHostnameVerifier);
				    urlConnection = secureConnection;
				} else {
					urlConnection = (HttpURLConnection) url.openConnection();
				}

				urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));

				// Retries send Connection: close, which asks the server not to keep the connection
				// open after the reply.
				if (retryAttempt > 0) {
					urlConnection.setRequestProperty("Connection", "close");
				}
				
				// The connect timeout is fixed at 15000 ms, while the read timeout comes from
				// resources.
				urlConnection.setConnectTimeout(15000);
				urlConnection.setDoOutput(true);        
			    urlConnection.setRequestMethod("PUT");
			    urlConnection.setFixedLengthStreamingMode(data.length);
	            
	            urlConnection.addRequestProperty("Authorization", authCode);
	            urlConnection.addRequestProperty("X-Device-ID", deviceId);

				urlConnection.connect();
				outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
				outputStream.write(data);
				outputStream.flush();
				outputStream.close();
				// Clearing the reference keeps the finally block from closing the stream a second
				// time.
				outputStream = null;
				// Cancellation is checked after the upload; the null code returned here becomes
				// the response's code.
				if (isCancelled()) {
					responseCode = null;
					break;
				}

				int responseCodeResult = urlConnection.getResponseCode();
				String captureModeFirmwareUpgrade = null;

				// A 426 reply counts as a capture-mode upgrade only when its Upgrade header is
				// exactly "capture_mode"; otherwise it is a general upgrade.
				if(responseCodeResult == 426) {
					String upgradeHeader = urlConnection.getHeaderField("Upgrade");
					if("capture_mode".equals(upgradeHeader)) {
						captureModeFirmwareUpgrade = upgradeHeader;
					}
				}

				CCAndroidLog.d(context, TAG, "Response Code: " + responseCodeResult);
				switch (responseCodeResult) {
				case HttpURLConnection.HTTP_OK: {
					responseCode = ResponseCode.SUCCESS;
					break;
				}
				case HttpURLConnection.HTTP_UNAUTHORIZED: {
					Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				}
				case 426: {
					if("capture_mode".equals(captureModeFirmwareUpgrade)) {
						responseCode = ResponseCode.CAPTURE_MODE_FIRMWARE_UPGRADE_REQUIRED;
					} else {
						responseCode = ResponseCode.UPGRADE_REQUIRED;
					}
					break;
				}
				// Any status not listed, such as 201 or 204, counts as EDIT_FAILURE.
				default: {
					responseCode = ResponseCode.EDIT_FAILURE;
				}
				} 

				// Failure bodies come from the error stream, which may be null, in which case
				// nothing is parsed.
				if (responseCode == ResponseCode.SUCCESS) {
					inputStream = urlConnection.getInputStream();
				} else {
					inputStream = urlConnection.getErrorStream();
				}
				
				if (inputStream != null) {
					readSetCameraResponse( inputStream, response );
				}
				
			} while (false);
		} catch (EOFException eofe) {
			CCAndroidLog.d(context, TAG, eofe.toString());
			if (retryAttempt < MAX_CONNECTION_RETRIES) {
				bRetry = true;
			} else {
				responseCode = ResponseCode.EDIT_FAILURE;
			}
		} catch (IOException ioe) {
			// Any other I/O failure, such as a timeout or a refused connection, fails at once with
			// no retry.
			CCAndroidLog.d(context, TAG, ioe.toString());
			responseCode = ResponseCode.EDIT_FAILURE;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					CCAndroidLog.d(context, TAG, ioe.toString());
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
					CCAndroidLog.d(context, TAG, ioe.toString());
					// A failed close turns even a successful status into EDIT_FAILURE.
					responseCode = ResponseCode.EDIT_FAILURE;
				}
			}
			// The retry runs inside finally, after the streams are closed and the connection is
			// dropped. Its result replaces this attempt's code, and it writes into the same
			// response object.
			if (bRetry) {
				if (urlConnection != null) {
					urlConnection.disconnect();
					urlConnection = null;
				}
				
				responseCode = setCamera(authCode, deviceId, response, retryAttempt+1);
			} else if (urlConnection != null) {
				urlConnection.disconnect();
				urlConnection = null;
			}
		}
		return responseCode;
	}
}
