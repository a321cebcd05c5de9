/*
 * Deletes one schedule entry on the server from a background thread and hands the outcome back to
 * the schedule model. doInBackground first checks for stored credentials and an active network.
 * deleteScheduleEntry then builds the entry URL from string resources plus the hash, sends an HTTP
 * DELETE and maps the status to a ResponseCode. Only end-of-stream failures are retried, by
 * recursion with an attempt counter. onPostExecute passes the wrapped response to the model unless
 * the task was cancelled.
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

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DeleteScheduleEntryDataTask extends AsyncTask<Void, Void, DeleteScheduleEntryDataResponse> {
    static final private String TAG = "DeleteScheduleEntryDataTask";
    /**
     * Static, so every instance shares it; each two-argument constructor overwrites it from the
     * integer resource, and it stays 0 until one runs.
     */
    static private int MAX_CONNECTION_RETRIES;

    private ScheduleModel scheduleModel = null;
    private String entryHash = null;
    private Context context = null;
    private Resources resources = null;

    public DeleteScheduleEntryDataTask() {}
    /**
     * The model must be non-null and supply a context, since the context and resources are read
     * from it here.
     */
    public DeleteScheduleEntryDataTask(ScheduleModel model, String hash) {
        this();
        this.entryHash = hash;
        this.scheduleModel = model;
        this.context = this.scheduleModel.getContext();
        this.resources = this.context.getResources();
        MAX_CONNECTION_RETRIES = this.resources.getInteger(R.integer.MAX_CONNECTION_RETRIES);
    }

    @Override
    final public DeleteScheduleEntryDataResponse doInBackground(Void... voids) {
        String accessToken = IdentityManager.getAccessToken(context);
        String deviceId = IdentityManager.getDeviceId(context);
        DeleteScheduleEntryDataResponse response = new DeleteScheduleEntryDataResponse(entryHash);
        ResponseCode responseCode = ResponseCode.NULL;

        // A missing token or device id gives AUTH_FAILURE without touching the network; a missing
        // or unconnected network gives NETWORK_FAILURE.
        if (accessToken != null && deviceId != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnected()) {
                responseCode = DeleteScheduleEntryDataTask.this.deleteScheduleEntry(accessToken, deviceId);
            } else {
                responseCode = ResponseCode.NETWORK_FAILURE;
            }
        } else {
            responseCode = ResponseCode.AUTH_FAILURE;
        }

        // The hash is set at construction, so the model can match the result to its entry even on
        // failure.
        response.setResponseCode(responseCode);

        return response;
    }

    @Override
    final public void onPostExecute(DeleteScheduleEntryDataResponse response) {
        // A cancelled task gives the model no callback at all.
        if (!this.isCancelled()) {
            scheduleModel.processDeleteScheduleEntryDataResponse(response);
        }
    }

    private ResponseCode deleteScheduleEntry(String accessToken, String deviceId) {
        return deleteScheduleEntry(accessToken, deviceId, 0);
    }

    /**
     * attempt counts from 0. With MAX_CONNECTION_RETRIES of 3, repeated EOFExceptions send
     * requests at attempts 0 to 3, and the fourth failure returns DELETE_FAILURE.
     */
    private ResponseCode deleteScheduleEntry(String accessToken, String deviceId, int attempt) {
        if (attempt > MAX_CONNECTION_RETRIES) {
            return ResponseCode.DELETE_FAILURE;
        }

        ResponseCode responseCode = ResponseCode.NULL;
        HttpURLConnection urlConnection = null;

        try {
            if (this.entryHash == null) {
                return ResponseCode.DELETE_FAILURE;
            }

            // The hash is appended after the entries URL pattern is formatted with the host name,
            // so the pattern must end where the hash begins.
            final URL url = new URL(
                    String.format(resources.getString(R.string.api_url_entries),
                            resources.getString(R.string.api_url_host_name)) + this.entryHash);

            // A plain http URL is refused before any connection opens unless the insecure flag is
            // set.
            if (url.getProtocol().equalsIgnoreCase("http")
                    && !context.getResources().getBoolean(
                    R.bool.ALLOW_INSECURE_CONNECTION)) {
                return ResponseCode.INSECURE_CONNECTION;
            }

            if (context.getResources().getBoolean(
                    R.bool.ALLOW_INSECURE_CONNECTION)
                    && url.getProtocol().equalsIgnoreCase("https")) {
                // Insecure mode: HTTPS host names are checked by the platform default verifier
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname,
                                          SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };

                HttpsURLConnection httpsConnection =
                        (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(hostnameVerifier);
                urlConnection = httpsConnection;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setReadTimeout(context
                    .getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT));

            // Retries ask the server to close the connection, so each retry does not keep reusing
            // a connection that might end early.
            if (attempt > 0) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("DELETE");
            urlConnection.addRequestProperty("Authorization", accessToken);
            urlConnection.addRequestProperty("X-Device-ID", deviceId);

            urlConnection.connect();

            // When the task is cancelled after connecting, null is returned; onPostExecute then
            // does not deliver it.
            if (isCancelled()) {
                urlConnection.disconnect();
                return null;
            }

            int apiResponseCode = urlConnection.getResponseCode();
            urlConnection.disconnect();

            // Only 200 counts as success. Other 2xx codes such as 204 map to FAILURE, 401 maps to
            // AUTH_FAILURE and 426 maps to UPGRADE_REQUIRED.
            if (apiResponseCode != 200) {
                switch (apiResponseCode) {
                    case 401:
                        responseCode = ResponseCode.AUTH_FAILURE;
                        break;

                    case 426:
                        responseCode = ResponseCode.UPGRADE_REQUIRED;
                        break;

                    default:
                        responseCode = ResponseCode.FAILURE;
                        break;
                }
            } else {
                responseCode = ResponseCode.SUCCESS;
            }
        } catch (EOFException e) {
            CCAndroidLog
                    .d(context, TAG, e.toString());

            if (attempt < MAX_CONNECTION_RETRIES) {
                if(urlConnection != null) {
                    urlConnection.disconnect();
                }

                responseCode = deleteScheduleEntry(accessToken, deviceId, ++attempt);
            } else {
                responseCode = ResponseCode.DELETE_FAILURE;
            }
        } catch (IOException e) {
            CCAndroidLog
                    .d(context, TAG, e.toString());
            responseCode = ResponseCode.FAILURE;
        } finally {
            // Disconnect runs on every exit path, including early returns and returns after the
            // recursive retry.
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return responseCode;
    }
}
