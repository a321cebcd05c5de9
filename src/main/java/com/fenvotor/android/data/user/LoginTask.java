/*
 * Performs a login request off the UI thread and reports the outcome as a LoginResponse.
 * doInBackground checks connectivity, builds a GET URL from resource strings plus URL-encoded
 * credentials and device details, maps the HTTP status to a ResponseCode, and on 200 reads a JSON
 * object for a token, logo URL, theme and GDPR flag. A token is stored through IdentityManager and
 * marks success; a "data" field without a token means REQUIRES_MFA. onPostExecute hands the
 * response to the listener on the main thread unless the task was cancelled.
 */
package com.fenvotor.android.data.user;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Each execution reads only the first LoginRequest passed to execute; the Object progress type is
 * never published.
 */
public class LoginTask extends AsyncTask<LoginTask.LoginRequest, Object, LoginTask.LoginResponse>
{
	/**
	 * Called at most once per task, on the main thread, with the response built in doInBackground.
	 */
	public interface LoginCompleteListener {
		void onLoginComplete(LoginResponse response);
	}
	
	/**
	 * Values are URL-encoded as given, and URLEncoder.encode throws NullPointerException on null,
	 * which ends as LOGIN_FAILURE. A null secretkey selects the parameter set without secretkey.
	 */
	public static class LoginRequest {
		private String username;
		private String password;
		private String secretkey;
		private String registrationId;
		
		public LoginRequest(String username, String password, String secretkey, String registrationId)
		{
			this.username = username;
			this.password = password;
			this.secretkey = secretkey;
			this.registrationId = registrationId;
		}
		
		public String getUsername() {
			return username;
		}
		
		public String getPassword() {
			return password;
		}
		public String getRegistrationId() {
			return registrationId;
		}
		
		public String getSecretkey() {
			return secretkey;
		}
	}
	
	
	/**
	 * Starts as ResponseCode.NULL with no logo, no theme and GDPR false. Each path in
	 * doInBackground that returns a response sets a code, and it keeps the request so the listener
	 * can tell which login it answers.
	 */
	public static class LoginResponse {
		private LoginRequest request = null;
		private String logoUrl = null;
		private String appTheme = null;
		private boolean acceptedGDPR = false;
		private ResponseCode responseCode = ResponseCode.NULL;
		public LoginResponse(LoginRequest request)
		{
			this.request = request;
		}
		
		public boolean getAcceptedGDPR() {
			return acceptedGDPR;
		}
		
		public String getAppTheme() {
			return appTheme;
		}
		public String getLogoUrl() {
			return logoUrl;
		}
		public LoginRequest getRequest() {
			return request;
		}
		
		public ResponseCode getResponseCode() {
			return responseCode;
		}
		public void setAcceptedGDPR(boolean acceptedGDPR) {
			this.acceptedGDPR = acceptedGDPR;
		}
		public void setAppTheme(String appTheme) {
			this.appTheme = appTheme;
		}
		public void setLogoUrl(String logoUrl) {
			this.logoUrl = logoUrl;
		}
		public void setResponseCode(ResponseCode responseCode) {
			this.responseCode = responseCode;
		}
	}
	
	
	
