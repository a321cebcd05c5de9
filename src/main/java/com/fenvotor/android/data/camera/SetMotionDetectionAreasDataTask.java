/*
 * Sends a camera's motion detection areas to the server as a JSON PUT request on a background
 * thread, then hands the result back to the camera model. doInBackground checks the stored
 * credentials and network connectivity, then calls the recursive helper. The helper builds the
 * request body and URL, writes the body, and maps the HTTP status to a ResponseCode. An
 * EOFException starts another attempt with connection reuse turned off, up to the retry limit read
 * from resources. onPostExecute passes the response to the CameraModel unless the task was
 * cancelled.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.MotionDetectionArea;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SetMotionDetectionAreasDataTask extends AsyncTask<Void, Void, SetMotionDetectionAreasDataResponse>{
/******************************************************************************
*  Static Members
******************************************************************************/
    private static final String TAG = "SetMotionDetectionAreasDataTask"; //$NON-NLS-1$
    /**
     * Static, so every instance shares it, and each constructor overwrites it from the integer
     * resource. Attempts are numbered from 0 up to this value, so a value of 2 allows at most
     * three requests (attempts 0, 1 and 2).
     */
    private static int MAX_CONNECTION_RETRIES;

/******************************************************************************
*  Instance Members
******************************************************************************/
    private CameraModel cameraModel = null;
    private Context context = null;
    private Resources resources = null;
    /**
     * The hash is appended to the endpoint URL and is also copied into the response.
     */
    private String cameraHash;
    private ArrayList<MotionDetectionArea> areas;
    
/******************************************************************************
*  Constructors
******************************************************************************/
    @SuppressWarnings("unused")
    private SetMotionDetectionAreasDataTask() { }    
    /**
     * The model and its context are dereferenced here, so both must be non-null. The areas list is
     * kept by reference, as passed in.
     */
    public SetMotionDetectionAreasDataTask(CameraModel cameraModel, String cameraHash, ArrayList<MotionDetectionArea> areas) {
        this();
        this.cameraModel = cameraModel;
        this.cameraHash = cameraHash;
        this.areas = areas;
        this.context = cameraModel.getContext();
        this.resources = context.getResources();
        MAX_CONNECTION_RETRIES = resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

/******************************************************************************
* Public Methods
******************************************************************************/
    @Override
    public final SetMotionDetectionAreasDataResponse doInBackground(Void... v) { 
        // The response is built first, carrying the hash and areas, so every outcome below returns
        // this same object with only its response code changed.
        SetMotionDetectionAreasDataResponse response = new SetMotionDetectionAreasDataResponse(this.cameraHash, this.areas);
        
        // Grab authentication information from storage ...
        String accessToken = IdentityManager.getAccessToken(this.context);
        String deviceID = IdentityManager.getDeviceId(this.context);
        ResponseCode setResponseCode = ResponseCode.NULL;
        
        // A missing token or device ID ends the task with AUTH_FAILURE before any network check or
        // request.
        if(null == accessToken || null == deviceID) {
            setResponseCode = ResponseCode.AUTH_FAILURE;
        }
        else {
            ConnectivityManager connMgr = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when there is no active network, and the null
            // case is treated as NETWORK_FAILURE.
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                // The helper returns null if the task was cancelled after the body was sent, and
                // that null is stored as the response code.
                setResponseCode = this.setMotionDetectionAreas(accessToken, deviceID, response);
            }
            else {
                setResponseCode = ResponseCode.NETWORK_FAILURE;
            }
        }
        response.setResponseCode(setResponseCode);
        
        return response;
    }

    /**
     * This runs on the main thread after doInBackground, so the camera model is only called back
     * from the UI thread.
     */
    @Override
    public final void onPostExecute(SetMotionDetectionAreasDataResponse response) {
        // Don't process a cancelled task ...
        if(this.isCancelled()) {
            return;
        }

        // Process the response ...
        this.cameraModel.processSetMotionDetectionAreasDataResponse(response);
    }

