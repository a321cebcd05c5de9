/*
 * Deletes a camera's record on the remote API in the background, using one HTTP DELETE keyed by
 * the camera settings hash. A query flag on the request carries the factory-reset choice.
 * doInBackground first checks the stored credentials and the network, then calls deleteCamera.
 * deleteCamera retries itself after an EOFException, up to a limit read from resources. The mapped
 * ResponseCode is wrapped in a DeleteCameraDataResponse and handed to the CameraModel on the main
 * thread, unless the task was cancelled.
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

public class DeleteCameraDataTask  extends AsyncTask<Void, Void, DeleteCameraDataResponse> {
	private static final String TAG = "DeleteCameraDataTask";
	private CameraModel  				cameraModel			= null;
	private Camera  					camera				= null;
	private Context  					context				= null;
	private Resources 					resources			= null;
	private boolean						factoryReset		= false;
	/**
	 * Static but set again by every constructor from resources, so all instances share whichever
	 * value was read last.
	 */
	private static int					MAX_CONNECTION_RETRIES;

	private DeleteCameraDataTask(){
		
	}
	public DeleteCameraDataTask(CameraModel model, Camera camera, boolean factoryReset){
		this();
		this.cameraModel			= model;
		this.camera					= camera;
		this.factoryReset 			= factoryReset;
		// The model must be non-null, because the context and resources used by every request come
		// from it.
		this.context				= cameraModel.getContext();
		this.resources				= this.context.getResources();
		MAX_CONNECTION_RETRIES		= resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
	}
	
	@Override
	protected DeleteCameraDataResponse doInBackground(Void... params) {
		String token = IdentityManager.getAccessToken(context);
		String deviceToken = IdentityManager.getDeviceId(context);
		ResponseCode responseCode = ResponseCode.NULL;
		
		DeleteCameraDataResponse deleteCameraDataResponse = new DeleteCameraDataResponse();
		// A missing access token or device id gives AUTH_FAILURE without touching the network, and
		// a missing or disconnected network gives NETWORK_FAILURE.
		if(token != null && deviceToken != null){
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(activeNetworkInfo != null && activeNetworkInfo.isConnected()){
				responseCode = deleteCamera(token, deviceToken);
			}else{
				responseCode = ResponseCode.NETWORK_FAILURE;
			}
		}else{
			responseCode = ResponseCode.AUTH_FAILURE;
		}
		
		deleteCameraDataResponse.setResponseCode(responseCode);

		return deleteCameraDataResponse;
		
	}
	
	@Override
	protected void onPostExecute(final DeleteCameraDataResponse deleteCameraDataResponse) {
		if(!isCancelled()) {
			cameraModel.processDeleteCameraDataResponse(deleteCameraDataResponse);
		}
	}
	
	private  ResponseCode deleteCamera(String authToken, String deviceToken){
		return deleteCamera(authToken, deviceToken, 0);
	}
	
	/**
	 * counter counts the earlier attempts that ended in EOFException. With MAX_CONNECTION_RETRIES
	 * = 2, an EOF at counter 0 recurses with 1, an EOF at 1 recurses with 2, and an EOF at 2
	 * returns DELETE_FAILURE, so there are at most three attempts.
	 */
	private  ResponseCode deleteCamera(String authToken, String deviceToken, int counter){
		HttpURLConnection 	connection	= null;
		ResponseCode		responseCode = ResponseCode.NULL;
		int					connectionCounter = counter;
		if(connectionCounter > MAX_CONNECTION_RETRIES) return ResponseCode.DELETE_FAILURE;
		

		try{
			if(camera != null && camera.getCameraSettings() != null){
				String hash = camera.getCameraSettings().getHash();
				// A camera whose settings lack a hash cannot be addressed, so it gives
				// DELETE_FAILURE rather than the FAILURE used when the camera or its settings are
				// absent.
				if(hash == null) return ResponseCode.DELETE_FAILURE;
				// The URL is the formatted cameras endpoint, then the hash, then opt_in_reset=Y
				// for a factory reset or N otherwise.
				URL url = new URL(String.format(resources.getString(R.string.api_url_cameras), resources.getString(R.string.api_url_host_name))
									+ hash
									+ "?opt_in_reset="
									+ (factoryReset ? "Y" : "N"));
				// Non-http protocols always go ahead. Plain http is sent only when
				// ALLOW_INSECURE_CONNECTION is true, and otherwise the result is
				// INSECURE_CONNECTION.
				if(!url.getProtocol().equalsIgnoreCase("http") || context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)){
					connection = (HttpURLConnection)url.openConnection();

					connection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
					if(connectionCounter > 0) connection.setRequestProperty("Connection", "close");//Retries follow an EOFException.
					connection.setConnectTimeout(15000);
					connection.setRequestMethod("DELETE");
					connection.addRequestProperty("Authorization", (authToken));
					connection.addRequestProperty("X-Device-ID", deviceToken);
					connection.connect();
					// A cancellation noticed after connecting returns null, and the HTTP status is
					// never read.
					if(isCancelled())
						return null;
					//Both 200 and 450 count as a successful delete
					int httpResponseCode = connection.getResponseCode();
					connection.disconnect();
					if(httpResponseCode == 200 || httpResponseCode == 450){
						responseCode = ResponseCode.SUCCESS;
					}else{
						// 426 maps to UPGRADE_REQUIRED and 401 to AUTH_FAILURE. Every other status
						// gives a generic FAILURE.
						switch(httpResponseCode){
						case 426:
							responseCode = ResponseCode.UPGRADE_REQUIRED;
							break;
						case 401:
							responseCode = ResponseCode.AUTH_FAILURE;
							break;
						default:
							responseCode = ResponseCode.FAILURE;
						}
					}
				}else{
					responseCode = ResponseCode.INSECURE_CONNECTION;
				}
			}else{
				responseCode = ResponseCode.FAILURE;
			}
		}catch(EOFException ex){
			CCAndroidLog.d(context, TAG, ex.toString());
			if(connectionCounter >= MAX_CONNECTION_RETRIES){
				responseCode = ResponseCode.DELETE_FAILURE;
			}else{
				if(connection != null) connection.disconnect();	
				connectionCounter++;
				return deleteCamera(authToken, deviceToken, connectionCounter);
			}	
		}catch(IOException ex){
			CCAndroidLog.d(context, TAG, ex.toString());
			responseCode = ResponseCode.FAILURE;
		}finally{
			// Runs on every exit, including the return through a retry, so no connection is left
			// open.
			if(connection != null)	connection.disconnect();
		}
		
		return responseCode;
	}

	
	
}
