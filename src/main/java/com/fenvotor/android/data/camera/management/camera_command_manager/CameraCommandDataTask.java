/*
 * Sends one HTTP command to a camera and turns the reply into a ResponseCode for
 * CameraCommandManager. doInBackground runs executeRequest3, which checks connectivity and builds
 * a GET, POST or PUT from the constructor's fields. It can add access-token headers, then sends
 * the request with the manager's username and password as credentials. A 401 reply leads to one
 * retry that carries a digest Authorization header computed from the server's challenge. The HTTP
 * status and the body text decide the code, and onPostExecute hands the response and action name
 * back to the manager unless the task was canceled.
 */
package com.fenvotor.android.data.camera.management.camera_command_manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.utilities.CCUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.AuthenticationException;
import cz.msebera.android.httpclient.auth.MalformedChallengeException;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.IOException;
import java.io.InputStream;

public class CameraCommandDataTask extends CCDataTask {
    private String url;
    private String action;
    private String httpMethodStr;
    private String jsonStr;
    private ContentType contentType;
    /**
     * Copied into the response only when the final status is 200; other outcomes leave the
     * response's next step at 0.
     */
    private int nextStep;
    /**
     * When true, an access token and device id are added as headers; requiresAuth also reports
     * this flag.
     */
    private boolean requiresAuthorization;
    private CameraCommandManager cameraManager;
    private Context context;

    private static final String TAG = CameraCommandDataTask.class.getSimpleName();