/******************************************************************************
* Helper Methods
******************************************************************************/
    private ResponseCode setMotionDetectionAreas(String accessToken, String deviceID, SetMotionDetectionAreasDataResponse response) {
        // Every request starts at attempt 0, and the overload below raises the count on each
        // retry.
        return this.setMotionDetectionAreas(accessToken, deviceID, response, 0);
    }

    private ResponseCode setMotionDetectionAreas(String accessToken, String deviceID, SetMotionDetectionAreasDataResponse response, int attemptNumber) {
        // This stops the recursion once the attempt count passes the limit, in case a retry
        // arrives here beyond it.
        if(attemptNumber > MAX_CONNECTION_RETRIES) {
            return ResponseCode.EDIT_FAILURE;
        }
        HttpURLConnection urlConnection = null;
        ResponseCode responseCode = ResponseCode.NULL;
        BufferedOutputStream outputStream = null;
        
        try {
            String jsonMotionAreas = "";
            for(MotionDetectionArea area : this.areas) {
                // A comma is added before each area once the joined text is longer than one
                // character. Two areas give {"areas":[A,B]}, and an empty list gives {"areas":[]}.
                if(jsonMotionAreas.length() > 1) {
                    jsonMotionAreas += ",";
                }
                jsonMotionAreas += area.toString();
            }
            
            String postData = "{\"areas\":[" + jsonMotionAreas + "]}";
            CCAndroidLog.d(this.context, TAG, postData);

            // The host name is formatted into the mdarea URL template, and the camera hash is
            // appended as the last path part.
            String urlString = String.format(this.resources.getString(R.string.api_url_cameras_mdarea), this.resources.getString(R.string.api_url_host_name));
            urlString = urlString + this.cameraHash;

            URL url = new URL(urlString);
            Log.e("mdArea=>", "saveApi=>"+url.toString());

            // If we are trying to connect on a insecure channel but that is not allowed then bail out ...
            if(url.getProtocol().equalsIgnoreCase("http") && !this.resources.getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                return ResponseCode.INSECURE_CONNECTION;
            }

            // When insecure connections are allowed, https host names go to the platform default verifier
            if(context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {        
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };
                // The cast is valid because this branch runs only when the protocol is https.
                urlConnection = (HttpsURLConnection)url.openConnection();
                ((HttpsURLConnection)urlConnection).setHostnameVerifier(hostnameVerifier);
            }
            else {        
                urlConnection = (HttpURLConnection)url.openConnection();
            }
            // The read timeout comes from a resource, while the connect timeout below is fixed at
            // 15000 ms.
            urlConnection.setReadTimeout(context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
            if(attemptNumber > 0) {
                // Disable the connection pool in the event of a retry attempt ...
                urlConnection.setRequestProperty("Connection", "close");  
            }
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoOutput(true); 
            urlConnection.setRequestMethod("PUT");
            // The declared length and the bytes written later both come from getBytes() with the
            // default charset. They therefore match for non-ASCII text too, and a mismatch would
            // make the write fail.
            urlConnection.setFixedLengthStreamingMode(postData.getBytes().length);
            urlConnection.addRequestProperty("Authorization", accessToken);
            urlConnection.addRequestProperty("X-Device-ID", deviceID);
            urlConnection.connect();
            outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            
            // Send our streaming output request ...
            outputStream.write(postData.getBytes());
            outputStream.flush();
            // The stream is closed and set to null here so the finally block does not close it a
            // second time.
            outputStream.close();
            outputStream = null;
            
            // Check to see if we got canceled while connecting ...
            if(this.isCancelled()) {
                // We've been cancelled so just return
                return null;
            }

            // Check the response...
            int statusCode = urlConnection.getResponseCode();
            CCAndroidLog.d(this.context, TAG, "Response Code: " + statusCode);
            // Only 200 counts as success. Any other status, including other 2xx codes, falls
            // through to FAILURE.
            switch(statusCode) {
                case 200:  // All good
                    responseCode = ResponseCode.SUCCESS;
                    break;
                case 401:  // Auth Failure
                    responseCode = ResponseCode.AUTH_FAILURE;
                    break;
                case 426:
                	responseCode = ResponseCode.UPGRADE_REQUIRED;
                	break;
                case 450:  // Not found
                    // A 450 reply with the Warning header set to NOT_CONNECTED_REBOOT means a
                    // reboot is needed. Any other 450 is treated as camera not found.
                    String warningHeader = urlConnection.getHeaderField("Warning");
                    if("NOT_CONNECTED_REBOOT".equals(warningHeader)) {
                        responseCode = ResponseCode.NOT_CONNECTED_REBOOT;
                    }
                    else {
                        responseCode = ResponseCode.CAMERA_NOT_FOUND;
                    }
                    break;
                case 451:  // Camera in use
                    responseCode = ResponseCode.CAMERA_IN_USE;
                    break;
                default:   // Generic failure
                    responseCode = ResponseCode.FAILURE;
                    break;
            }
            
        }
        catch(EOFException ex) {
            // This clause comes before the IOException clause because EOFException is a subclass
            // of it. Only this exception leads to a retry.
            CCAndroidLog.d(this.context, TAG, ex.toString());
            if(attemptNumber < MAX_CONNECTION_RETRIES) {
                // Clean up the failed attempt before retrying ...
                if(null != outputStream) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } 
                    catch (IOException e) {
                        CCAndroidLog.d(this.context, TAG, e.toString());
                    }
                }
                
                // Disconnect the failed connection attempt ...
                if(null != urlConnection) {
                    // The failed connection is dropped before recursing, and its variables are set
                    // to null so the finally block does nothing more for this attempt.
                    urlConnection.disconnect();
                    urlConnection = null;
                }
                
                // Try again ...
                return this.setMotionDetectionAreas(accessToken, deviceID, response, attemptNumber + 1);
            }
            // An EOFException on the last allowed attempt (attemptNumber equal to the limit) gives
            // up with EDIT_FAILURE.
            responseCode = ResponseCode.EDIT_FAILURE;
        }
        catch(IOException ex) {
            // Every other I/O error, including a malformed URL, fails at once with no retry.
            CCAndroidLog.d(this.context, TAG, ex.toString());
            responseCode = ResponseCode.EDIT_FAILURE;
        }
        finally {
            if(null != outputStream) {
                try {
                    outputStream.close();
                } 
                catch (IOException e) {
                    CCAndroidLog.d(this.context, TAG, e.toString());
                    // A failed close here replaces the result set earlier, so even a 200 reply
                    // becomes EDIT_FAILURE.
                    responseCode = ResponseCode.EDIT_FAILURE;
                }
            }

            // The connection is disconnected on every path, including the early
            // INSECURE_CONNECTION and cancelled returns.
            if(null != urlConnection) {
                urlConnection.disconnect();
                urlConnection = null;
            }            
        }

        return responseCode;
    }    
}
