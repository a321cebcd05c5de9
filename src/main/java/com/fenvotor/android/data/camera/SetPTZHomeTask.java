/*
 * Posts a camera hash as JSON to the PTZ home endpoint on a background thread, then hands the
 * outcome to the camera model on the main thread. Only the two-argument constructor sets the
 * context and resources that the request depends on, and it also loads the retry limit.
 * doInBackground checks credentials and connectivity before calling the recursive sender. The
 * sender maps the HTTP status to a ResponseCode and retries after end-of-stream errors.
 * onPostExecute passes the resulting SetPTZHomeTaskResponse to the model unless the task was
 * cancelled.
 */
package com.fenvotor.android.data.camera;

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
import com.fenvotor.android.model.camera.CameraModel;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * An AsyncTask for setting a camera's PTZ home position and processing the response.
 */
public class SetPTZHomeTask extends AsyncTask<Void, Void, Object> {
    private static final String TAG = "SendPTZTask";
    private CameraModel cameraModel = null;
    private String cameraHash = null;
    private Context context = null;
    private Resources resources = null;
	/**
	 * Static, so it is shared by every task instance; each constructed task overwrites it with the
	 * resource value.
	 */
	private static int MAX_CONNECTION_RETRIES;
    private static final String PROTOCOL_HTTP = "http";
    private static final String PROTOCOL_HTTPS = "https";

    /**
     * Creates a new SetPTZHomeTask.
     */
    public SetPTZHomeTask() {}
    
    public SetPTZHomeTask(final CameraModel cameraModel_in, final String cameraHash_in) {
        this();
        
		this.cameraModel = cameraModel_in;
		this.cameraHash = cameraHash_in;
		
		this.context = cameraModel_in.getContext();
        this.resources = context.getResources();
        MAX_CONNECTION_RETRIES = resources.getInteger(
                R.integer.MAX_CONNECTION_RETRIES);
    }

    /**
     * Sends the PTZ home request for the camera when credentials and a
     * network connection are available.
     * 
     * @param params   no parameters used for this task
     * @return         the response of this task
     * @see            DataResponse
     */
    @Override
    public final Object doInBackground(final Void... params) {
        String accessToken = null;
        String deviceID = null;
        accessToken = IdentityManager.getAccessToken(context);
        deviceID = IdentityManager.getDeviceId(context);

        // The response is tagged with the camera hash before any check, so every outcome, failures
        // included, carries it.
        final DataResponse response = new SetPTZHomeTaskResponse(this.cameraHash);
        // A missing token or device id yields AUTH_FAILURE without touching the network, and a
        // missing active connection yields NETWORK_FAILURE.
        if (accessToken != null && deviceID != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // The sender returns null if the task is cancelled mid-request, so the stored code
                // can be null here.
                response.setResponseCode(sendPTZcamera(accessToken, deviceID));
                CCAndroidLog.d(context, TAG, "RESPONSE : "
                        + response.getResponseCode());
            } else {
                response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            }
        } else {
            response.setResponseCode(ResponseCode.AUTH_FAILURE);
        }

