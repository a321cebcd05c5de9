/*
 * Runs one settings command for an upgrade center item as an AsyncTask: the constructor starts it
 * on the thread pool, doInBackground sends an HTTP request to the item's device, and onPostExecute
 * routes the outcome to the listener. The URL and method come from the item for the task's type,
 * and the credentials come from the item's username and password. A 401 reply that carries a
 * challenge header is answered once with a hand-built digest Authorization header. The HTTP status
 * is reduced to a ResponseCode, and only a 200 body reaches the listener.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCWeakReference;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.auth.AUTH;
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
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.lang.ref.Reference;

public class UpgradeCenterItemSettingsTask extends CCDataTask
{
    public interface UpgradeCenterItemSettingsTaskListener
    {
        void onSuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type type, Object data, String responseString);
        void onCapabilitySuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, String responseString);
        void onFailure(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type type, ResponseCode responseCode);
    }

    /**
     * Item and listener are held weakly, so either may be gone when the request or the callbacks
     * run; the listener is checked before each callback, while item.get() may be passed on as
     * null.
     */
    private CCWeakReference<UpgradeCenterItem> item;
    public UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type type;
    private CCWeakReference<UpgradeCenterItemSettingsTaskListener> listener;
    /**
     * Opaque payload handed to the item when building the URL and echoed back in onSuccess.
     */
    private Object data;

    @Override
    public final void onPostExecute(Object o) {
        UpgradeCenterItemSettingsDataResponse result = (UpgradeCenterItemSettingsDataResponse) o;

        // A cancelled task reports to no callback, neither success nor failure.
        if (isCancelled()) {
            return;
        }

        if (result != null && result.isSuccess())
        {
            onSuccess(result);
        }
        else
        {
            // A null result, as returned when the item yields a null URL, reaches onFailure with a
            // null code.
            ResponseCode code = (result != null ? result.getResponseCode() : null);
            onFailure(code);
        }
    }

    public UpgradeCenterItemSettingsTask(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type type, Object data, UpgradeCenterItemSettingsTaskListener listener)
    {
        super(0);

        this.item = new CCWeakReference<UpgradeCenterItem>(item);
        this.type = type;
        this.listener = new CCWeakReference<UpgradeCenterItemSettingsTaskListener>(listener);
        this.data = data;

        // Starts execution as the last constructor step, after every field the background thread
        // reads has been set.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void onFailure(ResponseCode responseCode)
    {
        UpgradeCenterItemSettingsTaskListener l = listener.get();
        if (l != null)
        {
            l.onFailure(this, item.get(), type, responseCode);
        }
    }

    private void onSuccess(UpgradeCenterItemSettingsDataResponse dataResponse)
    {
        UpgradeCenterItemSettingsTaskListener l = listener.get();
        if (l == null)
        {
            return;
        }
        // Capability queries go to a separate callback that omits the type and the data.
        if (type == UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_Capabilities)
        {
            l.onCapabilitySuccess(this, item.get(), dataResponse.getResponseBody());
        }
        else
        {
            l.onSuccess(this, item.get(), type, data, dataResponse.getResponseBody());
        }
    }

    @Override
    public final String getLogTag()
    {
        return "UpgradeCenterItemSettingsTask";
    }

    @Override
    public final DataResponse createDataResponse()
    {
        return new UpgradeCenterItemSettingsDataResponse();
    }

    @Override
    public final String getRequestMethod()
    {
        UpgradeCenterItem item = this.item.get();
        // An item that has already been collected yields an empty method, which the switch in
        // executeRequest2 treats as GET.
        return item != null ? item.obtainHTTPMethodForSettingType(type) : "";
    }

    @Override
    public final DataResponse doInBackground(Void... params) {
        return executeRequest2();
    }

    @Override
    public final String getUrl()
    {
        UpgradeCenterItem item = this.item.get();
        // Returns an empty string, not null, when the item is gone, so executeRequest2 goes on
        // with an empty URL.
        return item != null ? item.obtainCommandForSettingType(type, data) : "";
    }

    /**
     * Runs synchronously on the calling thread and builds a response whose code reflects
     * connectivity, the HTTP status or an IO error.
     */
    public final UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsDataResponse executeRequest2() {
        String url = getUrl();
        String method = getRequestMethod();

        if (url == null) {
            return null;
        }
        UpgradeCenterItemSettingsDataResponse dataResponse = new UpgradeCenterItemSettingsDataResponse();

        // With no active connected network it returns NETWORK_FAILURE without attempting any
        // request.
        ConnectivityManager cm = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            dataResponse.setResponseCode(ResponseCode.NETWORK_FAILURE);
            return dataResponse;
        }

        int statusCode = 0;
        String responseString = null;

        // Both values are milliseconds: 5 seconds to connect, 5 to lease a pooled connection and 5
        // to wait between socket reads.
        int connectTimeout = 5000;
        int requestTimeout = 5000;
        RequestConfig config = RequestConfig.custom().setConnectTimeout(connectTimeout).setConnectionRequestTimeout(requestTimeout).setSocketTimeout(requestTimeout).build();

        // This client has no credentials provider; it is used for the digest retry below.
        HttpClientBuilder client_builder = HttpClientBuilder.create();
        client_builder.setDefaultRequestConfig(config);
        HttpClient client = client_builder.build();

        BasicHttpContext localContext = new BasicHttpContext();

        // When the item has an address, requests go to port 80 over plain HTTP on that host;
        // otherwise the client takes the host from the URL itself.
        HttpHost target = null;
        Reference weakRef = this.item;
        if(weakRef != null && this.item.get() != null && this.item.get().ip_address() != null) {
            target = new HttpHost(this.item.get().ip_address(), 80, "http");
        }

        HttpRequestBase request = null;
        // Any method other than POST or PUT, including the empty string, becomes GET.
        switch( method ) {
            case "POST": {
                request = new HttpPost(url);
                break;
            }
            case "PUT": {
                request = new HttpPut(url);
                break;
            }
            case "GET": default: {
                request = new HttpGet(url);
                break;
            }
        }

        // Execute the request with username and password
        String username = "";
        String password = "";
        // The credentials stay empty strings if the item is gone.
        if (this.item.get() != null) {
            username = this.item.get().username();
            password = this.item.get().password();
        }
        CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
        credentialsProvider.setCredentials(AuthScope.ANY, usernamePasswordCredentials);
        // A second client carries the credentials for any host and realm, so the library can
        // answer challenges it supports on the first attempt.
        client_builder = HttpClientBuilder.create();
        client_builder.setDefaultRequestConfig(config);
        client_builder.setDefaultCredentialsProvider(credentialsProvider);
        HttpClient authClient = client_builder.build();

        HttpResponse response = null;
        try {
            if (target == null) {
                response = authClient.execute(request);
            } else {
                response = authClient.execute(target, request);
            }

            // On 401, answer the digest challenge and retry with the plain client
            if (response.getStatusLine().getStatusCode() == 401) {
                // Get the digest scheme
                Header authHeader = response.getFirstHeader(AUTH.WWW_AUTH);
                // Without a WWW-Authenticate header, the 401 response is kept and later maps to
                // AUTH_FAILURE.
                if( authHeader != null ) {
                    DigestScheme digestScheme = new DigestScheme();
                    try {
                        // A malformed challenge is only printed, and authenticate below is still
                        // attempted.
                        digestScheme.processChallenge(authHeader);
                    } catch (MalformedChallengeException e) {
                        e.printStackTrace();
                    }

                    UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
                    Header authorizationHeader = null;
                    try {
                        // Builds the Authorization header from the parsed challenge and adds it to
                        // the same request object before resending.
                        authorizationHeader = digestScheme.authenticate(creds, request, localContext);
                        request.addHeader(authorizationHeader);
                    } catch (AuthenticationException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The retry uses the client without a credentials provider and sends only
                        // the header added above; if it throws, response still holds the 401 and
                        // the result is AUTH_FAILURE.
                        response = client.execute(target, request);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            statusCode = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();
            // The body is decoded as UTF-8; a read failure leaves it null while the status code
            // stands.
            if (entity != null) {
                try {
                    // Get the response
                    String response_string = EntityUtils.toString(entity, "UTF-8");
                    responseString = response_string;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch(IOException e) {
            // An IO failure on the first request is reported as status 400, so a timeout becomes
            // BAD_REQUEST.
            statusCode = 400;
        }

        // Mapping: 200 gives SUCCESS with any body, 400 gives BAD_REQUEST, 401 gives AUTH_FAILURE,
        // and any other status, such as 404 or 500, gives REFRESH_FAILURE with the body dropped.
        if (statusCode == HttpStatus.SC_OK) {
            dataResponse.setResponseCode(ResponseCode.SUCCESS);
            if (responseString != null) {
                dataResponse.setResponseBody(responseString);
            }
        } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            dataResponse.setResponseCode(ResponseCode.BAD_REQUEST);
        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
            dataResponse.setResponseCode(ResponseCode.AUTH_FAILURE);
        } else {
            dataResponse.setResponseCode(ResponseCode.REFRESH_FAILURE);
        }
        return dataResponse;
    }

    /**
     * Inner, non-static response that adds the raw body text; the body stays null unless the
     * status was 200 and the entity was read.
     */
    public class UpgradeCenterItemSettingsDataResponse extends DataResponse
    {
        private String responseBody;

        public final void setResponseBody(String responseBody)
        {
            this.responseBody = responseBody;
        }
        public final String getResponseBody()
        {
            return responseBody;
        }
    }
}
