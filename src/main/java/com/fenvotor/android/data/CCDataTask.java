/*
 * Runs one HTTP request per task on the AsyncTask background thread and reports the outcome as a
 * ResponseCode inside a DataResponse that the subclass creates. doInBackground checks credentials
 * and connectivity. executeRequest then builds a connection with createUrlConnection, writes the
 * body with sendRequest, and maps the HTTP status through readResponseCode and mapHttpStatus.
 * Subclasses supply the URL, method, log tag and response object, and may add a body or extra
 * connection settings. An EOFException retries the whole request on a fresh connection, for at
 * most maxRetries extra attempts.
 */
package com.fenvotor.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask;
import com.fenvotor.android.data.user.PasswordResetDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.InsecureConnectionException;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class CCDataTask<Response extends DataResponse> extends AsyncTask<Void, Void, Response> {

    /**
     * Counts extra attempts allowed after an EOFException, not counting the first attempt, so a
     * value of 2 allows up to three requests in total.
     */
    public int maxRetries;
    /**
     * Starts null and is replaced by a fresh response at the start of each doInBackground run,
     * which then returns it.
     */
    public Response response = null;

    private CCDataTask() {
    }

    /**
     * Read timeout in milliseconds, taken from the GENERAL_READ_TIMEOUT integer resource;
     * subclasses may override it.
     */
    public Integer getReadTimeout() {
        return AppHelpers.getResources().getInteger(R.integer.GENERAL_READ_TIMEOUT);
    }



    public CCDataTask(Integer maxRetries) {
        this();
        this.maxRetries = maxRetries;
    }

    /**
     * True until the AsyncTask status reaches FINISHED, which includes a task that has not been
     * executed yet.
     */
    public boolean busy() {
        return this.getStatus() != Status.FINISHED;
    }

    /**
     * A failure to close is only logged, so the caller's original IOException is the one that
     * propagates.
     */
    private void closeOutput(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                CCAndroidLog.d(Model.getInstance().getContext(), getLogTag(), "closeOutput: " + ex.toString());
            }
        }
    }

    public abstract Response createDataResponse();

    /**
     * The response object is created before any check, so every early exit still returns it with a
     * code set. Missing credentials stop the task before the network check, and a missing or
     * disconnected active network stops it before any connection is opened.
     */
    @Override
    public Response doInBackground(Void... params) {
        String accessToken = null;
        String deviceId = null;

        this.response = createDataResponse();

        if (requiresAuth()) {
            accessToken = IdentityManager.getAccessToken(Model.getInstance().getContext());
            deviceId = IdentityManager.getDeviceId(Model.getInstance().getContext());

            if (accessToken == null || deviceId == null) {
                this.response.setResponseCode(ResponseCode.AUTH_FAILURE);
                return ((Response) this.response);
            }

        }

        if (!prepareRequest()) {
            this.response.setResponseCode(ResponseCode.PREPARE_REQUEST_FAILED);
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when no network is active.
            if (networkInfo == null || !networkInfo.isConnected()) {
                this.response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            } else {
                this.response.setResponseCode(executeRequest(accessToken, deviceId));
            }

        }
        return (Response) this.response;
    }

    public byte[] getRequestBody() throws JSONException {
        return null;
    }

    public abstract String getLogTag();

    public abstract String getRequestMethod();

    public abstract String getUrl();

    private boolean prepareRequest() {
        return true;
    }

    /**
     * Returns null when the task was cancelled. An EOFException is rethrown so executeRequest can
     * retry. Any other failure is logged and leaves code at -1, which mapHttpStatus turns into
     * FAILURE.
     */
    public ResponseCode readResponseCode(HttpURLConnection urlConnection) throws IOException, CloneNotSupportedException {
        int code = -1;
        if (isCancelled()) {
            return null;
        } else {
            try {
                code = urlConnection.getResponseCode();
            } catch (EOFException e) {
                throw e;
            } catch (Exception e) {
                CCAndroidLog.DEBUG_LOG(e.getMessage());
            }
            return mapHttpStatus(code);
        }
    }

    /**
     * Only PasswordResetDataTask and its subclasses skip the token and device-id check and the
     * auth headers; subclasses may override this.
     */
    public boolean requiresAuth() {
        return !(this instanceof PasswordResetDataTask);
    }

    /**
     * UpgradeCenterItemTask instances may use plain http URLs. Every other task has an http URL
     * refused unless ALLOW_INSECURE_CONNECTION is set.
     */
    public boolean requiresSecureConnection() {
        return !(this instanceof UpgradeCenterItemTask);
    }

    /**
     * Only 401, 426 and 200 get their own codes. Any other status becomes FAILURE, including
     * another 2xx such as 204 and the -1 left by a failed read.
     */
    public ResponseCode mapHttpStatus(int httpStatus) {
        ResponseCode responseCode;

        switch (httpStatus) {

            case HttpURLConnection.HTTP_UNAUTHORIZED:
                Log.d("CCDataTask", "doInBackground: HTTP_UNAUTHORIZED");
                responseCode = ResponseCode.AUTH_FAILURE;
                break;
            case 426:
                responseCode = ResponseCode.UPGRADE_REQUIRED;
                break;
            case HttpURLConnection.HTTP_OK:
                responseCode = ResponseCode.SUCCESS;
                break;
            default:
                responseCode = ResponseCode.FAILURE;
                break;
        }
        return responseCode;
    }

    /**
     * Hook run after the standard headers are set and before output mode is chosen, so overrides
     * can add headers or change settings.
     */
    public void configureConnection(HttpURLConnection urlConnection) {
    }

    /**
     * A null URL raises MalformedURLException, which executeRequest reports as FAILURE. An http
     * URL on a secure task without ALLOW_INSECURE_CONNECTION raises InsecureConnectionException
     * before any connection is opened.
     */
    private HttpURLConnection createUrlConnection(String sessionId, String deviceId, int retryCount, byte[] requestBody) throws InsecureConnectionException, IOException {

        String apiUrl = getUrl();

        if (apiUrl == null) {
            throw new MalformedURLException("Task not supported");
        }

        URL url = new URL(apiUrl);
        Log.e("apiUrl=>", "" + url.toString());
        if (requiresSecureConnection()) {
            if (url.getProtocol().equalsIgnoreCase("http") && !AppHelpers.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                throw new InsecureConnectionException("Cannot use an insecure URL for secure connections");
            }
        }

        HttpURLConnection urlConnection = null;

        try {
            // With ALLOW_INSECURE_CONNECTION set, https connections get a verifier that defers to
            // the platform default, so the certificate must still match the host name.
            if ((Model.getInstance().getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) &&
                    (url.getProtocol().equalsIgnoreCase("https"))) {
                // Only used when the configuration allows insecure connections
                HostnameVerifier fakeHostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                };
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setHostnameVerifier(fakeHostnameVerifier);
                urlConnection = httpsUrlConnection;
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }


            urlConnection.setReadTimeout(getReadTimeout());
        // Retries ask the server not to keep the connection alive
        if (retryCount > 0) {
            urlConnection.setRequestProperty("Connection", "close");
        }
        // Connect timeout is fixed at 15000 ms (15 seconds), separate from the read timeout
        // resource.
        urlConnection.setConnectTimeout(15000);
        urlConnection.setRequestMethod(getRequestMethod());


            if (requiresAuth()) {
                // The access token is sent as the whole Authorization value; no scheme prefix is
                // added here.
                urlConnection.addRequestProperty("Authorization", sessionId);
                urlConnection.addRequestProperty("X-Device-ID", deviceId);
            }

            configureConnection(urlConnection);

            // Fixed-length streaming sends the body without buffering it and fixes Content-Length
            // at requestBody.length, so sendRequest must write exactly these bytes.
            if (requestBody != null) {
                urlConnection.setDoOutput(true);
                urlConnection.setFixedLengthStreamingMode(requestBody.length);
            }

            return urlConnection;
        } catch (IOException e) {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            throw e;
        }
    }

    private ResponseCode executeRequest(String sessionId, String deviceId) {
        return executeRequest(sessionId, deviceId, 0);
    }

    /**
     * retryCount counts the attempts already made. With maxRetries 2, an EOFException at counts 0
     * and 1 recurses, and one at count 2 returns MAX_RETRIES_REACHED, so at most three requests
     * run. A negative maxRetries returns MAX_RETRIES_REACHED before any request is made.
     */
    private ResponseCode executeRequest(String sessionId, String deviceId, int retryCount) {
        if (retryCount > maxRetries) {
            return ResponseCode.MAX_RETRIES_REACHED;
        }

        ResponseCode responseCode;
        HttpURLConnection urlConnection = null;
        byte[] requestBody;
        try {
            // A JSONException from building the body falls to the generic handler and yields
            // FAILURE.
            requestBody = getRequestBody();
            urlConnection = createUrlConnection(sessionId, deviceId, retryCount, requestBody);
            sendRequest(urlConnection, requestBody);
            responseCode = readResponseCode(urlConnection);
        } catch (EOFException ex) {
            CCAndroidLog.d(Model.getInstance().getContext(), getLogTag(), ex.toString());
            if (retryCount >= maxRetries) {
                responseCode = ResponseCode.MAX_RETRIES_REACHED;
            } else {
                // Nulling the reference after disconnecting keeps the finally block from
                // disconnecting it again once the recursive call returns.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                    urlConnection = null;
                }
                // Retry the request on a new connection
                responseCode = executeRequest(sessionId, deviceId, retryCount + 1);
            }
        } catch (InsecureConnectionException ex) {
            CCAndroidLog.d(Model.getInstance().getContext(), getLogTag(), "executeRequest: " + ex.toString());
            responseCode = ResponseCode.INSECURE_CONNECTION;
        } catch (Exception ex) {
            CCAndroidLog.d(Model.getInstance().getContext(), getLogTag(), "executeRequest: " + ex.toString());
            responseCode = ResponseCode.FAILURE;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * connect() opens the connection before the body is written. The stream is flushed and closed
     * explicitly so the fixed-length body is complete before the response code is read.
     */
    private void sendRequest(HttpURLConnection urlConnection, byte[] requestBody) throws IOException {
        urlConnection.connect();

        if (requestBody != null) {
            OutputStream outputStream = null;
            try {
                outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                outputStream.write(requestBody);
                outputStream.flush();
                outputStream.close();
            } catch (IOException ex) {
                closeOutput(outputStream);
                throw ex;
            }
        }
    }
}