    /**
     * Returns null when url is null. Any exception not caught by the inner handlers is logged, and
     * the response is returned with whatever code had been set before the exception.
     */
    public final CameraCommandDataResponse executeRequest3() {
        CameraCommandDataResponse response = null;
        if (url != null) {
            response = new CameraCommandDataResponse();

            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                if (activeNetwork != null && activeNetwork.isConnected()) {
                    // These 5000 ms connect and connection-request timeouts apply only to client1,
                    // which sends the digest retry. client2, which sends the first attempt, is
                    // built with default settings.
                    int timeoutMS = 5000;
                    RequestConfig.Builder requestBuilder = RequestConfig.custom()
                            .setConnectTimeout(timeoutMS)
                            .setConnectionRequestTimeout(timeoutMS)
                            ;

                    HttpClientBuilder builder = HttpClientBuilder.create();
                    builder.setDefaultRequestConfig(requestBuilder.build());
                    builder.build();

                    HttpClient client1 = builder.build();

                    BasicHttpContext localContext = new BasicHttpContext();
                    Log.e(TAG, " password222=>"+url);

                    // A null method string means GET. A method other than GET, POST or PUT, or an
                    // exception while building a body, leaves this null, and the response becomes
                    // FAILURE without any network call.
                    HttpRequestBase httpRequestBase = null;
                    if (httpMethodStr != null) {
                        if (httpMethodStr.equals("GET")) {
                            httpRequestBase = new HttpGet(url);
                        } else if (httpMethodStr.equals("POST")) {
                            httpRequestBase = new HttpPost(url);
                            try {
                                // With no jsonStr, POST and PUT are sent without a body.
                                if (jsonStr != null) {
                                    StringEntity stringEntity = new StringEntity(jsonStr,contentType);
                                    ((HttpPost) httpRequestBase).setEntity(stringEntity);
                                }
                            }
                            catch (Exception e) {
                                httpRequestBase = null;
                            }
                        }
                        else if (httpMethodStr.equals("PUT")) {
                            httpRequestBase = new HttpPut(url);
                            try {
                                if (jsonStr != null) {
                                    StringEntity stringEntity = new StringEntity(jsonStr,contentType);
                                    ((HttpPut) httpRequestBase).setEntity(stringEntity);
                                }
                            }
                            catch (Exception e) {
                                httpRequestBase = null;
                            }
                        }

                    }
                    else {
                        httpRequestBase = new HttpGet(url);
                    }
                    if (httpRequestBase != null) {

                        // The access token goes out as the raw Authorization header value. The
                        // camera's own credentials are supplied separately below.
                        if (requiresAuthorization) {
                            String accessToken = IdentityManager.getAccessToken(this.context);
                            String deviceId = IdentityManager.getDeviceId(this.context);

                            httpRequestBase.addHeader("Authorization", accessToken);
                            httpRequestBase.addHeader("X-Device-ID", deviceId);
                        }

                        // AuthScope.ANY lets client2 answer an authentication challenge from any
                        // host with the manager's username and password.
                        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
                        credentialsProvider.setCredentials(
                                AuthScope.ANY,
                                new UsernamePasswordCredentials(cameraManager.username, cameraManager.password));
                        HttpClient client2 = HttpClientBuilder.create()
                                .setDefaultCredentialsProvider(credentialsProvider)
                                .build();

                        int responseStatusCode;
                        String responseBody = null;
                        try {
                            // Execute the request
                            HttpResponse httpResponse = client2.execute(httpRequestBase);
                            // A 401 here means client2's own handling did not get through. A
                            // digest header is then computed from the WWW-Authenticate challenge
                            // and the request is sent again.
                            if (httpResponse.getStatusLine().getStatusCode() == 401) {
                                // Retry with a digest Authorization header built from the challenge
                                Header headerreq = httpResponse.getFirstHeader("WWW-Authenticate");
                                DigestScheme digstscheme = new DigestScheme();
                                try {
                                    // Failures in the challenge, header or retry steps are only
                                    // printed, and the following steps still run. If the retry
                                    // throws, the 401 response is kept.
                                    digstscheme.processChallenge(headerreq);
                                } catch (MalformedChallengeException ex) {
                                    ex.printStackTrace();
                                }
                                UsernamePasswordCredentials creds = new UsernamePasswordCredentials(cameraManager.username, cameraManager.password);

                                try {
                                    // The header is added to the same request object, so the retry
                                    // also carries any token headers added earlier.
                                    httpRequestBase.addHeader(digstscheme.authenticate(creds, httpRequestBase, localContext));
                                } catch (final AuthenticationException ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    httpResponse = client1.execute(httpRequestBase);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // This reads from whichever response came last, the first attempt or
                            // the digest retry.
                            responseStatusCode = httpResponse.getStatusLine().getStatusCode();

                            HttpEntity entity = httpResponse.getEntity();
                            if (entity != null) {
                                try {
                                    InputStream inputStream = entity.getContent();
                                    responseBody = CCUtils.INSTANCE.createResponseBodyFromInputStream(inputStream);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (responseBody != null) {
                                    CCAndroidLog.logDebugWithContext(this.context, TAG, responseBody);
                                    // Any body containing "Error" counts as 401 whatever the HTTP
                                    // status. For example, a 200 reply whose body contains "Error"
                                    // ends as AUTH_FAILURE, not SUCCESS.
                                    if (responseBody.contains("Error")) {
                                        responseStatusCode = 401;
                                    }
                                }
                            }
                        }
                        // Catch exceptions
                        catch (IOException ex) {
                            Log.e(TAG, " password11=>" + ex.getMessage());
                            // An IOException from the first send, or from building the client, is
                            // treated as 400 and ends as BAD_REQUEST.
                            responseStatusCode = 400;
                        }
                        Log.e(TAG, " password22=>" + responseStatusCode);
                        // Only success carries the body and next step; failure responses get just
                        // a code.
                        if (responseStatusCode == 200) {
                            response.setResponseCode(ResponseCode.SUCCESS);
                            response.setResponseBody(responseBody);
                            response.setNextStep(nextStep);
                        } else {
                            ResponseCode responseCode = ResponseCode.FAILURE;
                            // 401 maps to AUTH_FAILURE and 400 to BAD_REQUEST. Any other status,
                            // such as 404 or 500, falls to the default and becomes
                            // REFRESH_FAILURE.
                            switch (responseStatusCode) {
                                case 401:
                                    responseCode = ResponseCode.AUTH_FAILURE;
                                    break;
                                case 400:
                                    responseCode = ResponseCode.BAD_REQUEST;
                                    break;
                                default:
                                    responseCode = ResponseCode.REFRESH_FAILURE;
                                    break;
                            }
                            response.setResponseCode(responseCode);
                        }
                    } else {
                        // Reached when the request could not be built for an unsupported method or
                        // a failed body.
                        response.setResponseCode(ResponseCode.FAILURE);
                    }
                } else {
                    response.setResponseCode(ResponseCode.NETWORK_FAILURE);
                }
            }
            catch (Exception e) {
                Log.e("exception=>",e.toString());

            }
        }
        return response;
    }






    /**
     * The authorize flag decides whether the access-token headers are sent. contentType is used
     * only for POST and PUT bodies.
     */
    public CameraCommandDataTask(String url, Context context, CameraCommandManager cameraCommandManager, String action, String httpMethodStr, String jsonStr, ContentType contentType, int nextStep, boolean authorize) {
        super(5);
        this.url = url;
        this.context = context;
        this.cameraManager = cameraCommandManager;
        this.action = action;
        this.httpMethodStr = httpMethodStr;
        this.jsonStr = jsonStr;
        this.contentType = contentType;
        this.nextStep = nextStep;
        this.requiresAuthorization = authorize;
    }

    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final DataResponse createDataResponse() {
        return new CameraCommandDataResponse();
    }

    /**
     * Returns null because the method is held in httpMethodStr and read by executeRequest3.
     */
    @Override
    public final String getRequestMethod() {
        return null;
    }

    /**
     * Returns null because the target is held in url and read by executeRequest3.
     */
    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final boolean requiresAuth() {
        return requiresAuthorization;
    }

    @Override
    public final DataResponse doInBackground(Void... voids) {
        // The whole request runs synchronously here, so the result can be null when url is null.
        CameraCommandDataResponse cameraCommandResponse = executeRequest3();
        return cameraCommandResponse;
    }

    @Override
    public final void onPostExecute(Object result) {
        // This is run in the ui thread
        CameraCommandDataResponse cameraCommandDataResponse = (CameraCommandDataResponse) result;
        // A canceled task delivers nothing to the manager.
        if (!isCancelled()) {
            Log.e("executeRetrieveCameraIPCommand ", "password5=>" +cameraCommandDataResponse.getResponseCode()+"=>"+action);
            // The action string is passed along so the manager can match the response to the
            // command that produced it.
            cameraManager.handleActionResponse(cameraCommandDataResponse, action);
        }
    }
}