        return response;
    }

    /**
     * Delegates post execution handling of the DataResponse to the registered
     * model.
     * 
     * @param response the DataResponse of the task
     * @see            DataResponse
     */
    @Override
    public final void onPostExecute(final Object response) {
        if (!isCancelled()) {
        	// The cast holds because doInBackground always returns a SetPTZHomeTaskResponse.
        	cameraModel.processSetPTZHomeTaskResponse((SetPTZHomeTaskResponse) response);
        }
    }
    
    private ResponseCode sendPTZcamera(String accessToken, String deviceID) {
    	// Starts the first attempt with zero prior attempts.
    	return sendPTZcamera(accessToken, deviceID, 0);    	
    }

    /**
     * Sends the PTZ home request to the server.
     * 
     * @param accessToken the access token of the user
     * @param deviceID the id of this device
     * @param retries the number of attempts already made
     * @return the response code of the request attempt, or null if the task was cancelled
     * @see            ResponseCode
     */
    private ResponseCode sendPTZcamera(String accessToken, String deviceID, int retries) {
    	// retries counts attempts already made; an EOF retry is only scheduled while retries is
    	// below the limit, so at most limit plus one attempts run, e.g. a limit of 2 allows
    	// attempts at retries 0, 1 and 2.
    	if (retries > MAX_CONNECTION_RETRIES) {
    		return ResponseCode.FAILURE;
    	}

    	ResponseCode result = ResponseCode.NULL;
    	
        HttpURLConnection httpURLConnection = null;
        HttpsURLConnection httpsURLConnection = null;

        URL url = null;

        BufferedOutputStream output = null;

        // Set when the request failed with an EOFException and may be retried
        boolean retryableError = false;

        try {
        	// The PTZ path resource is a format string into which the host name is substituted.
        	url = new URL(String.format(resources.getString(R.string.api_url_cameras_ptz),
                    resources.getString(R.string.api_url_host_name)));

            JSONObject jsonPayload = new JSONObject();
            try {
            	jsonPayload.put(resources.getString(R.string.json_field_camera_hash), this.cameraHash);
            } catch (final Exception e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(context, TAG, e.getMessage());
                }
                jsonPayload = null;
            }
            
            // A payload that could not be built fails immediately and is never retried.
            if (jsonPayload == null) {
                return ResponseCode.FAILURE;
            }

            CCAndroidLog.d(context, TAG, "Data: " + jsonPayload.toString());
            // The bytes are computed once so the fixed streaming length set below matches exactly
            // what is written.
            final byte[] jsonPayloadBytes = jsonPayload.toString().getBytes();

            // Plain http is refused with INSECURE_CONNECTION before any connection opens unless
            // the insecure flag is set.
            if (url.getProtocol().equalsIgnoreCase(PROTOCOL_HTTP)
                    && !resources.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                return ResponseCode.INSECURE_CONNECTION;
            }

            // The custom verifier only delegates to the platform default, so host name checking
            // behaves as it would without it.
            if (context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)
                    && url.getProtocol().equalsIgnoreCase(PROTOCOL_HTTPS)) {
                // Create a new HostnameVerifier
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        // Validate the host name with the platform's default verifier
                        return HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(hostname, session);
                    }
                };
                // Tell the URLConnection to use our HostnameVerifier
                httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.setHostnameVerifier(hostnameVerifier);
                // Both references point at one connection, so the rest of the method handles http
                // and https alike.
                httpURLConnection = httpsURLConnection;
            } else {
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }

            httpURLConnection.setReadTimeout(context.getResources().getInteger(
                    R.integer.GENERAL_READ_TIMEOUT));

            // Ask the server to close this connection on any retry
            if (retries > 0) {
                httpURLConnection.setRequestProperty("Connection", "close");
            }

            // CONNECT TIMEOUT units is in milliseconds
            httpURLConnection.setConnectTimeout(15000);
            
            // Output must be enabled before getOutputStream can be used for the POST body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");

            // Stream the body with a fixed length
            httpURLConnection.setFixedLengthStreamingMode(jsonPayloadBytes.length);
            httpURLConnection.addRequestProperty("Authorization", accessToken);
            httpURLConnection.addRequestProperty("X-Device-ID", deviceID);

            httpURLConnection.connect();

            output = new BufferedOutputStream(httpURLConnection.getOutputStream());
            output.write(jsonPayloadBytes);
            output.flush();
            output.close();
            // Nulling the stream after a successful close keeps the finally block from closing it
            // again.
            output = null;

            // Cancellation is checked after the body is sent but before waiting on the status; the
            // null return skips the status mapping.
            if (isCancelled()) {
                return null;
            }
            // getResponseCode blocks until the server answers; the connection is then released and
            // nulled so cleanup skips it.
            int responseCode = httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
            httpURLConnection = null;
            
            CCAndroidLog
                    .d(context, TAG, "Response Code: " + responseCode);

            // 200 maps to SUCCESS, 400 and 401 to AUTH_FAILURE, 426 to UPGRADE_REQUIRED, and
            // anything else, e.g. 500, to EDIT_FAILURE.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                	result = ResponseCode.SUCCESS;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                	result = ResponseCode.AUTH_FAILURE;
                	break;
                case 426:
					result = ResponseCode.UPGRADE_REQUIRED;
					break;
                default:
                	result = ResponseCode.EDIT_FAILURE;
            }
        } 
		catch (final EOFException  e) {
			CCAndroidLog.d(context, TAG, e.toString());
			result = ResponseCode.FAILURE;
			// This handler precedes the IOException one because EOFException is a subclass; with a
			// limit of 2, an EOF at retries 2 ends with FAILURE instead of retrying.
			retryableError = (retries < MAX_CONNECTION_RETRIES);
		}
        catch (final IOException e) {
			CCAndroidLog.d(context, TAG, e.toString());
            result = ResponseCode.FAILURE;
            // Other I/O errors such as timeouts or refused connections fail without retrying.
            retryableError = false;
        } 
		finally {
            // The stream is still open here only when an exception struck between creating it and
            // closing it.
            if (output != null) {
				try {
                    output.close();
					output = null;
                } catch (final IOException e) {
                	CCAndroidLog.d(context, TAG, e.toString());
                	result = ResponseCode.FAILURE;
                }
            }

			// The retry runs inside finally, so its result replaces this attempt's FAILURE;
			// recursion depth is bounded by the retry limit.
			if (retryableError) {
				if (httpURLConnection != null) {
					httpURLConnection.disconnect();
				} else {
					url = null;
					output = null;
				}
				// The next attempt sees retries above zero and so sends the Connection: close
				// header.
				result = sendPTZcamera(accessToken, deviceID, retries + 1);

				if (output != null) {
					try {
						output.close();
					} catch (final IOException e) {
						CCAndroidLog.d(context, TAG, e.toString());
					}
				}
			}

			// Releases the connection on every exit path, including the early returns inside the
			// try block.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
				httpURLConnection = null;
			}
        } 

        return result;
    }
}
