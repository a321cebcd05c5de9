/*
 * Uploads a local file to a device over HTTP and reports start, progress, streamed replies and the
 * final outcome to a listener. The background step calls onUploadStart, then picks one of two
 * paths by isMultipart: an OkHttp request with a counted body, or an Apache HttpClient request
 * that is first sent without a body and resent with the file after a 401 digest challenge. Both
 * paths return a response that holds only a ResponseCode, and on a successful reply the item's
 * onUploadComplete may decide that code from the body. The post-execute step turns the code into
 * onUploadSuccess or onUploadFailure, then drops the listener so later progress goes nowhere.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.utilities.CCLog;
import com.fenvotor.android.utilities.CountingRequestBody;
import com.fenvotor.android.utilities.OKHTTPUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.entity.EntityBuilder;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Holds the item and listener weakly so a pending upload does not keep them alive, and implements
 * UploadProgressListener so body wrappers can be handed this operation for progress.
 */
public class UpgradeCenterOperation_Upload extends UpgradeCenterOperation implements UploadProgressListener {

    private WeakReference<UpgradeCenterItem> upgradeItem;
    private UpgradeCenterOperation_Upload_Object obj;
    private WeakReference<UpgradeCenterOperation_Upload_Listener> listener;
    /**
     * Passed back unchanged in every listener callback and to the item's onUploadComplete.
     */
    private UpgradeCenterItem.UpgradeCenterOperation_Task_Type type;

    /**
     * Carries only the ResponseCode set through DataResponse; doInBackground returns one on every
     * path, and onPostExecute casts its result back to this type.
     */
    public class UpgradeCenterOperation_Upload_Response extends DataResponse {


    }


    /**
     * Upload settings, fixed once built; timeoutInSeconds is always 300 and partName always
     * "UploadedFile", since the constructor takes neither.
     */
    public static class UpgradeCenterOperation_Upload_Object {
        public final String key;
        public final String fileUrl;
        /**
         * Read only by the non-multipart path, which connects to it on port 80 over http.
         */
        public final String host;
        public final long timeoutInSeconds;
        public final String partName;
        public final String fileName;
        public final String url;
        public final String method;
        /**
         * Selects the OkHttp path; useCustomMultipart and readStreamResponse are read only on that
         * path.
         */
        public final boolean isMultipart;
        public final boolean useCustomMultipart;
        public final boolean readStreamResponse;


        public UpgradeCenterOperation_Upload_Object(String key, String fileUrl, String host, String fileName, String url, String method, boolean isMultipart, boolean useCustomMultipart, boolean readStreamResponse) {
            this.key = key;
            this.fileUrl = fileUrl;
            this.host = host;
            this.timeoutInSeconds = 300;
            this.partName = "UploadedFile";
            this.fileName = fileName;
            this.url = url;
            this.method = method;
            this.isMultipart = isMultipart;
            this.useCustomMultipart = useCustomMultipart;
            this.readStreamResponse = readStreamResponse;
        }
    }

    public UpgradeCenterOperation_Upload(UpgradeCenterOperation_Upload_Object obj, UpgradeCenterItem upgradeCenterItem, UpgradeCenterOperation_Upload_Listener listener, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type) {
        super();
        this.obj = obj;
        this.upgradeItem = new WeakReference<>(upgradeCenterItem);
        this.listener = new WeakReference<>(listener);
        this.type = type;
    }


    @Override
    public final Object doInBackground(Object[] params) {
        // The start callback fires before a path is chosen, so it comes even when the request
        // later throws.
        this.listener.get().onUploadStart(this, this.upgradeItem.get(), type);
        UpgradeCenterOperation_Upload_Response dataResponse = null;

        try {
            // Credentials come from the item; the non-multipart path uses them for the digest
            // header, and the multipart path hands them to OKHTTPUtil.create.
            if (this.obj.isMultipart){
                dataResponse = performMultipartRequestWith(this.obj, this.upgradeItem.get().username(), this.upgradeItem.get().password());
            }
            else {
                dataResponse = performNormalRequestUploadWith(this.obj, this.upgradeItem.get().username(), this.upgradeItem.get().password());
            }
        }catch (Exception ex) {
            // Errors from fetching credentials or from either path end as a FAILURE response, so
            // onPostExecute still gets an object to cast.
            ex.printStackTrace();
            dataResponse = new UpgradeCenterOperation_Upload_Response();
            dataResponse.setResponseCode(ResponseCode.FAILURE);
        }

        return dataResponse;
    }

