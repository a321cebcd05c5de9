/*
 * Asks the server to start a camera stream on a background thread and reports the outcome to the
 * camera model. doInBackground checks credentials and connectivity, then startCamera sends a PUT
 * request with the camera hash and polls: a 250 status means wait per RETRY_DELAY and send again,
 * and any other status maps to one ResponseCode. An EOFException restarts the whole exchange by
 * recursion, bounded by MAX_CONNECTION_RETRIES. onPostExecute passes the response to the model on
 * the UI thread unless the task was cancelled. The public constructor reads the retry limit from
 * resources into a static field shared by every instance.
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
import com.fenvotor.android.model.camera.CameraModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCameraTask extends AsyncTask<Void, Void, StartCameraResponse> {


	private static final String TAG = "StartCameraTask";
    /**
     * Static and overwritten by each constructor call, so all instances use the value read last;
     * it bounds how deep the EOF reconnect recursion goes.
     */
    private static int MAX_CONNECTION_RETRIES;
	
	private CameraModel cameraModel = null;
	private Camera camera = null;
	private Context context = null;
    private Resources resources = null;


	/**
	 * Milliseconds to wait after the n-th 250 status before sending again; its length of 14 also
	 * caps the requests per connection attempt, e.g. two 4000 ms waits and then 2000 ms each.
	 */
	private final int [] RETRY_DELAY = {4000,4000,2000,2000,2000,2000,2000,2000,2000,2000,2000,2000,2000,2000};
	/**
	 * Indexed in step with RETRY_DELAY: entry n decides whether the wait after the n-th 250 status
	 * is followed by publishProgress, which gives the first two waits and then every other one.
	 */
	private final boolean [] RETRY_TOAST = {true,true,false,true,false,true,false,true,false,true,false,true,false,true};
	
	@Override
	public final StartCameraResponse doInBackground(Void... params) {
		
		StartCameraResponse response = new StartCameraResponse(camera);

		String cameraHash = camera.getCameraSettings().getHash();
		String accessToken = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);
		
		// A missing token or device id ends the task before any network check or request.
		if (accessToken == null || deviceId == null) {
			response.setResponseCode(ResponseCode.AUTH_FAILURE);
		}
		else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				response.setResponseCode(ResponseCode.NETWORK_FAILURE);
			}
			else{
				
				response.setResponseCode(startCamera(accessToken,deviceId,cameraHash));
				// NULL means no final status arrived, either because all 14 polls returned 250 or
				// because the task was cancelled during a request; both cases are reported as
				// STREAM_TIMEOUT.
				if (response.getResponseCode() == ResponseCode.NULL){
					response.setResponseCode(ResponseCode.STREAM_TIMEOUT);
				}

				CCAndroidLog.d(context, "Response: ", response.getResponseCode().toString());	
			}
		}
		return response;
	}
	
    @Override
    public final void onProgressUpdate(Void... progress) {
    }
	
    @Override
    public final void onPostExecute(StartCameraResponse response) {
       CCAndroidLog.d(context, TAG, "onPostExecute");
       // A cancelled task produces no callback, so the model is not told of a result it no longer
       // wants.
       if (!isCancelled()) {
           cameraModel.processStartCameraResponse(response);
       }
    }

	/**
	 * Only reached through this() from the public constructor, so every instance has its model,
	 * camera and context set.
	 */
	private StartCameraTask() {
		
	}

	
    public StartCameraTask(CameraModel cameraModel, Camera camera) {
    	this();
    	this.cameraModel = cameraModel;
    	this.camera = camera;
    	this.context = cameraModel.getContext();
        this.resources = this.context.getResources();
        // Replaces the static limit for all instances, including tasks already running.
        MAX_CONNECTION_RETRIES = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

    /**
     * Builds a one-field JSON object whose key comes from a string resource; if put throws, the
     * error is only logged and the bytes of an empty object are sent. getBytes uses the platform
     * default charset.
     */
    private byte [] getJSONBytes(String cameraHash) {
     
    	JSONObject jObject = new JSONObject();
        try {
        	jObject.put(resources.getString(R.string.json_field_camera_hash), cameraHash);
        } catch (JSONException e) {
     	   CCAndroidLog.d(context, "StreamStarterTask", "Exception: " + e.toString());  
        }
        
        return jObject.toString().getBytes();
    }

    private ResponseCode startCamera (String accessToken,String deviceId,String cameraHash) {
        // Entry point for the first connection attempt, at retry depth 0.
        return startCamera(accessToken, deviceId, cameraHash, 0);
    }
    
	/**
	 * Returns the ResponseCode for the last status read, NULL if the task was cancelled or every
	 * poll returned 250, or FAILURE when the retry depth is exceeded or an exception other than
	 * EOFException occurs.
	 */
	private ResponseCode startCamera (String accessToken,String deviceId,String cameraHash,int connectionRetry) {

		HttpURLConnection urlConnection = null;
		OutputStream wr = null; 
		ResponseCode responseCode = ResponseCode.NULL;
		String cameraStartUrl;
		byte [] jsonBuffer;

        // With a limit of 3, depths 0 to 3 make requests and depth 4 returns FAILURE at once.
        if (connectionRetry > MAX_CONNECTION_RETRIES) {
            return ResponseCode.FAILURE;
        }

		try{
			// The formatted URL takes the host name and the literal stream type "RTSP".
			cameraStartUrl = String.format(resources.getString(R.string.api_url_cameras_start), resources.getString(R.string.api_url_host_name), "RTSP");
			jsonBuffer = getJSONBytes(cameraHash);
	        Log.e("cameraStartUrl=>", cameraStartUrl);
			for (int responseRetry = 0; responseRetry < RETRY_DELAY.length; responseRetry++) {
				// The loop only continues after a 250 status; any other status sets a non-NULL
				// code and stops it.
				if (responseCode != ResponseCode.NULL) {
					break;
				}
				
	        	URL url = new URL(cameraStartUrl);

	        	// Plain http is refused without a request unless the resource flag allows insecure
	        	// connections.
	        	if (url.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
	        		responseCode = ResponseCode.INSECURE_CONNECTION;
	        		break;
	        	}
	        	
	        	if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
	        		// Insecure connections allowed: the platform default verifier checks the host name
	        		HostnameVerifier hostnameVerifier;
	        		hostnameVerifier = new HostnameVerifier() {

	        		    @Override
	        		    public boolean verify(String hostname, SSLSession session) {
	        		        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	        		    }
	        		};

	        		HttpsURLConnection httpsUrlConnection = ( HttpsURLConnection )url.openConnection();
	        		httpsUrlConnection.setHostnameVerifier(hostnameVerifier);
	        		
	        		urlConnection = httpsUrlConnection;
	        	}
	        	else {
	        		urlConnection = (HttpURLConnection)url.openConnection();
	        	}
	        	
	            urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));

	            // On reconnect attempts after an EOF, asks for the connection to be closed rather
	            // than kept for reuse.
	            if(connectionRetry > 0){
	                urlConnection.setRequestProperty("Connection", "close");
                }

	            urlConnection.setConnectTimeout(15000);
	            urlConnection.setDoOutput(true);
	            urlConnection.setRequestMethod("PUT");
	            // Fixed-length mode sends the exact body size up front, so the body is streamed
	            // and not buffered.
	            urlConnection.setFixedLengthStreamingMode(jsonBuffer.length);
	            urlConnection.addRequestProperty("Authorization", accessToken);
	            urlConnection.addRequestProperty("X-Device-ID", deviceId);
	            urlConnection.connect();
	    		wr = new BufferedOutputStream(urlConnection.getOutputStream());
	            wr.write(jsonBuffer);
				 
				wr.flush();
				wr.close();
				wr = null;
				
				// Checked after the body is sent; the finally block still disconnects the open
				// connection.
				if (isCancelled()) {
					return ResponseCode.NULL;
				}
				
				int code = urlConnection.getResponseCode();
				// Each poll disconnects before the status is handled, so the next poll opens a new
				// connection.
				urlConnection.disconnect();
				urlConnection = null;
				CCAndroidLog.d(context, "StreamStarterTask", "Response Code: " + code);

				if (code == HttpURLConnection.HTTP_OK) {
					responseCode = ResponseCode.SUCCESS;
				}
				else if (code == 250) {
					// Not ready yet: wait and ask again
					CCAndroidLog.d(context, "StreamStarterTask", "Sleep: " + RETRY_DELAY[responseRetry]);	
					// An interrupt during this sleep falls to the generic catch and yields
					// FAILURE.
					Thread.sleep(RETRY_DELAY[responseRetry]);
					if (RETRY_TOAST[responseRetry]) {
						this.publishProgress();
					}
				}
				else if (code == 251) {
					responseCode = ResponseCode.ABORTED;
				}
					
				else if (code == 426) {
					responseCode = ResponseCode.UPGRADE_REQUIRED;
				}
				else if (code == 450) {
					responseCode = ResponseCode.CAMERA_NOT_FOUND;
				}
				else if (code == 460) {
					responseCode = ResponseCode.OVER_VIEWING_LIMIT;
				}
				else if (code == 500) {
					responseCode = ResponseCode.FAILURE;
				}
				else if (code == 550) {
					responseCode = ResponseCode.STREAM_ERROR;
				}
                else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                    responseCode = ResponseCode.FAILURE;
                }
                else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Log.d("StartCameraTask","doInBackground: HTTP_UNAUTHORIZED");
                    responseCode = ResponseCode.AUTH_FAILURE;
                }
                else if (code == HttpURLConnection.HTTP_BAD_METHOD) {
                    responseCode = ResponseCode.FAILURE;
                }
                else {
                    responseCode = ResponseCode.FAILURE;
                }

       
			}
		}
		catch (EOFException e) {
			CCAndroidLog.d(context, "StartCameraTask", e.toString());
			
			// At the last allowed depth an EOF ends with FAILURE instead of another attempt.
			if (connectionRetry >= MAX_CONNECTION_RETRIES) {
                responseCode = ResponseCode.FAILURE;
            }
			else {
				if (wr != null) {
					try{wr.close(); wr = null;}catch (IOException e1) {CCAndroidLog.d(context, "StartCameraTask", e1.toString());}
				}
				
				if (urlConnection != null) {
					urlConnection.disconnect();
					urlConnection = null;
				}
				
				// Stream and connection are closed and nulled first, so the finally block of this
				// call has nothing left to release.
				return startCamera(accessToken, deviceId, cameraHash, connectionRetry + 1);
			}
			
		}
		catch (Exception e) {
			CCAndroidLog.d(context, "StreamStarterTask", e.toString());
			responseCode = ResponseCode.FAILURE;
		 }
		 finally{
			 // The stream is only still open here if an exception struck between opening it and
			 // the explicit close.
			 if (wr != null) {
	            try {
					wr.close();
				} catch (IOException e) {
					   CCAndroidLog.d(context, "RecordingDeleteTask", e.toString());	
					   responseCode = ResponseCode.DELETE_FAILURE;
				}
			 }
			 
			 if (urlConnection != null) {
				 urlConnection.disconnect();
			 }
		 }	

		
		// Holds the code from the last status handled, or a value set by a catch or finally block.
		return responseCode;
	}
	
}
