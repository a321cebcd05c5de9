/*
 * Sends one edited schedule entry to the server as a JSON PUT request on a background thread and
 * hands the result back to the schedule model. doInBackground checks credentials and connectivity
 * first, then calls the recursive editScheduleEntry, which retries when the stream ends early. The
 * outcome is stored as a ResponseCode in an EditScheduleEntryDataResponse. onPostExecute passes
 * that response to the model unless the task was cancelled.
 */
package com.fenvotor.android.data.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class EditScheduleEntryDataTask extends AsyncTask<Void, Void, DataResponse> {
	private static final String TAG = "EditScheduleEntryDataTask";
	
	private ScheduleModel scheduleModel = null;
	private ScheduleEntry entry = null;
	private String scheduleHash = null;
	
	private Context context = null;
	private Resources resources = null;
	
	/**
	 * All instances share this value, and each constructor that takes a model sets it again from
	 * resources; it caps how many extra attempts an early end of stream triggers.
	 */
	private static int MAX_CONNECTION_RETRIES;
	
	public EditScheduleEntryDataTask() {
	}
	
	/**
	 * The model's context must be non-null, because the context and resources are read from it
	 * here; the no-argument constructor leaves every field null.
	 */
	public EditScheduleEntryDataTask(ScheduleModel model, ScheduleEntry scheduleEntry, String profileHash) {
		this();
		
		scheduleModel = model;
		entry = scheduleEntry;
		scheduleHash = profileHash;
		
		context = scheduleModel.getContext();
		resources = context.getResources();
				
		MAX_CONNECTION_RETRIES = resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
	}
	
	@Override
	public final DataResponse doInBackground(Void... nothing) {
		// The response is built first so it is always returned with a code set, whichever check
		// fails.
		EditScheduleEntryDataResponse response = new EditScheduleEntryDataResponse(entry, scheduleHash);
		ResponseCode responseCode;
		String token = IdentityManager.getAccessToken(context);
		String deviceId = IdentityManager.getDeviceId(context);

		//
		// Make sure that we have an access token
		//
		if((token != null) && (deviceId != null)) {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
		
			//
			// Perform the edit schedule entry data task
			//
			if(isConnected) {
				responseCode = editScheduleEntry(token, deviceId);
			}
			//
			// No network connection
			//
			else {
				responseCode = ResponseCode.NETWORK_FAILURE;
			}
		}
		//
		// Not a valid access token
		//
		else {
			responseCode = ResponseCode.AUTH_FAILURE;
		}
		
		response.setResponseCode(responseCode);
		
		return response;
	}
	
	@Override
	public final void onPostExecute(DataResponse response) {	
		EditScheduleEntryDataResponse scheduleResponse = (EditScheduleEntryDataResponse)response;
		
		//
		// Continue processing if the task has not been cancelled
		//
		if(!isCancelled()) {
			scheduleModel.processEditScheduleEntryDataResponse(scheduleResponse);
		}
	}
	
	private ResponseCode editScheduleEntry(String token, String deviceId) {
		return editScheduleEntry(token, deviceId, 0);
	}
	
	private ResponseCode editScheduleEntry(String token, String deviceId, int numberOfRetries) {
		// Guards the recursion. The EOF handler only recurses while the count is below the
		// maximum, so with a maximum of 2 the attempts are numbered 0, 1 and 2.
		if(numberOfRetries > MAX_CONNECTION_RETRIES) {
			return ResponseCode.EDIT_FAILURE;
		}
		
		ResponseCode responseCode = ResponseCode.NULL;
		
		//
		// Setup streams
		//
		HttpURLConnection connection = null;
		BufferedOutputStream outputStream = null;
		byte[] postData = null;
		
		// These flags record what is still open, so the catch and finally blocks release only live
		// resources and never release the same one twice.
		boolean isURLConnectionSet = false;
		boolean isOutputStreamSet = false;
		
		try {
			//
			// Convert the schedule entry to a post data byte array
			//
			String jsonString = entry.toJSON(context);
			
			CCAndroidLog.d(context, TAG, jsonString);
			
			//
			//  Make sure that we have a valid post data stream
			//
			if(jsonString == null) {
				return ResponseCode.EDIT_FAILURE;
			}
			
			// The fixed streaming length below uses this byte count, not the string length,
			// because the two differ for non-ASCII text.
			postData = jsonString.getBytes();
			
			URL url = null;
            
			// The entries template is filled with the host name, and then the entry hash is
			// appended to form the resource address.
			url = new URL(String.format(resources.getString(R.string.api_url_entries), resources.getString(R.string.api_url_host_name)) + entry.getEntryHash());

			//
			// Make sure that we don't allow insecure connections, unless
			// ALLOW_INSECURE_CONNECTION is set
			//
			if(url.getProtocol().equalsIgnoreCase("http") && resources.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) == false) {
				return ResponseCode.INSECURE_CONNECTION;
			}
			
			// On an HTTPS address with insecure connections allowed, the connection is given the
			// AcceptAllHostnameVerifier instead of its own verifier.
			if(context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
				HostnameVerifier hostNameVerifier = new AcceptAllHostnameVerifier();
				
				HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
	            httpsURLConnection.setHostnameVerifier(hostNameVerifier);
	            
	            connection = httpsURLConnection;
			}
			else {			
				connection = (HttpURLConnection)url.openConnection();
			}
			
			isURLConnectionSet = true;
			connection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
			
			// On a retry, this header asks the server to close the connection after the response
			// instead of keeping it open for reuse.
			if(numberOfRetries > 0) {
				connection.setRequestProperty("Connection", "close");
			}
			
			connection.setConnectTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("PUT");
			// Declares the exact body size before connect, so the body is streamed without being
			// buffered in full.
			connection.setFixedLengthStreamingMode(postData.length);
			connection.addRequestProperty("Authorization", token);
			connection.addRequestProperty("X-Device-ID", deviceId);			
			connection.connect();
			
			outputStream = new BufferedOutputStream(connection.getOutputStream());
			isOutputStreamSet = true;
			outputStream.write(postData);
			outputStream.flush();
			outputStream.close();
			isOutputStreamSet = false;
			
			// When the task was cancelled, no status is read, and doInBackground stores the null
			// returned below.
			if(!isCancelled()) {
				int responseCodeIn = connection.getResponseCode();
				connection.disconnect();
				isURLConnectionSet = false;
				
				CCAndroidLog.d(context, TAG, "Response Code: " + responseCodeIn);
				
                // Only status 200 counts as success, so 204, for example, maps to FAILURE; 426 and
                // 401 map to their own codes.
                switch(responseCodeIn) {
                case HttpURLConnection.HTTP_OK:
                	responseCode = ResponseCode.SUCCESS;
                    break;
                case 426:
                	responseCode = ResponseCode.UPGRADE_REQUIRED;
                	break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    responseCode = ResponseCode.AUTH_FAILURE;
                    break;
                default:
                    responseCode = ResponseCode.FAILURE;
                }	
                
                return responseCode;
			}
			
			return null;

		} catch(EOFException exception) {
			CCAndroidLog.d(context, TAG, exception.toString());
			
			//
			// Retry the request after releasing the current connection
			//
			if(numberOfRetries < MAX_CONNECTION_RETRIES) {
				// The current stream and connection are released and their flags cleared before
				// recursing, so the finally block of this call does not release them again.
				if(isOutputStreamSet) {
					try {
						outputStream.close();
						isOutputStreamSet = false;
					} catch(IOException closeException) {
						CCAndroidLog.d(context, TAG, closeException.toString());
					}
				}
				
				if(isURLConnectionSet) {
					connection.disconnect();
					isURLConnectionSet = false;
				}
				
				// For example, with a maximum of 1, an EOF at attempt 0 recurses with 1, and a
				// second EOF returns EDIT_FAILURE.
				return editScheduleEntry(token, deviceId, numberOfRetries + 1);
			}

			responseCode = ResponseCode.EDIT_FAILURE;	
		} catch(IOException exception) {
			CCAndroidLog.d(context, TAG, exception.toString());

			responseCode = ResponseCode.EDIT_FAILURE;	
		} finally {
			// Closes the stream when an exception skipped the normal close; a failure here is
			// logged and sets EDIT_FAILURE.
			if(isOutputStreamSet) {
				try {
					outputStream.close();
				} catch(IOException exception) {
					CCAndroidLog.d(context, TAG, exception.toString());

					responseCode = ResponseCode.EDIT_FAILURE;	
				}
			}
			
			if(isURLConnectionSet) {
				connection.disconnect();
			}
		}
						
		return responseCode;
	}
}
