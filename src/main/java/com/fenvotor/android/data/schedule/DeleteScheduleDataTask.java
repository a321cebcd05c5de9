/*
 * Sends an HTTP DELETE for one schedule and reports only a status code back to the schedule model;
 * the schedule is named by its hash appended to the schedules endpoint. doInBackground checks for
 * an access token, a device id and a connected network before calling the recursive
 * deleteSchedule. That method opens the connection and sends the request, then maps the reply
 * status without reading any body. An EOFException repeats the request at the next depth until the
 * retry limit, and onPostExecute hands the response to the model unless the task was cancelled.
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

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Deletes a schedule.
 */
public class DeleteScheduleDataTask extends AsyncTask<Void, Void, DeleteScheduleDataResponse> {
    private static final String TAG = "DeleteScheduleDataTask";
    /**
     * Static, so every instance shares it and each two-argument constructor rewrites it from
     * resources; a task built with the no-argument constructor uses the value last stored, or 0.
     */
    private static int MAX_CONNECTION_RETRIES;

    private ScheduleModel scheduleModel = null;
    private ScheduleProfile schedule = null;
    private Context context = null;
    private Resources resources = null;
    
    public DeleteScheduleDataTask() {
        super();
    }

    /**
     * The model must be non-null and have a context, since context, resources and the retry limit
     * come from it.
     */
    public DeleteScheduleDataTask(ScheduleModel scheduleModel, ScheduleProfile schedule) {
        this();
        this.schedule = schedule;
        this.scheduleModel = scheduleModel;
        this.context = this.scheduleModel.getContext();
        this.resources = this.context.getResources();
        DeleteScheduleDataTask.MAX_CONNECTION_RETRIES = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

    @Override
    public final DeleteScheduleDataResponse doInBackground(Void... params) {
        String accessToken = IdentityManager.getAccessToken(this.context);
        String deviceIdentifier = IdentityManager.getDeviceId(this.context);
        DeleteScheduleDataResponse response = new DeleteScheduleDataResponse();

        ResponseCode responseCode;
        if (accessToken != null && deviceIdentifier != null) {
            ConnectivityManager connMgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Send the delete request to the server
                responseCode = this.deleteSchedule(accessToken, deviceIdentifier);
            } else {
                responseCode = ResponseCode.NETWORK_FAILURE;
            }
        } else  {
            responseCode = ResponseCode.AUTH_FAILURE;
        }
        // A null from deleteSchedule means the task was cancelled before the reply was read, and
        // it is stored as is.
        response.setResponseCode(responseCode);

        return response;
    }

    @Override
    public final void onPostExecute(DeleteScheduleDataResponse response) {
        // A cancelled task does not call back into the model.
        if (!this.isCancelled()) {
            this.scheduleModel.processDeleteScheduleDataResponse(response);
        }
    }


    // Private Methods

    private ResponseCode deleteSchedule(String accessToken, String deviceIndentifier) {
        return deleteSchedule(accessToken, deviceIndentifier, 0);
    }

    /**
     * One attempt per call. For example, with a limit of 1, an EOF at depth 0 retries once and an
     * EOF at depth 1 gives DELETE_FAILURE, while other failures give FAILURE.
     */
    private ResponseCode deleteSchedule(String accessToken, String deviceIndentifier, int depth) {
        // Check for too many retries
        ResponseCode returnCode = ResponseCode.DELETE_FAILURE;
        // Beyond the limit the result is DELETE_FAILURE without sending a request.
        if (depth > DeleteScheduleDataTask.MAX_CONNECTION_RETRIES) {
            return returnCode;
        }

        // Initialize
        returnCode = ResponseCode.NULL;
        HttpURLConnection urlConnection = null;

        try {
            // Build the URL from the schedule hash
            String scheduleHash = this.schedule.getScheduleHash();
            // Without a schedule hash there is no URL to build, so the result is DELETE_FAILURE
            // before any connection is opened.
            if (scheduleHash == null) {
                return ResponseCode.DELETE_FAILURE;
            }
            // The hash is appended directly after the formatted endpoint, so the endpoint string
            // must already end where the hash starts.
            URL url = new URL(String.format(this.resources.getString(R.string.api_url_schedules), this.resources.getString(R.string.api_url_host_name)) + scheduleHash);

                            //If HTTP, abort
            if (url.getProtocol().equalsIgnoreCase("http") && !this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)){
                return ResponseCode.INSECURE_CONNECTION;
            }
            // When insecure connections are allowed, set the hostname verifier for HTTPS.
            if (this.context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && url.getProtocol().equalsIgnoreCase("https")) {
                // With insecure connections allowed, HTTPS connections use
                // DeleteScheduleHostnameVerifier, which defers to the default verifier.
                javax.net.ssl.HostnameVerifier hostnameVerifier = new DeleteScheduleHostnameVerifier();
                javax.net.ssl.HttpsURLConnection httpUrlConnection = (HttpsURLConnection)url.openConnection();
                httpUrlConnection.setHostnameVerifier(hostnameVerifier);
                urlConnection = httpUrlConnection;
            }
            else{
                urlConnection = (HttpURLConnection)url.openConnection();
            }            

            // Set timeout
            urlConnection.setReadTimeout(this.context.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));
            if (depth > 0) {
                // Retries ask for the connection to be closed after the reply rather than kept for
                // reuse.
                urlConnection.setRequestProperty("Connection", "close");
            }
            urlConnection.setConnectTimeout(15000); // 15s connect timeout

            // Set DELETE method and headers
            urlConnection.setRequestMethod("DELETE"); // Set to DELETE method
            urlConnection.addRequestProperty("Authorization", accessToken);
            urlConnection.addRequestProperty("X-Device-ID", deviceIndentifier);
            // Method and headers must be set before connect; no body is sent.
            urlConnection.connect();

            // Get response
            if (!this.isCancelled()) {
                // Get response
                int responseCode = urlConnection.getResponseCode();
                // Only the status is used, so the connection is dropped right away and cleared so
                // the finally block skips it.
                urlConnection.disconnect();
                urlConnection = null;

                // Setup return code
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    returnCode = ResponseCode.SUCCESS;
                } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    returnCode = ResponseCode.AUTH_FAILURE;
                } else if (responseCode == 426) { // HTTP_UPGRADE_REQUIRED
                    returnCode = ResponseCode.UPGRADE_REQUIRED;
                }else {
                    returnCode = ResponseCode.FAILURE;
                }
            } else {
                // Cancelled: no result code
                returnCode = null;
            }
        } catch (EOFException x) {
            // Retry on EOF until the retry limit is reached
            CCAndroidLog.d(this.context, TAG, x.toString());
            if (depth >= DeleteScheduleDataTask.MAX_CONNECTION_RETRIES) {
                returnCode = ResponseCode.DELETE_FAILURE;
            } else {
                // The connection is released before retrying so the next attempt opens a new one.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    urlConnection = null;
                }
                returnCode = this.deleteSchedule(accessToken, deviceIndentifier, depth + 1);
            }
        } catch (IOException x) {
            // Only IOException and its subclasses, such as a malformed URL, end as FAILURE here;
            // any other exception leaves the method.
            CCAndroidLog.d(this.context, TAG, x.toString());
            returnCode = ResponseCode.FAILURE;
        }  finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return returnCode;
    }
}
