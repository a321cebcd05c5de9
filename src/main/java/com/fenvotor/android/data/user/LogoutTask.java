/*
 * Signs the user out on the server with a DELETE request on a background thread, then removes the
 * stored access token and hands a ResponseCode to the Model on the UI thread. doInBackground
 * checks connectivity, sends the token and device id as headers, maps the HTTP status and clears
 * the token. onPostExecute passes the code to processLogoutApiResponse unless the task was
 * cancelled.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class LogoutTask extends AsyncTask {
	
	private Model model;
	private Context context;
	
	private LogoutTask() {
		this.model = null;
		this.context = null;
	}
	
	/**
	 * The model supplies the context and later receives the result, so it must be non-null.
	 */
	public LogoutTask(Model model) {
		this();
		
		this.model = model;
		this.context = model.getContext();
	}

	@Override
	public final Object doInBackground(Object... params) {
		ResponseCode responseCode = ResponseCode.NULL;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Without a connected network the run stops with NETWORK_FAILURE and the stored token is
		// left in place.
		if ((activeNetworkInfo == null) || (activeNetworkInfo.isConnected() == false)) {
			responseCode = ResponseCode.NETWORK_FAILURE;
			return responseCode;
		}
		
		String token = IdentityManager.getAccessToken(this.context);
		String deviceId = IdentityManager.getDeviceId(this.context);
		
		CCAndroidLog.logDebugWithContext(this.context, "LogoutTask", "token: " + (token != null ? "<hidden>" : null));
		CCAndroidLog.logDebugWithContext(this.context, "LogoutTask", "deviceId: " + deviceId);
		
		HttpURLConnection urlConnection = null;
		
		try {
			URL url = new URL(String.format(this.context.getResources().getString(R.string.api_url_logout), this.context.getResources().getString(R.string.api_url_host_name)));
			// A plain http address is refused with INSECURE_CONNECTION, again leaving the token in
			// place, unless ALLOW_INSECURE_CONNECTION is true.
			if (url.getProtocol().equalsIgnoreCase("http") && (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false)) {
				responseCode = ResponseCode.INSECURE_CONNECTION;
				return responseCode;
			}
			else if (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
				//  Use the platform's default hostname verifier
				HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
				
				// Install the host verifier
				HttpsURLConnection httpsUrlConnection = (HttpsURLConnection)url.openConnection();
				httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
				urlConnection = httpsUrlConnection;
			}
			else {
				urlConnection = (HttpURLConnection)url.openConnection();
			}
			urlConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod("DELETE");
			// The token travels as the raw Authorization header value and the device id as
			// X-Device-ID; the request has no body.
			urlConnection.addRequestProperty("Authorization", token);
			urlConnection.addRequestProperty("X-Device-ID", deviceId);
			urlConnection.connect();
			
			final int HTTP_RESPONSE_OK = 200;
			final int HTTP_AUTH_FAILURE = 401;
			final int HTTP_UPGRADE_REQUIRED = 426;
			
			int rc = urlConnection.getResponseCode();
			
			urlConnection.disconnect();
			
			CCAndroidLog.logDebugWithContext(this.context, "LogoutTask", "Response: " + Integer.toString(rc));
			
			// A 200 gives SUCCESS, 401 AUTH_FAILURE, 426 UPGRADE_REQUIRED and any other status,
			// such as 404, LOGOUT_FAILURE; the token is cleared afterwards whatever the status, so
			// even a failure code leaves the device signed out locally.
			switch (rc) {
				case HTTP_RESPONSE_OK:
					responseCode = ResponseCode.SUCCESS;
					break;
				case HTTP_AUTH_FAILURE:
					responseCode = ResponseCode.AUTH_FAILURE;
					break;
				case HTTP_UPGRADE_REQUIRED:
					responseCode = ResponseCode.UPGRADE_REQUIRED;
					break;
				default:
					responseCode = ResponseCode.LOGOUT_FAILURE;
					break;
			}
			
			// Remove the access token from the device
			IdentityManager.clearAccessToken(this.context);
		}
		catch (Exception e)  {
			// Any exception before the status is mapped skips the token clearing and reports
			// LOGOUT_FAILURE.
			CCAndroidLog.logDebugWithContext(this.context, "LoginTask", "Exception: " + e);
			responseCode = ResponseCode.LOGOUT_FAILURE;
		}
		finally {
			// Covers the exception path, where the disconnect after reading the status was not
			// reached.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		return responseCode;
	}
	
	@Override
	public final void onPostExecute(Object obj) {
		// The result is a bare ResponseCode rather than a wrapper, and it reaches the model only
		// when the task was not cancelled.
		ResponseCode responseCode = (ResponseCode)obj;
		if (this.isCancelled() == false) {
			this.model.processLogoutApiResponse(responseCode);
		}
	}
}
