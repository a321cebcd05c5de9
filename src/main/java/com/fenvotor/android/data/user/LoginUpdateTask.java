/*
 * Reports the device's push registration and identity details to the login-update endpoint on a
 * background thread, then hands the outcome to a listener on the UI thread. A caller builds a
 * LoginUpdateRequest and runs the task. doInBackground checks connectivity, reads the stored
 * access token and device id, sends them as a GET query along with resource strings and Build
 * fields, and maps the HTTP status into a LoginUpdateResponse. onPostExecute passes that response
 * to the listener unless the task was cancelled, and network, security and token problems come
 * back as response codes rather than exceptions.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class LoginUpdateTask extends AsyncTask {

	/**
	 * Input for one run; the registration id becomes the notify_token query value.
	 */
	public static class LoginUpdateRequest {
		private String registrationId;
		
		public LoginUpdateRequest(String registrationId) {
			this.registrationId = registrationId;
		}
		
		public String getRegistrationId() {
			return registrationId;
		}
	}
	
	/**
	 * Pairs the request with its outcome so the listener can tell which registration id a result
	 * belongs to; the code starts as NULL until doInBackground decides it.
	 */
	public static class LoginUpdateResponse {
		private LoginUpdateRequest request;

		private ResponseCode responseCode;
		
		public LoginUpdateResponse(LoginUpdateRequest request) {
			this.request = null;
			
			this.responseCode = ResponseCode.NULL;
			
			this.request = request;
		}
		
		public LoginUpdateRequest getRequest() {
			return request;
		}
		
		public ResponseCode getResponseCode() {
			return responseCode;
		}

		public void setResponseCode(ResponseCode responseCode) {
			this.responseCode = responseCode;
		}
	}
	
	public interface LoginUpdateCompleteListener {
		public void onLoginUpdateComplete(LoginUpdateResponse response);
	}
	
	private Context context;
	private LoginUpdateCompleteListener listener;
	
	private LoginUpdateTask() {
		this.context = null;
		this.listener = null;
	}
	
	/**
	 * The context serves the connectivity service, identity lookups and resources; a null listener
	 * means the result is simply dropped.
	 */
	public LoginUpdateTask(Context context, LoginUpdateCompleteListener listener) {
		this();
		
		this.context = context;
		this.listener = listener;
	}
	
	private void invokeOnLoginUpdateCompleteListener(LoginUpdateResponse response) {
		if (this.listener != null) {
			this.listener.onLoginUpdateComplete(response);
		}
	}
	
	@Override
	public final Object doInBackground(Object... requests) {
		// The varargs array must itself be a LoginUpdateRequest[], for example execute(new
		// LoginUpdateRequest[]{req}); a plain Object[] holding a request makes this cast throw
		// ClassCastException. Only the first element is used.
		LoginUpdateRequest request = ((LoginUpdateRequest[])requests)[0];
		LoginUpdateResponse response = new LoginUpdateResponse(request);
		ResponseCode responseCode = ResponseCode.NULL;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// With no active or connected network the run ends at once with NETWORK_FAILURE, before
		// any token is read.
		if ((activeNetworkInfo == null) || (activeNetworkInfo.isConnected() == false)) {
			responseCode = ResponseCode.NETWORK_FAILURE;
			response.setResponseCode(responseCode);
			return response;
		}
		
		String token = IdentityManager.getAccessToken(this.context);
		String deviceId = IdentityManager.getDeviceId(this.context);
		
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "auth_token: " + (token != null ? "<hidden>" : null));
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "notify_token:" + request.getRegistrationId());
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "app_descr: " + this.context.getResources().getString(R.string.app_descr));
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "device_id: " + deviceId);
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "device_os: " + this.context.getResources().getString(R.string.device_os));
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "device_swver: " + Build.VERSION.RELEASE);
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "device_brand: " + Build.BRAND);
		CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "device_model: " + Build.MODEL);
		
		// Without a stored token no request is sent and the result is EDIT_FAILURE.
		if (token != null) {
			HttpURLConnection urlConnection = null;
			
			try {
				// Each value is UTF-8 URL-encoded and appended after an & to the formatted
				// address; a null registration id or device id makes the encoding throw, which the
				// catch below turns into EDIT_FAILURE.
				String uriParams = "&auth_token=" + URLEncoder.encode(token, "UTF-8") + "&notify_token=" + URLEncoder.encode(request.getRegistrationId(), "UTF-8") + "&app_descr=" + URLEncoder.encode(this.context.getResources().getString(R.string.app_descr), "UTF-8") + "&device_id=" + URLEncoder.encode(deviceId, "UTF-8") + "&device_os=" + URLEncoder.encode(this.context.getResources().getString(R.string.device_os), "UTF-8") + "&device_swver=" + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&device_brand=" + URLEncoder.encode(Build.BRAND, "UTF-8") + "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
				URL url = new URL(String.format(this.context.getResources().getString(R.string.api_url_login_update), this.context.getResources().getString(R.string.api_url_host_name)) + uriParams);
				// The query carries the access token, so only the address without it is logged
				Log.e("loginUrl=>", url.getProtocol() + "://" + url.getAuthority() + url.getPath());
				// A plain http address is refused with INSECURE_CONNECTION before any connection
				// opens, unless the ALLOW_INSECURE_CONNECTION resource is true.
				if (url.getProtocol().equalsIgnoreCase("http") && (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false)) {
					response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
					return response;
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
				// The connect timeout is fixed at 15000 ms, or 15 seconds, while the read timeout
				// comes from a resource.
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
			
				// A cancel that lands during connect returns null; a cancelled AsyncTask does not
				// deliver to onPostExecute, which also checks isCancelled, so the null never
				// reaches the listener.
				if (isCancelled()) {
					urlConnection.disconnect();
					return null;
				}
			
				final int HTTP_RESPONSE_OK = 200;
				final int HTTP_AUTH_FAILURE = 401;
				final int HTTP_UPGRADE_REQUIRED = 426;
				
				int rc = urlConnection.getResponseCode();
				
				CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "Response Code: " + Integer.toString(rc));
				
				// Only exact statuses count: 200 gives SUCCESS, 401 AUTH_FAILURE and 426
				// UPGRADE_REQUIRED, while any other status, such as 201 or 500, gives
				// EDIT_FAILURE.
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
						responseCode = ResponseCode.EDIT_FAILURE;
						break;
				}
			}
			catch (Exception e)  {
				CCAndroidLog.logDebugWithContext(this.context, "LoginUpdateTask", "Exception: " + e);
				responseCode = ResponseCode.EDIT_FAILURE;
			}
			finally {
				// Runs on every exit from the try, including the early INSECURE_CONNECTION return,
				// when urlConnection is still null.
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
		else {
			responseCode = ResponseCode.EDIT_FAILURE;
		}
		
		response.setResponseCode(responseCode);
		return response;
	}
	
	@Override
	public final void onPostExecute(Object obj) {
		LoginUpdateResponse response = (LoginUpdateResponse)obj;
		if (this.isCancelled() == false) {
			invokeOnLoginUpdateCompleteListener(response);
		}
	}
}
