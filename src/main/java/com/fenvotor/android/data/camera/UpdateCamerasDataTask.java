/*
 * Pushes the settings of each camera in a CameraList to the server as one PUT request per camera,
 * off the main thread, and hands a single UpdateCamerasDataResponse back to the CameraModel.
 * doInBackground first checks for an access token, a device ID and a connected network, then calls
 * updateCamera for each camera in list order. updateCamera builds the request, maps the HTTP
 * status to a ResponseCode and calls itself again on EOFException. The constructor must run first
 * because it reads the context, the resources and the retry limit from the model, and
 * onPostExecute delivers the result on the main thread.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraList;
import com.fenvotor.android.model.camera.CameraModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class UpdateCamerasDataTask extends AsyncTask<Void, Void, UpdateCamerasDataResponse>
{
	private static final String TAG = "UpdateCamerasDataTask";
	
	/************************************************************************************
	 * 
	 * Private Members
	 * 
	 ************************************************************************************/
	private CameraModel   						cameraModel = null;
	private CameraList 							cameraList = null;
	private Context								context = null;
	private Resources							resources = null;
	/**
	 * Static, so every newly constructed task overwrites this limit for all instances;
	 * updateCamera permits attempts numbered 0 through this value.
	 */
	private static int                          MAX_CONNECTION_RETRIES = 0;
	
	/************************************************************************************
	 * 
	 * Async Task Methods
	 * 
	 ************************************************************************************/
	@Override
	public final UpdateCamerasDataResponse doInBackground(Void... params)
	{
		UpdateCamerasDataResponse response = new UpdateCamerasDataResponse(cameraList); 
		
		String accessToken = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);
		
		// Missing credentials or a missing network stop the task before any camera is sent, and
		// the whole response gets that single code.
		if (accessToken != null && deviceId != null) {
			ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
			
			if (activeNetwork != null && activeNetwork.isConnected()) {
				
				// Keeps the first failure's code in the response: for codes SUCCESS, AUTH_FAILURE,
				// SUCCESS the loop ends with AUTH_FAILURE. Later cameras are still sent after a
				// failure. With an empty list setResponseCode is never called, so the response
				// keeps whatever its constructor set.
				boolean failed = false;
				for (Camera camera : cameraList) {
					Log.e("schedule=>", "updateHash=>"+cameraList.size() );
					
					ResponseCode code = updateCamera(accessToken, deviceId, camera);
					if (!failed) {
						response.setResponseCode(code);
					}
					failed = failed || code != ResponseCode.SUCCESS;
					Log.e("schedule=>", "updateHash1=>"+response.getResponseCode());
				}
			} else {
				response.setResponseCode(ResponseCode.NETWORK_FAILURE);
			}
		} else {
			response.setResponseCode(ResponseCode.AUTH_FAILURE);
		}
		
		return response;
	}
	
	@Override
	public final void onPostExecute(UpdateCamerasDataResponse response)
	{
		// Skips handing the result to the model if the task was cancelled.
		if (!isCancelled())
		{
			cameraModel.processUpdateCamerasDataResponse(response);
		}
	}
	
	/************************************************************************************
	 * 
	 * Private Methods
	 * 
	 ************************************************************************************/
	@SuppressWarnings("unused")
	private UpdateCamerasDataTask()
	{}
	
	/**
	 * Requires a non-null model with a context, since the context and its resources are read here
	 * and used by every request.
	 */
	public UpdateCamerasDataTask(CameraModel cameraModel, CameraList cameraList)
	{
		this();
		
		this.cameraModel = cameraModel;
		this.cameraList = cameraList;
		this.context = cameraModel.getContext();
		this.resources = context.getResources();
		UpdateCamerasDataTask.MAX_CONNECTION_RETRIES = resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
	}
	
	private ResponseCode updateCamera(String accessToken, String deviceId, Camera camera) {
		return updateCamera(accessToken, deviceId, camera, 0);
	}
	
	/**
	 * Makes one PUT attempt for camera; retries counts earlier attempts and only grows through the
	 * EOFException branch. Returns a ResponseCode, or null when the task was cancelled before the
	 * status was read.
	 */
	private ResponseCode updateCamera(String accessToken, String deviceId, Camera camera, int retries) {
		ResponseCode rval = ResponseCode.NULL;

		BufferedOutputStream os = null;
		HttpURLConnection urlConnection = null;
		
		try {
			
			// Stops once retries exceeds the limit; with a limit of 2, calls with retries 0, 1 and
			// 2 go ahead.
			if (retries > MAX_CONNECTION_RETRIES) {
				return ResponseCode.EDIT_FAILURE;
			}
			
			String updateHash = camera.getCameraSettings().toHashOnlyJSON();
			
			Log.e("schedule=>", "updateHash=>"+updateHash);
			
			// A null hash is sent as an empty body, so the fixed length set below becomes zero.
			if (updateHash == null) {
				updateHash = "";
			}
		    
		    CCAndroidLog.d(context, TAG, updateHash);
		    
			byte[] data = updateHash.getBytes();
		    
		    // The URL is the api_url_cameras format string with the host name substituted; it does
		    // not vary by camera, so each request differs only in its body.
		    URL url = new URL(String.format(resources.getString(R.string.api_url_cameras), resources.getString(R.string.api_url_host_name)));
		    
		    Log.e("schedule=>", "update=>"+url.toString());
			/*
			 * Verify connection type and disallow insecure connections if
			 * the ALLOW_INSECURE_CONNECTION config value is set to false.
			 * If the ALLOW_INSECURE_CONNECTION is true, proceed with
			 * non-secure connections.
			 */
			if (url.getProtocol().equalsIgnoreCase("http") && !resources.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
				// Plain HTTP is refused before any connection is opened when insecure connections
				// are not allowed.
				return ResponseCode.INSECURE_CONNECTION;
			}
			
			if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && 
					url.getProtocol().equalsIgnoreCase("https")) {
				// When insecure connections are allowed, HTTPS connections get a verifier that
				// hands each check to the default hostname verifier.
				HostnameVerifier hv = new HostnameVerifier() {

		            @Override
		            public boolean verify(String hostname, SSLSession session) {
		                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		            }
		        };
		        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		        conn.setHostnameVerifier(hv);
		        urlConnection = conn;
			}
			else {
				urlConnection = (HttpURLConnection) url.openConnection();
			}
			
		    urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
		    
		    /*
		     * Close any existing HTTP Connection, once if a retry attempt is taking
		     * place.
		     */
		    if (retries > 0) {
                // On a retry, asks the server to close this connection after the request so the
                // attempt does not run over a kept-alive one.
                urlConnection.setRequestProperty("Connection", "close");
            }
		    
		    /*
		     * Set up the connection for the PUT request
		     */
		    urlConnection.setConnectTimeout(15000);
		    urlConnection.setDoOutput(true);
		    urlConnection.setRequestMethod("PUT");
		    // Fixed-length mode declares data.length as the body size, so exactly those bytes must
		    // be written below.
		    urlConnection.setFixedLengthStreamingMode(data.length);
		    
			/*
			 * Set bearer token
			 */
			urlConnection.addRequestProperty("Authorization", "Bearer " + accessToken);
			
			/*
			 * Set the device Id
			 */
			urlConnection.addRequestProperty("X-Device-ID", deviceId);
			
			urlConnection.connect();
		    
			/*
			 * Write the request body
			 */
			os = new BufferedOutputStream(urlConnection.getOutputStream());
		    os.write(data);
		    os.flush();
		    // Closing and nulling the stream here keeps the finally block from closing it a second
		    // time.
		    os.close();
		    os = null;

		    if (!isCancelled()) {
				/*
				 * Get the response code
				 */
				int responseCode = urlConnection.getResponseCode();
				urlConnection.disconnect();
				// Nulled after disconnecting so the finally block skips it.
				urlConnection = null;
				CCAndroidLog.d(context, TAG, "Response Code: " + responseCode);

            // Only 200 counts as success; 201 or 204 fall to the default and become EDIT_FAILURE,
            // the same code as 404.
            switch (responseCode)
            {
                case HttpURLConnection.HTTP_OK:
                    rval = ResponseCode.SUCCESS;
                    break;

                case 426:
                    rval = ResponseCode.UPGRADE_REQUIRED;
                    break;

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    rval = ResponseCode.AUTH_FAILURE;
                    break;

                case HttpURLConnection.HTTP_NOT_FOUND:
                    rval = ResponseCode.EDIT_FAILURE;
                    break;

                default:
                    rval = ResponseCode.EDIT_FAILURE;
                }
            	}
		    else {
		    	rval = null;
		    }
			
		
	 	}catch (EOFException e){
	 		CCAndroidLog.d(context, TAG, e.toString());
	 		// Retries only on EOFException; with a limit of 2, an EOF on attempt 0 or 1 recurses,
	 		// and an EOF on attempt 2 gives EDIT_FAILURE. Resources are released before recursing
	 		// because this call's finally block runs only after the nested attempt returns.
	 		if (retries < MAX_CONNECTION_RETRIES) {
	 			/*
	 			 * Close the output stream and disconnect the url connection
	 			 */
	 			if (os != null) {
					try {
						os.close();
						os = null;
					}
					catch (IOException f) {
						CCAndroidLog.d(context, TAG, f.toString());
			        	rval = ResponseCode.NULL;
					}
	 			}
		    	if (urlConnection != null) {
		    		urlConnection.disconnect();
		    		urlConnection = null;
		    	}
		    	// The nested result replaces any code set while closing the stream above.
		    	rval = updateCamera(accessToken, deviceId, camera, retries+1);
	 		}
	 		else { 
	 			rval = ResponseCode.EDIT_FAILURE;
	 		}
	 	}catch (IOException e){
	 		CCAndroidLog.d(context, TAG, e.toString());
	 		// Any other I/O error, such as a malformed URL or a timeout, fails this camera without
	 		// a retry.
	 		rval = ResponseCode.EDIT_FAILURE;
	 	}
	 	finally{
	 		/*
	 		 * Close the output stream and disconnect the url connection
	 		 */
	 		if (os != null) {
				try {
					os.close();
				}
				catch (IOException e) {
					CCAndroidLog.d(context, TAG, e.toString());
				}
	 		}
	    	// Reached after early returns and exceptions, where the connection may still be open.
	    	if (urlConnection != null) {
	    		urlConnection.disconnect();
	    	}
	 	}
		return rval;
	 }
	
}
