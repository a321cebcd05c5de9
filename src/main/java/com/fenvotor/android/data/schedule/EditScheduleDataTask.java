/*
 * Updates a schedule on the server from a background thread with a PUT request whose JSON body
 * carries the schedule name and whose URL ends with the schedule hash. doInBackground turns a
 * missing token, device id or network into a failure code. Otherwise it calls editSchedule, which
 * builds the body, sends it, maps the HTTP status to a ResponseCode and calls itself again after
 * an EOFException. The result reaches the ScheduleModel on the main thread unless the task was
 * cancelled.
 */
package com.fenvotor.android.data.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.schedule.ScheduleProfile;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class EditScheduleDataTask extends AsyncTask<Void, Void, EditScheduleDataResponse> {
	private ScheduleModel scheduleModel = null;
	private ScheduleProfile schedule = null;
	private String scheduleName = null;
	private Context context = null;
	private static final String TAG = "EditScheduleDataTask";	
	/**
	 * Static, so each use of the three-argument constructor overwrites the limit for every
	 * instance; editSchedule makes at most this many retries after the first attempt.
	 */
	private static int MAX_CONNECTION_RETRIES = 0;
	private Resources resources = null;
	
	public EditScheduleDataTask() {
	}
	
	public EditScheduleDataTask(ScheduleModel scheduleModel, ScheduleProfile schedule, String scheduleName) {
		this();
		this.scheduleModel = scheduleModel;
		this.schedule = schedule;
		this.scheduleName = scheduleName;
		// Context and resources come from the model, so scheduleModel must be non-null and hold a
		// context before the task is built.
		this.context = this.scheduleModel.getContext();
		this.resources = this.context.getResources();
		EditScheduleDataTask.MAX_CONNECTION_RETRIES = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);	
	}
	
	@Override
	public final EditScheduleDataResponse doInBackground(Void... unused) {
		// Initialize the response and credential values
		EditScheduleDataResponse response = new EditScheduleDataResponse(this.scheduleName, this.schedule);
		String accessToken = IdentityManager.getAccessToken(this.context);
		String deviceId = IdentityManager.getDeviceId(this.context);
		
		// If either credential is null no request is sent and the response carries AUTH_FAILURE.
		if (accessToken != null && deviceId != null) {
			// If connected to the network, then send the change to the server
			ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A null NetworkInfo means no active network and is handled like a disconnected one.
			if (networkInfo != null && networkInfo.isConnected()) {
				response.setResponseCode(editSchedule(accessToken, deviceId));
			} else {
				// There is no network connection
				response.setResponseCode(ResponseCode.NETWORK_FAILURE);
			}			
		} else {
			// There is no access token or device id
			response.setResponseCode(ResponseCode.AUTH_FAILURE);
		}
		
		return response;
	}

	@Override
	public final void onPostExecute(EditScheduleDataResponse response) {
		// A cancelled task's result is dropped and never reaches the model.
		if (!isCancelled()) {
			this.scheduleModel.processEditScheduleDataResponse(response);
		}
	}

	private ResponseCode editSchedule(String accessToken, String deviceId) {
		return this.editSchedule(accessToken, deviceId, 0);
	}
	
	/**
	 * connectionRetryCount starts at 0 and grows by one per EOFException retry. With
	 * MAX_CONNECTION_RETRIES at 2, calls run with counts 0, 1 and 2; an EOFException at count 2
	 * fails 2 < 2 and gives EDIT_FAILURE, so three attempts in all.
	 */
	private ResponseCode editSchedule(String accessToken, String deviceId, int connectionRetryCount) {
		ResponseCode responseCode = ResponseCode.NULL;
		HttpURLConnection httpConnection = null;
		BufferedOutputStream outputStream = null;
		
		// Check if the number of attempts to reconnect has been reached
		if (connectionRetryCount > EditScheduleDataTask.MAX_CONNECTION_RETRIES) {
			return ResponseCode.EDIT_FAILURE;
		}		
		
		try {			
			// Create the JSON request body
			String reqBody = null;
			try {
				JSONObject reqJson = new JSONObject();
				// The body holds only the schedule name, under a field name read from resources;
				// any failure here returns FAILURE before a connection is opened.
				reqJson.put(this.resources.getString(R.string.json_field_schedule_name), this.scheduleName);
				reqBody = reqJson.toString();
			} catch (Exception e) {
				if (e.getMessage() != null) {
					CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, e.getMessage());
				}
				return ResponseCode.FAILURE;
			}
			
			CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, reqBody);
			if (reqBody == null) {
				return ResponseCode.EDIT_FAILURE;
			}
			
			// Get the body bytes
			byte[] postData = reqBody.getBytes();

			// Setup the connection
			String urlPattern = this.resources.getString(R.string.api_url_schedules);
			String hostname = this.resources.getString(R.string.api_url_host_name);
			// The pattern is formatted with the host name, then the schedule hash is appended to
			// choose which schedule is updated.
			URL url = new URL(String.format(urlPattern, hostname) + this.schedule.getScheduleHash());
			
			// Plain http gives INSECURE_CONNECTION unless ALLOW_INSECURE_CONNECTION is set.
			if (url.getProtocol().equalsIgnoreCase("http") && !this.resources.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
				return ResponseCode.INSECURE_CONNECTION;	 
			} else {
				// The installed verifier only delegates to the platform default, so host name
				// checking is unchanged.
				if (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
					// Use the platform's default hostname verification
					HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
					httpConnection = (HttpURLConnection) httpsConnection;
					final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
					httpsConnection.setHostnameVerifier(new HostnameVerifier() {
						@Override
						public boolean verify(String verifiedHostname, SSLSession session) {
							return defaultVerifier.verify(verifiedHostname, session);
						}    
					});
				} else {
					httpConnection = (HttpURLConnection) url.openConnection();
				}
			}			
			
			httpConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
			// On retries, ask for the connection to be closed after the request
			if (connectionRetryCount > 0) {
				httpConnection.setRequestProperty("Connection", "close");
			}
			httpConnection.setConnectTimeout(15000);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("PUT");
			// Fixed-length streaming sends exactly postData.length bytes, so the array written
			// below must match this length.
			httpConnection.setFixedLengthStreamingMode(postData.length);
			httpConnection.addRequestProperty("Authorization", accessToken);
			httpConnection.addRequestProperty("X-Device-ID", deviceId);									
			
			// Connect, send the data, then get the response
			httpConnection.connect();
			outputStream = new BufferedOutputStream(httpConnection.getOutputStream());
			outputStream.write(postData);
			outputStream.flush();
			outputStream.close();
			// Nulling the closed stream keeps the EOF handler and the finally block from closing
			// it again.
			outputStream = null;
			
			// Get the response code
			if (!isCancelled()) {
				int httpResponseCode = httpConnection.getResponseCode();
				httpConnection.disconnect();
				httpConnection = null;
				
				CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, "Response Code: " + httpResponseCode);
				// Only 200 counts as success; 401 and 426 have their own codes and every other
				// status, other 2xx included, becomes FAILURE.
				switch (httpResponseCode) {
				case HttpURLConnection.HTTP_OK:
					responseCode = ResponseCode.SUCCESS;
					break;
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				case 426: // Upgrade Required
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;
				default:
					responseCode = ResponseCode.FAILURE;
				}
				return responseCode;
			} else {
				httpConnection.disconnect();
				httpConnection = null;
			}
			
			return null;
		} catch (EOFException e) {
			CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, e.toString());
			
			// The failed attempt's stream and connection are released before the recursive call,
			// whose result becomes this call's result.
			if (connectionRetryCount < EditScheduleDataTask.MAX_CONNECTION_RETRIES) {
				// Close the first connection before reconnecting
				if (outputStream != null) {
					try {
						outputStream.close();
						outputStream = null;
					} catch (IOException closeException) {
						CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, closeException.toString());
					}
				}
				if (httpConnection != null) {
					httpConnection.disconnect();
					httpConnection = null;
				}
				
				connectionRetryCount++;
				responseCode = editSchedule(accessToken, deviceId, connectionRetryCount);
			} else {
				responseCode = ResponseCode.EDIT_FAILURE;
			}
		} catch (IOException e) {
			CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, e.toString());
			responseCode = ResponseCode.EDIT_FAILURE;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
					outputStream = null;
				} catch (IOException e) {
					CCAndroidLog.d(this.context, EditScheduleDataTask.TAG, e.toString());
				}
			}
			
			if (httpConnection != null) {
				httpConnection.disconnect();
				httpConnection = null;
			}
		}
		
		return responseCode;
	}
}
