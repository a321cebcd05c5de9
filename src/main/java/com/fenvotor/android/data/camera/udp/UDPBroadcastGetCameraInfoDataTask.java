/*
 * Fetches one camera's info over HTTP on a background thread, retrying once with digest
 * authentication when the camera answers 401. It then writes the body, the credentials and an
 * outcome code into the CameraInfo it was built with, and hands the response back to the scanner.
 * Subclasses supply the host, the request and the hook callbacks. The response returned wraps that
 * same CameraInfo instance, so the scanner sees the updates through it.
 */
package com.fenvotor.android.data.camera.udp;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.info.CameraInfo;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AUTH;
import cz.msebera.android.httpclient.auth.AuthenticationException;
import cz.msebera.android.httpclient.auth.MalformedChallengeException;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.HttpResponseException;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

abstract public class UDPBroadcastGetCameraInfoDataTask extends AsyncTask<String, Void, UDPBroadcastGetCameraInfoDataResponse> {
    /**
     * Held weakly so a task still running does not keep the scanner alive; onPostExecute skips the
     * callback once it is gone.
     */
    private WeakReference<UDPBroadcastScanner> scannerRef = null;
    private CameraInfo cameraInfo = null;
    /**
     * Set at the start of doInBackground and copied into cameraInfo only when the outcome is 200.
     */
    private String username = null;
    private String password = null;

    public UDPBroadcastGetCameraInfoDataTask(@NonNull UDPBroadcastScanner scanner, @NonNull CameraInfo cameraInfo) {
        this.scannerRef = new WeakReference<UDPBroadcastScanner>(scanner);
        this.cameraInfo = cameraInfo;
    }

    /**
     * If this or createCameraInfoRequest returns null, no request is sent, result stays null and
     * the outcome is BAD_REQUEST.
     */
    abstract public HttpHost createHttpHost(CameraInfo cameraInfo);

    abstract public HttpGet createCameraInfoRequest();

    abstract public void onPrepare();

    abstract public void onCredentialsMissing();

    abstract public void onSuccess();

    @Override
    public final UDPBroadcastGetCameraInfoDataResponse doInBackground(String... udpScanAuthValues) {
        UDPBroadcastGetCameraInfoDataResponse response = new UDPBroadcastGetCameraInfoDataResponse(cameraInfo);
        // The scanner always passes exactly two values (username, password); any other count takes
        // the built-in fallback below.
        if (udpScanAuthValues != null && udpScanAuthValues.length == 2) {
            this.username = udpScanAuthValues[0];
            this.password = udpScanAuthValues[1];
        } else {
            onPrepare();
            this.username = "admin";
            onCredentialsMissing();
            this.password = "4321";
        }

        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so this null never
        // reaches the scanner.
        if (isCancelled()) {
            return null;
        }

        // Stays 400 when no request is made or an IOException ends it, which maps to BAD_REQUEST.
        Integer resultCode = 400;

        int timeoutConnection = 5000;
        // Only connect and connection-request timeouts are set, so the abort timers are what bound
        // a slow read.
        RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(timeoutConnection).setConnectionRequestTimeout(5000);
        HttpClientBuilder builder = HttpClientBuilder.create();
        builder.setDefaultRequestConfig(requestBuilder.build());

        // Two clients come from the same builder; the first sends the unauthenticated request and
        // the second the authenticated retry.
        HttpClient httpClient1 = builder.build();
        HttpClient httpClient2 = builder.build();
        String result = null;
        HttpHost host = createHttpHost(cameraInfo);
        HttpGet httpGet = createCameraInfoRequest();
        BasicHttpContext localContext = new BasicHttpContext();
        if (host != null && httpGet != null) {
            Timer timer = new Timer();
            Timer timer2 = null;
            try {
                // abort the request if it takes longer than 5 seconds
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (httpGet != null) {
                            httpGet.abort();
                        }
                    }
                }, 5000);
                HttpResponse httpResponse = httpClient1.execute(host, httpGet);
                // Cancelling stops the timer thread so it cannot abort the request later, when it
                // is reused for the retry.
                timer.cancel();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                if (statusCode == 401) {
                    if (isCancelled()) {
                        return null;
                    } else {
                        {
                            // retry with digest authentication
                            Header auth = httpResponse.getFirstHeader(AUTH.WWW_AUTH);
                            DigestScheme digestScheme = new DigestScheme();
                            // A bad challenge throws MalformedChallengeException, which the catch
                            // below maps to 401.
                            digestScheme.processChallenge(auth);
                            Header authHeader = digestScheme.authenticate(new UsernamePasswordCredentials(this.username, this.password), httpGet, localContext);
                            httpGet.addHeader(authHeader);
                            // BasicResponseHandler returns the body for 2xx and throws
                            // HttpResponseException otherwise, for example a second 401 from a
                            // wrong password, which becomes LOGIN_INVALID.
                            ResponseHandler<String> responseHandler = new BasicResponseHandler();
                            timer2 = new Timer();
                            timer2.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (httpGet != null) {
                                        httpGet.abort();
                                    }
                                }
                            }, 5000);
                            result = httpClient2.execute(host, httpGet, responseHandler);
                            timer2.cancel();
                            Context context = Model.getInstance().getContext();
                            onSuccess();
                            resultCode = 200;
                            CCAndroidLog.logDebugWithContext(context, "HTUDPBroadcastGetCameraInfoDataTask", result);
                        }
                    }
                } else {
                    // Any first reply other than 401 is stored as is; a 200's body is read, any
                    // other body is dropped.
                    result = statusCode == 200 ? new BasicResponseHandler().handleResponse(httpResponse) : null;
                    resultCode = statusCode;
                }
            } catch (HttpResponseException e) {
                // For example, a retry answered with 403 yields 403 here and BAD_REQUEST below.
                resultCode = e.getStatusCode();
                timer.cancel();
                if (timer2 != null) {
                    timer2.cancel();
                }
            } catch (AuthenticationException | MalformedChallengeException e) {
                resultCode = 401;
                timer.cancel();
                if (timer2 != null) {
                    timer2.cancel();
                }
            } catch (IOException e) {
                if (timer != null) {
                    timer.cancel();
                }
                if (timer2 != null) {
                    timer2.cancel();
                }
            }
        }

        // Called on every path that reaches here, including with a null result.
        cameraInfo.updateWithResponse(result);
        // Stored credentials are what the scanner falls back to on the next request for this
        // camera.
        if (resultCode == 200) {
            cameraInfo.username = username;
            cameraInfo.password = password;
        }

        // Maps 200 to SUCCESS and 401 to LOGIN_INVALID; any other code, such as 404 or the default
        // 400, gives BAD_REQUEST.
        if (resultCode == 200) {
            cameraInfo.setResponseCode(ResponseCode.SUCCESS);
        } else if (resultCode == 401) {
            cameraInfo.setResponseCode(ResponseCode.LOGIN_INVALID);
        } else {
            cameraInfo.setResponseCode(ResponseCode.BAD_REQUEST);
        }

        return response;
    }

    @Override
    public final void onPostExecute(UDPBroadcastGetCameraInfoDataResponse result) {
        if (!isCancelled() && scannerRef != null && scannerRef.get() != null) {
            scannerRef.get().onCameraInfoDataReceived(result);
        }
    }
}