    @Override
    public final void onPostExecute(Object result) {
        UpgradeCenterOperation_Upload_Response dataResponse = (UpgradeCenterOperation_Upload_Response)result;
        boolean success = dataResponse.isSuccess();

        // Exactly one of success or failure is reported per run.
        if (this.listener != null) {
            if (success) {
                ((UpgradeCenterOperation_Upload_Listener) this.listener.get()).onUploadSuccess(this, this.upgradeItem.get(), type);
            }
            else {
                ((UpgradeCenterOperation_Upload_Listener) this.listener.get()).onUploadFailure(this, this.upgradeItem.get(), type);
            }
        }
        // Clearing the reference makes the null checks in onProgressUpdate and the stream callback
        // skip any late reports.
        this.listener = null;
    }


    /**
     * Sends the request once with no body to draw a digest challenge, then adds the Authorization
     * header, attaches the file and resends it. The result stays FAILURE unless the second reply
     * maps to another code.
     */
    private UpgradeCenterOperation_Upload_Response performNormalRequestUploadWith(UpgradeCenterOperation_Upload_Object obj, String username, String password) {
        UpgradeCenterOperation_Upload_Response dataResponse = new UpgradeCenterOperation_Upload_Response();

        ResponseCode responseCode = ResponseCode.FAILURE;

        // These 5-second limits cover only connecting and leasing a connection; each whole
        // exchange is bounded by the abort timer below.
        RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(5 * 1000).setConnectionRequestTimeout(5 * 1000);
        HttpClientBuilder builder = HttpClientBuilder.create();

        // setting the request config
        builder.setDefaultRequestConfig(requestBuilder.build());
        // Two clients from one builder: the first carries the challenge request, the second the
        // authenticated resend with the file.
        HttpClient client = builder.build();
        HttpClient client2 = builder.build();
        BasicHttpContext localContext = new BasicHttpContext();

        final String hostName = obj.host;
        final long TIMEOUT = obj.timeoutInSeconds;


        // The host always gets port 80 and plain http here.
        HttpHost targetHost = new HttpHost(hostName, 80, "http");

        String httpMethod = obj.method;
        String getString = obj.url;

        final HttpRequestBase base;
        // Any value other than exactly PUT or POST falls back to GET, which cannot carry the file,
        // so the retry below is skipped and the result stays FAILURE.
        switch (httpMethod) {
            case "PUT": {
                base = new HttpPut(getString);
                break;
            }
            case "POST": {
                base = new HttpPost(getString);
                break;
            }
            default: {
                base = new HttpGet(getString);
                break;
            }
        }

        HttpResponse response;
        Timer timer = null;
        try {
            timer = new Timer();
            // Aborts the request if it has not finished after TIMEOUT seconds; with the fixed 300
            // that is 300 * 1000 = 300000 ms. The abort makes execute throw, and the outer catch
            // turns that into FAILURE.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    base.abort();
                }
            }, TIMEOUT * 1000);
            response = client.execute(targetHost, base);
            timer.cancel();
            timer = null;
            // Only a digest challenge leads to a retry; any other first response leaves the result as a failure
            if (response.getStatusLine().getStatusCode() == 401) {
                // Grab the www-auth value and use that with the username/password to generate the digest
                DigestScheme digestScheme = null;
                Header wwwAuthValue = response.getFirstHeader("WWW-Authenticate");

                digestScheme = new DigestScheme();
                // processChallenge reads the challenge parameters from the 401 header;
                // authenticate then builds the Authorization header for this request's method and
                // URI.
                digestScheme.processChallenge(wwwAuthValue);

                final UsernamePasswordCredentials loginInfo = new UsernamePasswordCredentials(username, password);
                Header authHeader = digestScheme.authenticate(loginInfo, base, localContext);
                base.addHeader(authHeader);

                boolean success_retrying = false;
                try {
                    // Only PUT and POST reach here; the file is attached only now, so the
                    // challenged first request went out with no body.
                    if (base instanceof HttpEntityEnclosingRequestBase) {
                        HttpEntityEnclosingRequestBase base_entity = (HttpEntityEnclosingRequestBase) base;

                        File file = new File(this.obj.fileUrl);
                        // A missing file leaves success_retrying false, so nothing is resent and
                        // the code stays FAILURE.
                        if (file.exists()) {
                            EntityBuilder entityBuilder = EntityBuilder.create();
                            entityBuilder.setFile(file);
                            HttpEntity httpEntity = entityBuilder.build();

                            // The wrapper is given this operation as its progress listener.
                            ProgressHttpEntityWrapper entity = new ProgressHttpEntityWrapper(httpEntity, this);
                            base_entity.setEntity(entity);
                            success_retrying = true;
                        }
                    }

                    if (success_retrying) {
                        base.setHeader("Accept", "*/*");
                        base.setHeader("Content-type", "application/x-www-form-urlencoded");

                        // A fresh timer bounds the resend the same way as the first request.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                base.abort();
                            }
                        }, TIMEOUT * 1000);
                        response = client2.execute(targetHost, base);
                        timer.cancel();

                        // A 200 with a body lets the item decide the code from the body text, and
                        // a 200 with no entity keeps FAILURE; 400 and 401 get their own codes, and
                        // any other status becomes REFRESH_FAILURE.
                        switch (response.getStatusLine().getStatusCode()) {
                            case 200 : {
                                HttpEntity entity = response.getEntity();
                                if (entity != null) {
                                    String responseString = EntityUtils.toString(entity, "UTF-8");
                                    responseCode = this.upgradeItem.get().onUploadComplete(type, null, responseString);
                                }
                                break;
                            }
                            case 400 : {
                                responseCode = ResponseCode.BAD_REQUEST;
                                break;
                            }
                            case 401 : {
                                responseCode = ResponseCode.AUTH_FAILURE;
                                break;
                            }
                            default: {
                                responseCode = ResponseCode.REFRESH_FAILURE;
                                break;
                            }
                        }
                    }

                } catch (Exception ex) {
                    // Errors during the resend are only printed; responseCode keeps what it held,
                    // FAILURE unless the switch already ran.
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            responseCode = ResponseCode.FAILURE;
        }

        // If execute threw before its cancel, the timer is still scheduled; cancelling here stops
        // it from aborting the request after this method returns.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        dataResponse.setResponseCode(responseCode);
        return dataResponse;

    }

    /**
     * Sends the file in one blocking OkHttp call with a progress-counting body. The result stays
     * FAILURE when fileName is null, the file is missing or the status is not 2xx, and it becomes
     * FAILURE when anything throws.
     */
    private UpgradeCenterOperation_Upload_Response performMultipartRequestWith(UpgradeCenterOperation_Upload_Object obj, String username, String password) {

        UpgradeCenterOperation_Upload_Response dataResponse = new UpgradeCenterOperation_Upload_Response();

        ResponseCode responseCode = ResponseCode.FAILURE;
        try {
            if (obj.fileName != null) {
                final OkHttpClient client = OKHTTPUtil.create(username, password, obj.timeoutInSeconds);

                File file = new File(obj.fileUrl);
                if (file.exists()) {

                    RequestBody fileBody;

                    // The custom builder makes a form with one part named partName and is also
                    // given this operation as a progress listener; its result is then wrapped for
                    // counting, as on the plain path.
                    if (this.obj.useCustomMultipart) {

                        OKHTTPUtil.MultipartBodyCustom.Builder m_builder  = new OKHTTPUtil.MultipartBodyCustom.Builder()
                                .setType(MultipartBody.FORM);

                        m_builder.addFormDataPart(obj.partName, obj.fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
                        fileBody = m_builder.build(true, this);

                        fileBody = new CountingRequestBody(fileBody, new CountingRequestBody.Listener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength) {
                                // Percent from bytes: 512 of 2048 written gives 0.25 * 100 = 25.0,
                                // cast to 25. A contentLength of 0 gives Infinity or NaN, which
                                // cast to Integer.MAX_VALUE or 0.
                                double pers = ((double) bytesWritten / contentLength) * 100;
                                UpgradeCenterOperation_Upload.this.onProgressUpdate((int)pers);
                            }

                        });

                    }
                    else {

                        // The raw file bytes form the whole body, with no form part; fileName is
                        // only checked for null on this path.
                        fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

                        fileBody = new CountingRequestBody(fileBody, new CountingRequestBody.Listener() {
                            @Override
                            public void onRequestProgress(long bytesWritten, long contentLength) {
                                double pers = ((double) bytesWritten / contentLength) * 100;
                                UpgradeCenterOperation_Upload.this.onProgressUpdate((int)pers);
                            }

                        });

                    }

                    // OkHttp rejects a body on GET or HEAD, so obj.method must be one that allows
                    // a body; the thrown error lands in the catch below as FAILURE.
                    Request requestPost = new Request.Builder()
                            .url(obj.url)
                            .method(this.obj.method, fileBody)
                            .build();

                    okhttp3.Response response = client.newCall(requestPost).execute();
                    if (response.isSuccessful()) {
                        responseCode = ResponseCode.SUCCESS;
                    }

                    // SUCCESS from a 2xx status is kept when the reply is read as a stream;
                    // otherwise the item's onUploadComplete may replace it based on the body text.
                    if (responseCode == ResponseCode.SUCCESS) {
                        boolean processingResponse = false;
                        if (this.obj.readStreamResponse) {
                            // The callback forwards each list it receives to the listener, even a
                            // null one, which only the log skips; the return value says whether
                            // the stream reader took the body.
                            processingResponse = OKHTTPUtil.processByteStreamResponse(response, new OKHTTPUtil.ResponseBodyByteStreamListener() {
                                @Override
                                public void onRecievedData(List<String> data) {
                                    if (data != null) {
                                        CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "onRecievedData : %s", Arrays.toString(data.toArray()));
                                    }
                                    // The listener may already be cleared by onPostExecute or
                                    // collected, so both are checked before forwarding.
                                    if (UpgradeCenterOperation_Upload.this.listener != null && UpgradeCenterOperation_Upload.this.listener.get() != null) {
                                        UpgradeCenterOperation_Upload_Listener l = UpgradeCenterOperation_Upload.this.listener.get();
                                        UpgradeCenterItem item = UpgradeCenterOperation_Upload.this.upgradeItem.get();
                                        UpgradeCenterItem.UpgradeCenterOperation_Task_Type t = UpgradeCenterOperation_Upload.this.type;
                                        l.onUploadDataRecieved(UpgradeCenterOperation_Upload.this, item, t, data);
                                    }
                                }
                            });
                        }
                        // The body can be read only once, so it is read as a string only when the
                        // stream reader did not take it.
                        if (!processingResponse) {
                            ResponseBody responseBody = response.body();
                            if (responseBody != null) {
                                String responseString = responseBody.string();
                                responseCode = this.upgradeItem.get().onUploadComplete(type, response, responseString);
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            // Logs the settings in use so a failed upload can be matched to its target; any
            // exception, including one from a listener or the item, ends as FAILURE.
            CCAndroidLog.DEBUG_LOG("--------------UpgradeCenterOperation_Upload--------------");
            CCAndroidLog.DEBUG_LOG("---------UpgradeCenterOperation_Upload_Object---------");
            CCAndroidLog.DEBUG_LOG("key = " + obj.key);
            CCAndroidLog.DEBUG_LOG("fileURL = " + obj.fileUrl);
            CCAndroidLog.DEBUG_LOG("timeoutInSeconds = " + obj.timeoutInSeconds);
            CCAndroidLog.DEBUG_LOG("name = " + obj.partName);
            CCAndroidLog.DEBUG_LOG("fileName = " + obj.fileName);
            CCAndroidLog.DEBUG_LOG("URL = " + obj.url);
            CCAndroidLog.DEBUG_LOG("method = " + obj.method);
            CCAndroidLog.DEBUG_LOG("---------UpgradeCenterOperation_Upload_Object---------");
            CCAndroidLog.DEBUG_LOG(ex.getMessage());
            CCAndroidLog.DEBUG_LOG("IMPORTANT THIS MAY BE CAUSED WITH USING A SHITTY CONNECTION SPEED - TRY CHANGING TO 5.0 GHZ");
            CCAndroidLog.DEBUG_LOG("--------------UpgradeCenterOperation_Upload--------------");
            responseCode = ResponseCode.FAILURE;
        }

        dataResponse.setResponseCode(responseCode);

        return dataResponse;
    }

    /**
     * Identifies the operation by obj.key, not by the local fileUrl.
     */
    @Override
    public final String getFilePath() {
        return this.obj.key;
    }


    /**
     * Last percent forwarded; it starts at 0, so an initial report of 0 is never forwarded.
     */
    private int oldPercent;
    @Override
    public void onProgressUpdate(int percent){
         // Only a change from the last value is forwarded, so repeated reports of one whole
         // percent, such as 25 from both 512/2048 and 520/2048, reach the listener once.
         if (percent != oldPercent) {
            if (this.listener != null) {
                ((UpgradeCenterOperation_Upload_Listener)this.listener.get()).onUploadPercentUpdated(this, this.upgradeItem.get(), this.type, percent);
            }
             oldPercent = percent;
        }
    }
}