	/**
	 * Read on the background thread for resources, the connectivity service, logging and token
	 * storage, so it must be set before execute.
	 */
	private Context context = null;
	private LoginCompleteListener listener = null;
	
	
	/**
	 * Kept private so a task is only built with a Context and listener.
	 */
	@SuppressWarnings("unused")
	private LoginTask() { }
	public LoginTask(Context context, LoginCompleteListener listener)
	{
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * A null listener makes completion a no-op.
	 */
	private void invokeOnLoginCompleteListener(LoginResponse response)
	{
		if (listener != null) {
			listener.onLoginComplete(response);
		}
	}
	
	
	/**
	 * An empty argument array throws ArrayIndexOutOfBoundsException before the try, so no response
	 * is built.
	 */
	@Override
	public final LoginResponse doInBackground(LoginTask.LoginRequest... loginRequests)
	{
		JsonReader reader = null;
		LoginRequest request = loginRequests[0];
		LoginResponse response = new LoginResponse(request);
		StringBuilder params = new StringBuilder();
		String token = null;
		String jsontype = null;
		String logoUrl = null;
	    String appTheme = null;
	    // Only ever assigned false or a value from nextBoolean, so unboxing it in setAcceptedGDPR
	    // cannot hit null.
	    Boolean acceptedGDPR = false;
		InputStream in = null;
		HttpURLConnection conn = null;

		try
		{
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connManager.getActiveNetworkInfo();
			// Without an active connected network, no request is made and the result is
			// NETWORK_FAILURE.
			if (netInfo != null && netInfo.isConnected()) {
				CCAndroidLog.logDebugWithContext(context, "LoginTask", "username: "+request.getUsername());
				// The password is masked in the log; only whether it is null shows.
				CCAndroidLog.logDebugWithContext(context,"LoginTask","password: "+(request.getPassword() == null ? null : "********"));
				CCAndroidLog.logDebugWithContext(context,"LoginTask","registrationId:" +request.getRegistrationId());
				CCAndroidLog.logDebugWithContext(context,"LoginTask","app_descr: "+context.getResources().getString(R.string.app_descr));
				CCAndroidLog.logDebugWithContext(context,"LoginTask","device_id: "+IdentityManager.getDeviceId(context));
				CCAndroidLog.logDebugWithContext(context,"LoginTask","device_os: "+context.getResources().getString(R.string.device_os));
				CCAndroidLog.logDebugWithContext(context,"LoginTask","device_swver: "+android.os.Build.VERSION.RELEASE);
				CCAndroidLog.logDebugWithContext(context,"LoginTask","device_brand: "+android.os.Build.BRAND);
				CCAndroidLog.logDebugWithContext(context,"LoginTask","device_model: "+android.os.Build.MODEL);

				// Every parameter, the first included, starts with '&' and is appended right after
				// the formatted login URL. The second branch also sends secretkey after the
				// password.
				if (request.getSecretkey()== null) {
				// Setup the query params string for the API request
					params.append("&username=").append(URLEncoder.encode(request.getUsername(), "UTF-8"));
					params.append("&password=").append(URLEncoder.encode(request.getPassword(), "UTF-8"));
					params.append("&notify_token=").append(URLEncoder.encode(request.getRegistrationId(), "UTF-8"));
					params.append("&app_descr=").append(URLEncoder.encode(context.getResources().getString(R.string.app_descr), "UTF-8"));
					params.append("&device_id=").append(URLEncoder.encode(IdentityManager.getDeviceId(context), "UTF-8"));
					params.append("&device_os=").append(URLEncoder.encode(context.getResources().getString(R.string.device_os), "UTF-8"));
					params.append("&device_swver=").append(URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));
					params.append("&device_brand=").append(URLEncoder.encode(android.os.Build.BRAND, "UTF-8"));
					params.append("&app_version=").append(URLEncoder.encode("3.12.0.15", "UTF-8"));
					params.append("&device_model=").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
				}
				else {
					// Setup the query params string for the API request
					params.append("&username=").append(URLEncoder.encode(request.getUsername(), "UTF-8"));
					params.append("&password=").append(URLEncoder.encode(request.getPassword(), "UTF-8"));
					params.append("&secretkey=").append(URLEncoder.encode(request.getSecretkey(),"UTF-8"));
					params.append("&notify_token=").append(URLEncoder.encode(request.getRegistrationId(), "UTF-8"));
					params.append("&app_descr=").append(URLEncoder.encode(context.getResources().getString(R.string.app_descr), "UTF-8"));
					params.append("&device_id=").append(URLEncoder.encode(IdentityManager.getDeviceId(context), "UTF-8"));
					params.append("&device_os=").append(URLEncoder.encode(context.getResources().getString(R.string.device_os), "UTF-8"));
					params.append("&device_swver=").append(URLEncoder.encode(android.os.Build.VERSION.RELEASE, "UTF-8"));
					params.append("&device_brand=").append(URLEncoder.encode(android.os.Build.BRAND, "UTF-8"));
					params.append("&app_version=").append(URLEncoder.encode("3.12.0.15", "UTF-8"));
					params.append("&vdevice_model=").append(URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));

				}
				String apiUrlFormat = context.getResources().getString(R.string.api_url_login);
				String hostName = context.getResources().getString(R.string.api_url_host_name);

				// Build the complete URL from the login URL format and host name, append the params and create the URL object
				URL url = new URL(String.format(apiUrlFormat,hostName)+params);

				// The query string carries credentials, so only the address without it is logged
				android.util.Log.e("loginUrl1=>", url.getProtocol() + "://" + url.getHost() + url.getPath());


				// Plain http is refused unless the resource flag allows it; no connection is
				// opened, so the finally block has nothing to close.
				if (url.getProtocol().equalsIgnoreCase("http") && context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false) {
					response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
					return response;
				}
				// Open the connection
				if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
					HttpsURLConnection connHttps = (HttpsURLConnection)url.openConnection();
					// Use the platform's default hostname verifier for the connection
					connHttps.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
					conn = connHttps;
				}
				else {
					conn = (HttpURLConnection)url.openConnection();
				}
				// Set the read timeout value from the resources
				conn.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
				// Fixed connect timeout of 15 seconds
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("GET");
				conn.connect();

				// If we're cancelled we can bail now
				if (isCancelled()) return null;

				// Get the response code
				int responseCode = conn.getResponseCode();
				CCAndroidLog.logDebugWithContext(context, "LoginTask", "Response Code: " + responseCode);

				// Get the input stream
				if (responseCode == HttpsURLConnection.HTTP_OK)	{
					in = conn.getInputStream();
				}
				else {
					// Determine the type of error occurred
					switch (responseCode) {
					// Any status other than 200 returns without reading the body: 426 gives
					// UPGRADE_REQUIRED, 401 LOGIN_INVALID, and anything else, such as 500,
					// LOGIN_FAILURE.
					case 426:
						response.setResponseCode(ResponseCode.UPGRADE_REQUIRED);
						break;
					case 401:
						response.setResponseCode(ResponseCode.LOGIN_INVALID);
						break;
					default:
						response.setResponseCode(ResponseCode.LOGIN_FAILURE);
					}

					return response;
				}

				reader = new JsonReader(new InputStreamReader(in, "UTF-8"));
				// Loop through the tokens
				if (reader.peek()!= JsonToken.BEGIN_OBJECT) throw new ParseException("Token is not BEGIN_OBJECT",0);
				reader.beginObject();
				while(reader.hasNext()) {
					// A value left unread, such as a null logo URL or the "data" object, is seen
					// here as NULL or BEGIN_OBJECT on the next pass and skipped, which keeps the
					// reader aligned on names.
					if (reader.peek()!=JsonToken.NULL && reader.peek()!= JsonToken.BEGIN_OBJECT)
					{
						String name = reader.nextName();
						// Field names are compared with resource strings; a JSON null token makes
						// nextString throw, ending as LOGIN_FAILURE.
						if (name.equals(context.getResources().getString(R.string.json_field_token))) {
							token = reader.nextString();
						}
						else if (name.equals(context.getResources().getString(R.string.json_field_logo_url)))
						{
							if(reader.peek() != JsonToken.NULL)
		                        logoUrl = reader.nextString();
						}
						else if (name.equals(context.getResources().getString(R.string.json_field_app_theme)))
						{
							if(reader.peek() != JsonToken.NULL)
		                        appTheme = reader.nextString();
						}

						else if (name.equals(context.getResources().getString(R.string.json_field_accepted_gdpr)))
						{
							if(reader.peek() != JsonToken.NULL)
		                        acceptedGDPR = reader.nextBoolean();
						}
						else if (name.equals("data")) {
							jsontype = "mfa";
						}
						else reader.skipValue();
					}
					else reader.skipValue();
				}
				reader.endObject();

				CCAndroidLog.logDebugWithContext(context, "LoginTask", "Token: " + (token == null ? null : "********"));

				// jsontype only ever holds the literal "mfa" or null, so a missing token with a
				// "data" field gives REQUIRES_MFA and without it LOGIN_FAILURE.
				if (token == null) {

					if (jsontype == "mfa")
					{
						response.setResponseCode(ResponseCode.REQUIRES_MFA);
					}
					else
					{
						response.setResponseCode(ResponseCode.LOGIN_FAILURE);
					}
				}
				else {
					// The token is saved before success is reported; logo and theme stay null when
					// absent, and GDPR defaults to false.
					IdentityManager.setAccessToken(context, token);
					response.setResponseCode(ResponseCode.SUCCESS);
					if (logoUrl != null)
					{
						response.setLogoUrl(logoUrl);
					}
					if (appTheme != null)
					{
						response.setAppTheme(appTheme);
					}
					response.setAcceptedGDPR(acceptedGDPR);
				}
			}
			else {
				response.setResponseCode(ResponseCode.NETWORK_FAILURE);
			}
		}
		catch (Exception e) {
			CCAndroidLog.logDebugWithContext(context, "LoginTask", "Exception: "+e);
			response.setResponseCode(
					e instanceof UnknownHostException ?
							ResponseCode.LOGIN_FAILURE_HOST_NOT_FOUND :
								ResponseCode.LOGIN_FAILURE);
		}
		finally {
			// A failure while closing overwrites the code with LOGIN_FAILURE, even after a
			// successful login.
			if (reader != null) {
				try {
					reader.close();
				}
				catch (IOException e) {
					CCAndroidLog.logDebugWithContext(context, "LoginTask", "Exception: "+e);
					response.setResponseCode(ResponseCode.LOGIN_FAILURE);
				}
			}
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					CCAndroidLog.logDebugWithContext(context, "LoginTask", "Exception: "+e);
					response.setResponseCode(ResponseCode.LOGIN_FAILURE);
				}
			}
			// Releases the connection on every outcome once it was opened, including the cancelled
			// and non-200 returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response;
	}


	/**
	 * Runs on the main thread; a cancelled task never reaches the listener.
	 */
	@Override
    public final void onPostExecute(LoginResponse result)
	{
        if (!isCancelled()) {
        	invokeOnLoginCompleteListener(result);
        }
    }



}
