/*
 * Runs one HTTP step of a camera upgrade for an UpgradeCenterItem and reports the outcome to an
 * UpgradeCenterItemTaskListener, using a pool of up to 1000 threads shared by every task. The
 * constructor turns the item state into a connection-type string, asks the item for the URL and
 * HTTP method, and then queues the task at once. doWork sends the request, resending once with a
 * hand-built Digest header after a 401. On a 200 with a body it calls the String overload of the
 * matching on...Success parser, which stores a typed info object in the response. onPostExecute
 * reads that info back through the response-taking overload of the same name, which picks the
 * listener callback; onUpgradeTaskFailure handles responses that are null or unsuccessful. The
 * connection-type string, fixed once in the constructor, is the key that keeps the parse switch
 * and the dispatch switch in step.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.item;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemState;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterOperation_Task_Type;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_IPAddress;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_Install;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_PreStartSDK;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_Reboot;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_StartSDK;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_StopSDK;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskResponse.UpgradeCenterItemTaskResponseInfo_VersionCheck;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCLog;
import com.fenvotor.android.utilities.CCLog.CCLogType;
import com.fenvotor.android.utilities.CCUtils;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.AuthenticationException;
import cz.msebera.android.httpclient.auth.Credentials;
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
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"WeakerAccess", "Convert2Lambda"})
public class UpgradeCenterItemTask extends CCDataTask<DataResponse> {
    // Log tag returned by getLogTag.
    private static final String TAG = "UpgradeCenterItemTask_Camera";
    // Used as both the core and the maximum thread count of the shared executor.
    private static int MAX_QUABLE_TASK_COUNT = 1000;
    // A single static pool serves every task instance. Core and maximum size are both 1000 and the
    // queue is unbounded, so up to 1000 requests run at the same time and any later ones wait in
    // the queue. Threads are created as tasks arrive until the core size is reached.
    private static UpgradeTaskThreadPoolExecutor executor = UpgradeTaskThreadPoolExecutor.newFixedThreadPool(MAX_QUABLE_TASK_COUNT);
    // Supplies the URL, HTTP method, credentials and extra request setup for each state, and
    // parses most response bodies.
    public final UpgradeCenterItem item;
    // Selects the command, the HTTP method and whether access headers are added, through the
    // item's per-state lookups.
    public final UpgradeCenterItemState state;
    // Receives at most one callback per finished task that was not cancelled, chosen in
    // onPostExecute.
    public final UpgradeCenterItemTaskListener listener;
    // Built first in the constructor, before the other fields are assigned, so it depends only on
    // the constructor arguments.
    public final UpgradeCenterItemTaskInfo info;
    // These strings are constant variables, so they can serve as case labels. Each one names a
    // single item state and links doWork's parse switch, onPostExecute's dispatch switch and
    // onUpgradeTaskFailure.
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_IP_ADDRESS = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_IP_ADDRESS";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_OLD = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_OLD";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_STOP_OLD = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_STOP_OLD";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_PRE_START_SETUP = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_PRE_START_SETUP";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY";
    private final String UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPGRADE_FAILURE_START_SDK = "UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPGRADE_FAILURE_START_SDK";
    // FIRMWARE makes the version parser read a firmware version and serial number; any other value
    // makes it read the SDK version and started flag. It is also passed through to the callbacks
    // and to the item's install and reboot-wait parsers.
    public final UpgradeCenterOperation_Task_Type taskType;
    public interface UpgradeCenterItemTaskListener {
        void onUpgradeTaskSuccess_IPAddress(UpgradeCenterItemTask task, UpgradeCenterItem item, String ipAddress);
        /**
         * For FIRMWARE tasks, started is always false; for other tasks, serialNumber is always
         * null.
         */
        void onUpgradeTaskSuccess_Obtain_Version(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item, String version, boolean started, String serialNumber);
        /**
         * version is null when this is called from the failure path for a verify step.
         */
        void onUpgradeTaskSuccess_Verify_Device(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item, String version);
        /**
         * success is true after a parsed reboot-wait reply and false when the reboot-wait request
         * failed.
         */
        void onUpgradeTaskSuccess_Reboot_Wait_For_Success(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item, boolean success);
        /**
         * The failure path for install steps also calls this, always with success set to true.
         */
        void onUpgradeTaskSuccess_Install_Progress_Update(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item, boolean success);
        void onUpgradeTaskSuccess_RebootToInstall(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item);
        void onUpgradeTaskFailure(UpgradeCenterItemTask task, UpgradeCenterItem item, ResponseCode responseCode);
        /**
         * started comes from the item's sdkStarted parse of the start-new-check reply.
         */
        void onStartNewCheckSuccess(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type taskType, UpgradeCenterItem item, boolean started);
        void onStopSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem item);
        void onPreStartSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem item);
        /**
         * Called only when a start reply arrived with status 200 but parsed as not started or
         * could not be parsed; transport or status failures for start steps go to
         * onUpgradeTaskFailure instead.
         */
        void onStartSDKFailure(UpgradeCenterItemTask task, UpgradeCenterItem item);
        void onStartSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem item);
    }
    // Creating the object is enough to start the request, because the constructor queues the task
    // on the shared executor as its last step.
    public UpgradeCenterItemTask(UpgradeCenterItem item, UpgradeCenterItemState state, UpgradeCenterItemTaskListener listener, UpgradeCenterOperation_Task_Type taskType) {
        super(0);

        // The inner info class reads the outer connection-type constants. Those are set by field
        // initializers that run right after super(0), before this line.
        this.info = new UpgradeCenterItemTaskInfo(item, state);
        // Logs the resolved connection type, URL and method, framed by blank lines, for the
        // upgrade-center log channel.
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "-------------UpgradeCenterItemTaskInfo----------------\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER,"Connection Type: " + this.info.connectionType + "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER,"Connection URL: " + this.info.url + "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "Connection Method: " + this.info.httpMethod + "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "-------------UpgradeCenterItemTaskInfo----------------\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "\n");
        CCLog.INSTANCE.LOG(CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "\n");

        this.item = item;
        this.state = state;
        this.listener = listener;
        this.taskType = taskType;

        // Kept as the last statement so the background work never sees item, state, listener or
        // taskType unset.
        this.executeOnExecutor(executor, null);
    }
    // An inner (non-static) class, so it can read the outer instance's connection-type constants.
    // It holds an immutable snapshot of what one request will use.
    public class UpgradeCenterItemTaskInfo {

        public final String connectionType;
        public final String url;
        public final String httpMethod;

        public UpgradeCenterItemTaskInfo(UpgradeCenterItem item, UpgradeCenterItemState state) {
            String connectionType = null;
            // A state not listed below leaves connectionType null.
            switch (state) {
                case UpgradeCenterItemState_OBTAIN_IP_ADDRESS: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_IP_ADDRESS;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY;
                    break;
                }

                case UpgradeCenterItemState_UPLOAD_SDK_CHECK: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_OLD;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_STOP_OLD;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_PRE_START_SETUP;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_INSTALL: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL;
                    break;
                }
                case UpgradeCenterItemState_UPLOAD_SDK_VERIFY: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY;
                    break;
                }

                case UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK: {
                    connectionType = UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPGRADE_FAILURE_START_SDK;
                    break;
                }
            }
            this.connectionType = connectionType;
            // A null URL makes doWork return null without touching the network.
            this.url = item.obtainCommandFor(state);
            this.httpMethod = item.obtainHTTPMethodFor(state);
        }
    }
    // AbortPolicy throws RejectedExecutionException when a task is refused. With the unbounded
    // queue this happens only after shutdown or once Integer.MAX_VALUE tasks are waiting.
    public static class UpgradeTaskThreadPoolExecutor extends ThreadPoolExecutor {
        private static final RejectedExecutionHandler defaultHandler = new AbortPolicy();
        private UpgradeTaskThreadPoolExecutor(int corePoolSize,
                                              int maximumPoolSize,
                                              long keepAliveTime,
                                              TimeUnit unit,
                                              BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, Executors.defaultThreadFactory(), defaultHandler);
        }
        public static UpgradeTaskThreadPoolExecutor newFixedThreadPool(int nThreads) {
            // The 0 ms keep-alive applies only to threads above the core size, and there are none
            // because core equals maximum.
            return new UpgradeTaskThreadPoolExecutor(nThreads, nThreads,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
        }
    }
    private UpgradeCenterItemTaskResponse doWork() {

        if (this.info.url == null) {
            return null;
        }

        UpgradeCenterItemTaskResponse response = new UpgradeCenterItemTaskResponse();
        Context context = Model.getInstance().getContext();
        // getActiveNetworkInfo returns null when no default network is up, which the check below
        // treats as no connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            response.setResponseCode(ResponseCode.NETWORK_FAILURE);
        } else {

            // Starts at 400, so an IOException before any response leaves this value and the
            // request is reported as BAD_REQUEST.
            int statusCode = 400;
            String responseFromServer = null;

            // Connect, connection-pool wait and socket read each time out after 5000 ms;
            // getReadTimeout is not consulted here.
            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(5000)
                    .setConnectionRequestTimeout(5000)
                    .setSocketTimeout(5000).build();
            // Plain client with no credentials provider. It is used only to resend the request
            // after the Digest header has been added by hand.
            HttpClientBuilder builder = HttpClientBuilder.create();
            builder.setDefaultRequestConfig(requestConfig);
            HttpClient httpClient = builder.build();

            // Passed only to DigestScheme.authenticate.
            HttpContext httpContext = new BasicHttpContext();


            HttpRequestBase httpRequestBase = null;
            // The match is exact and case-sensitive, so any value other than "POST" or "PUT" (for
            // example "DELETE" or "post") is sent as GET.
            switch (this.info.httpMethod) {
                case "POST": {
                    httpRequestBase = new HttpPost(this.info.url);
                    break;
                }
                case "PUT": {
                    httpRequestBase = new HttpPut(this.info.url);
                    break;
                }
                default: {
                    httpRequestBase = new HttpGet(this.info.url);
                    break;
                }
            }

            // set auth headers
            if (this.requiresAuth() == true) {
                // The headers are added before onConfigureRequestForTask runs, so they are already
                // on the request the item configures.
                String accessToken = IdentityManager.getAccessToken(Model.getInstance().getContext());
                String deviceID = IdentityManager.getDeviceId(Model.getInstance().getContext());
                httpRequestBase.addHeader("Authorization", accessToken);
                httpRequestBase.addHeader("X-Device-ID", deviceID);
            }

            // configure request
            this.item.onConfigureRequestForTask(httpRequestBase, this.state);


            // The same username and password feed both the client's credentials provider and the
            // hand-built Digest header below.
            String usernameStr = this.item.username();
            String passwordStr = this.item.password();

            UsernamePasswordCredentials upc = new UsernamePasswordCredentials(usernameStr, passwordStr);
            CredentialsProvider cp = new BasicCredentialsProvider();
            // AuthScope.ANY offers these credentials to any host, port or realm that issues a
            // challenge.
            cp.setCredentials(AuthScope.ANY, upc);

            // The first attempt goes through this client, so the library can answer a challenge
            // itself. A 401 that still comes back falls into the manual Digest path.
            HttpClient credentialsHttpClient = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).setDefaultCredentialsProvider(cp).build();

            try {
                HttpResponse hResponse = credentialsHttpClient.execute(httpRequestBase);
                // Manual Digest path: parse the challenge, build an Authorization header, add it
                // to the same request object and resend it on the plain client. Without a
                // WWW-Authenticate header, the 401 stands and is reported as AUTH_FAILURE.
                if (hResponse.getStatusLine().getStatusCode() == 401) {
                    Header wwwAuthHeader = hResponse.getFirstHeader("WWW-Authenticate");
                    if(wwwAuthHeader != null) {
                        // processChallenge reads the Digest parameters, such as realm and nonce,
                        // from the WWW-Authenticate header. A malformed header is only printed,
                        // and the code carries on.
                        DigestScheme md5Auth = new DigestScheme();
                        try {
                            md5Auth.processChallenge(wwwAuthHeader);
                        } catch (MalformedChallengeException e) {
                            e.printStackTrace();
                        }

                        Credentials testCreds = new UsernamePasswordCredentials(usernameStr, passwordStr);
                        try {
                            // authenticate combines the credentials, the request method and URI,
                            // and the parsed challenge into an Authorization header.
                            Header authHeader = md5Auth.authenticate(testCreds, httpRequestBase, httpContext);
                            httpRequestBase.addHeader(authHeader);
                        } catch (AuthenticationException e) {
                            e.printStackTrace();
                        }

                        // retry with the digest authorization header on the plain client
                        try {
                            // If the resend throws, hResponse still holds the first 401 response,
                            // so the result is AUTH_FAILURE.
                            hResponse = httpClient.execute(httpRequestBase);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Read from whichever response came last: the first one, or the resend after a
                // Digest challenge.
                statusCode = hResponse.getStatusLine().getStatusCode();

                HttpEntity entity = hResponse.getEntity();
                try {
                    if (entity != null) {
                        // The body is turned into a String by CCUtils. If reading fails,
                        // responseFromServer stays null and a 200 is reported as FAILURE.
                        InputStream instream = entity.getContent();
                        responseFromServer = CCUtils.INSTANCE.createResponseBodyFromInputStream(instream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                // request failed; reported as a bad request below
            }


            // Filled only for status 200, and stored in the response for onPostExecute to read
            // back.
            UpgradeCenterItemTaskResponseInfo responseInfo = null;
            switch (statusCode) {
                // Each parser except the version check catches its own errors and returns null,
                // and the response is still marked SUCCESS; the dispatch methods later turn a null
                // info into a failure callback. The version-check parser lets item exceptions
                // escape, and the catch below turns those into FAILURE.
                case 200: {
                    try {
                        if (responseFromServer != null) {
                            // Cases must match onPostExecute's dispatch switch: a state added here
                            // also needs a dispatch case there, or it gets no callback.
                            switch (this.info.connectionType) {
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_IP_ADDRESS: {
                                    responseInfo = this.onIPSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY: {
                                    responseInfo = this.onVersionCheckSuccess(responseFromServer, this.taskType);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL: {
                                    responseInfo = this.onInstallSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL: {
                                    responseInfo = this.onRebootToInstallSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS: {
                                    responseInfo = this.onFirmwareRebootWaitSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_STOP_OLD: {
                                    responseInfo = this.onStopSDKSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_PRE_START_SETUP: {
                                    responseInfo = this.onPreStartSDKSuccess(responseFromServer);
                                    break;
                                }
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_OLD:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW:
                                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPGRADE_FAILURE_START_SDK: {
                                    responseInfo = this.onStartSDKSuccess(responseFromServer);
                                    break;
                                }
                            }
                            response.setInfo(responseInfo);
                            response.setResponseCode(ResponseCode.SUCCESS);
                        } else {
                            response.setResponseCode(ResponseCode.FAILURE);
                        }

                    } catch (Exception e) {
                        response.setResponseCode(ResponseCode.FAILURE);
                    }
                    break;
                }
                // This also covers an IOException on the first attempt, because statusCode was
                // initialised to 400.
                case 400: {
                    response.setResponseCode(ResponseCode.BAD_REQUEST);
                    break;
                }
                // 490 is grouped with 401 and reported the same way, as AUTH_FAILURE.
                case 490:
                case 401: {
                    response.setResponseCode(ResponseCode.AUTH_FAILURE);
                    break;
                }
                // Any other status, such as 404 or 500, becomes REFRESH_FAILURE.
                default: {
                    response.setResponseCode(ResponseCode.REFRESH_FAILURE);
                    break;
                }
            }

        }
        return response;
    }


    // Version Success
    private void onVersionCheckSuccess(UpgradeCenterItemTaskResponse response, String connectionType) {
        // The info is never null here: the String parser always returns an object, and if it
        // throws, doWork marks the response FAILURE so this method is not reached.
        UpgradeCenterItemTaskResponseInfo_VersionCheck versionCheckResponseInfo = (UpgradeCenterItemTaskResponseInfo_VersionCheck) response.getInfo();
        String version = versionCheckResponseInfo.version;
        // crashed holds the started flag from the parsed reply and is passed on as the started
        // argument.
        boolean crashed = versionCheckResponseInfo.started;
        String serialNumberString = versionCheckResponseInfo.serialNumber;

        switch (connectionType) {
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK:
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK: {
                this.listener.onUpgradeTaskSuccess_Obtain_Version(this, this.taskType, this.item, version, crashed, serialNumberString);
                break;
            }
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK: {
                this.listener.onStartNewCheckSuccess(this, this.taskType, this.item, crashed);
                break;
            }
            // Covers FIRMWARE_VERIFY and SDK_VERIFY, the remaining types that onPostExecute routes
            // here.
            default: {
                this.listener.onUpgradeTaskSuccess_Verify_Device(this, this.taskType, this.item, version);
                break;
            }
        }
    }
    // Runs during doWork. Exceptions from the item's parsers are not caught here and propagate to
    // doWork's catch.
    private UpgradeCenterItemTaskResponseInfo_VersionCheck onVersionCheckSuccess(String body, UpgradeCenterOperation_Task_Type taskType) {
        String version;
        boolean started;
        String serialNumberString = null;
        // For FIRMWARE tasks the serial number and firmware version are read and started is fixed
        // to false; for any other task type the SDK version and started flag are read, and the
        // serial number stays null.
        if (taskType == UpgradeCenterOperation_Task_Type.FIRMWARE) {
            serialNumberString = this.item.serialNumber(body);
            version = this.item.firmwareVersion(body);
            started = false;
        }
        else {
            version = this.item.sdkVersion(body);
            started = this.item.sdkStarted(body);
        }

        return new UpgradeCenterItemTaskResponseInfo_VersionCheck(version, started, serialNumberString);
    }

    // Reboot Success
    private void onRebootToInstallSuccess(UpgradeCenterItemTaskResponse response) {
        // A null info, meaning the reply was not JSON or its status was not "OK", is reported as a
        // FAILURE.
        UpgradeCenterItemTaskResponseInfo_Reboot rebootResponseInfo = (UpgradeCenterItemTaskResponseInfo_Reboot) response.getInfo();
        boolean rebootState = rebootResponseInfo != null && rebootResponseInfo.success;
        if (rebootState == true) {
            this.listener.onUpgradeTaskSuccess_RebootToInstall(this, this.taskType, this.item);
        }
        else {
            this.listener.onUpgradeTaskFailure(this, this.item, ResponseCode.FAILURE);
        }
    }
    // Returns an info object only when the body carries ResponseStatus.statusString equal to "OK",
    // for example {"ResponseStatus":{"statusString":"OK"}}. A missing key or invalid JSON is
    // logged and gives null.
    private UpgradeCenterItemTaskResponseInfo_Reboot onRebootToInstallSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_Reboot rebootResponseInfo = null;
        try {
            JSONObject rebootJSONObject = CCUtils.INSTANCE.createJSONFromString(body);
            JSONObject responseStatusJSONObject = rebootJSONObject.getJSONObject("ResponseStatus");
            String responseStatusString = responseStatusJSONObject.getString("statusString");
            if ((responseStatusString != null) && (responseStatusString.equals("OK"))) {
                rebootResponseInfo = new UpgradeCenterItemTaskResponseInfo_Reboot();
            }
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return rebootResponseInfo;
    }

    // Install Success
    private void onInstallSuccess(UpgradeCenterItemTaskResponse response) {
        // A null info counts as false but is still reported as a progress update, not as a
        // failure.
        UpgradeCenterItemTaskResponseInfo_Install installResponseInfo = (UpgradeCenterItemTaskResponseInfo_Install) response.getInfo();
        boolean state = installResponseInfo != null && installResponseInfo.success;
        this.listener.onUpgradeTaskSuccess_Install_Progress_Update(this, this.taskType, this.item, state);
    }
    private UpgradeCenterItemTaskResponseInfo_Install onInstallSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_Install installResponseInfo = null;
        try {
            // Whether the install succeeded is decided entirely by the item from the body and the
            // task type.
            boolean state = this.item.onInstallSuccess(body, this.taskType);
            installResponseInfo = new UpgradeCenterItemTaskResponseInfo_Install(state);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return installResponseInfo;
    }

    // Firmware Reboot Wait Success
    private void onFirmwareRebootWaitSuccess(UpgradeCenterItemTaskResponse response, String connectionType) {
        // On success, reports Reboot_Wait_For_Success with true; otherwise it reports a generic
        // FAILURE.
        UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait rebootResponseInfo = (UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait) response.getInfo();
        boolean rebootState = rebootResponseInfo != null && rebootResponseInfo.success;
        if (rebootState == true) {
            // onPostExecute calls this only with the reboot-wait type, so this case is the one
            // that matches.
            switch (connectionType) {
                case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS: {
                    this.listener.onUpgradeTaskSuccess_Reboot_Wait_For_Success(this, this.taskType, this.item, true);
                    break;
                }
            }
        }
        else {
            this.listener.onUpgradeTaskFailure(this, this.item, ResponseCode.FAILURE);
        }
    }
    private UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait onFirmwareRebootWaitSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait firmwareRebootWaitResponseInfo = null;
        try {
            // The item decides from the body and task type; an exception from it is logged and
            // leaves the info null.
            boolean state = this.item.onFirmwareRebootWaitSuccess(body, this.taskType);
            firmwareRebootWaitResponseInfo = new UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait(state);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return firmwareRebootWaitResponseInfo;
    }

    // Start SDK

    private void onStartSDKSuccess(UpgradeCenterItemTaskResponse response) {
        // Unlike the other dispatchers, a false or missing result goes to onStartSDKFailure rather
        // than onUpgradeTaskFailure.
        UpgradeCenterItemTaskResponseInfo_StartSDK startSDKResponseInfo = (UpgradeCenterItemTaskResponseInfo_StartSDK) response.getInfo();
        boolean startSDKState = startSDKResponseInfo != null && startSDKResponseInfo.success;
        if (startSDKState == true) {
            this.listener.onStartSDKSuccess(this, this.item);
        }
        else {
            this.listener.onStartSDKFailure(this, this.item);
        }
    }
    private UpgradeCenterItemTaskResponseInfo_StartSDK onStartSDKSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_StartSDK startSDKResponseInfo = null;
        try {
            // The same item parser, sdkStartSuccess, also serves the pre-start setup step below.
            boolean state = this.item.sdkStartSuccess(body);
            startSDKResponseInfo = new UpgradeCenterItemTaskResponseInfo_StartSDK(state);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return startSDKResponseInfo;
    }

    // Pre Start SDK

    private void onPreStartSDKSuccess(UpgradeCenterItemTaskResponse response) {
        // Success goes to onPreStartSDKSuccess; a false or missing result goes to the generic
        // failure callback with FAILURE.
        UpgradeCenterItemTaskResponseInfo_PreStartSDK startSDKResponseInfo = (UpgradeCenterItemTaskResponseInfo_PreStartSDK) response.getInfo();
        boolean startSDKState = startSDKResponseInfo != null && startSDKResponseInfo.success;
        if (startSDKState == true) {
            this.listener.onPreStartSDKSuccess(this, this.item);
        }
        else {
            this.listener.onUpgradeTaskFailure(this, this.item, ResponseCode.FAILURE);
        }
    }
    private UpgradeCenterItemTaskResponseInfo_PreStartSDK onPreStartSDKSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_PreStartSDK startSDKResponseInfo = null;
        try {
            // Reuses the start-SDK parser, so a pre-start reply is judged the same way as a start
            // reply.
            boolean state = this.item.sdkStartSuccess(body);
            startSDKResponseInfo = new UpgradeCenterItemTaskResponseInfo_PreStartSDK(state);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return startSDKResponseInfo;
    }

    // Stop SDK

    private void onStopSDKSuccess(UpgradeCenterItemTaskResponse response) {
        // Success goes to onStopSDKSuccess; a false or missing result goes to the generic failure
        // callback with FAILURE.
        UpgradeCenterItemTaskResponseInfo_StopSDK stopSDKResponseInfo = (UpgradeCenterItemTaskResponseInfo_StopSDK) response.getInfo();
        boolean stopSDKState = stopSDKResponseInfo != null && stopSDKResponseInfo.success;
        if (stopSDKState == true) {
            this.listener.onStopSDKSuccess(this, this.item);
        }
        else {
            this.listener.onUpgradeTaskFailure(this, this.item, ResponseCode.FAILURE);
        }
    }
    private UpgradeCenterItemTaskResponseInfo_StopSDK onStopSDKSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_StopSDK stopSDKResponseInfo = null;
        try {
            // The item decides from the body whether the stop took effect; an exception from it is
            // logged and leaves the info null.
            boolean state = this.item.sdkStopSuccess(body);
            stopSDKResponseInfo = new UpgradeCenterItemTaskResponseInfo_StopSDK(state);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return stopSDKResponseInfo;
    }

    // Obtain IP Address Success
    private void onIPSuccess(UpgradeCenterItemTaskResponse response, String connectionType) {
        // The info is null when the body was not JSON or had no localIpAddress key, and that is
        // reported as FAILURE.
        UpgradeCenterItemTaskResponseInfo_IPAddress IPAddressResponseInfo = (UpgradeCenterItemTaskResponseInfo_IPAddress) response.getInfo();
        if (IPAddressResponseInfo == null) {
            this.listener.onUpgradeTaskFailure(this, this.item, ResponseCode.FAILURE);
            return;
        }
        String ipAddress = IPAddressResponseInfo.ipAddress;
        // onPostExecute passes the IP connection type here, so the default branch reports the
        // address.
        switch (connectionType) {
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS: {
                this.listener.onUpgradeTaskSuccess_Reboot_Wait_For_Success(this, this.taskType, this.item, true);
                break;
            }
            default: {
                this.listener.onUpgradeTaskSuccess_IPAddress(this, this.item, ipAddress);
                break;
            }
        }
    }
    private UpgradeCenterItemTaskResponseInfo_IPAddress onIPSuccess(String body) {
        UpgradeCenterItemTaskResponseInfo_IPAddress IPAddressResponseInfo = null;
        try {
            JSONObject IPAddressJSONObject = CCUtils.INSTANCE.createJSONFromString(body);
            // getString throws when the key is missing; the catch logs it and the method returns
            // null.
            String ipAddress = IPAddressJSONObject.getString("localIpAddress");
            IPAddressResponseInfo = new UpgradeCenterItemTaskResponseInfo_IPAddress(ipAddress);
        } catch (Exception exception) {
            CCAndroidLog.DEBUG_LOG(exception.getMessage());
        }
        return IPAddressResponseInfo;
    }

    // Handle Errors
    private void onUpgradeTaskFailure(String connectionType, ResponseCode responseCode) {
        switch (connectionType) {
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL:
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL: {
                // Install steps report a progress update with true, even though the request
                // failed.
                this.listener.onUpgradeTaskSuccess_Install_Progress_Update(this, this.taskType, this.item, true);
                break;
            }
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY:
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY: {
                // Verify steps report Verify_Device with a null version.
                this.listener.onUpgradeTaskSuccess_Verify_Device(this, this.taskType, this.item, null);
                break;
            }
            case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS: {
                // The reboot wait reports false through its own callback.
                this.listener.onUpgradeTaskSuccess_Reboot_Wait_For_Success(this, this.taskType, this.item, false);
                break;
            }
            default: {
                // responseCode is null when doWork returned null because no URL was set.
                this.listener.onUpgradeTaskFailure(this, this.item, responseCode);
                break;
            }
        }

    }


    @Override
    public final String getLogTag() {
        return TAG;
    }

    @Override
    public final DataResponse doInBackground(Void... params) {
        return this.doWork();
    }

    @Override
    public final void onPostExecute(DataResponse result) {
        UpgradeCenterItemTaskResponse response = (UpgradeCenterItemTaskResponse) result;
        if (!this.isCancelled()) {
            if (response != null && response.isSuccess()) {
                String connectionType = this.info.connectionType;
                // This switch mirrors the parse switch in doWork. Both cover the same fifteen
                // connection types, so for a known state each successful response reaches exactly
                // one dispatcher.
                switch (connectionType) {
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW_CHECK:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_VERIFY:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_CHECK:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_VERIFY:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_CHECK: {
                        this.onVersionCheckSuccess(response, connectionType);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL: {
                        this.onRebootToInstallSuccess(response);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_NEW:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPGRADE_FAILURE_START_SDK:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_START_OLD: {
                        this.onStartSDKSuccess(response);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_IP_ADDRESS: {
                        this.onIPSuccess(response, connectionType);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_PRE_START_SETUP: {
                        this.onPreStartSDKSuccess(response);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_INSTALL:
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_INSTALL: {
                        this.onInstallSuccess(response);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_FIRMWARE_REBOOT_WAIT_FOR_SUCCESS: {
                        this.onFirmwareRebootWaitSuccess(response, connectionType);
                        break;
                    }
                    case UPGRADE_CENTER_ITEM_CONNECTION_TYPE_UPLOAD_SDK_UPLOAD_STOP_OLD: {
                        this.onStopSDKSuccess(response);
                        break;
                    }
                }
            }
            else {
                // A null response, returned when no URL was set, is passed on as a null response
                // code.
                ResponseCode responseCode = response != null ? response.getResponseCode() : null;
                this.onUpgradeTaskFailure(this.info.connectionType, responseCode);
            }
        }
    }

    @Override
    public final DataResponse createDataResponse() {
        return new UpgradeCenterItemTaskResponse();
    }

    @Override
    public final String getRequestMethod() {
        return this.info.httpMethod;
    }

    @Override
    public final Integer getReadTimeout() {
        return 10000;
    }

    @Override
    public final String getUrl() {
        return this.info.url;
    }

    @Override
    public final boolean requiresAuth() {
        return this.item.requiresAccessAuthorization(this.state);
    }
    // Carries the typed parse result from the background work to onPostExecute. info is set only
    // in doWork's 200 path.
    public static class UpgradeCenterItemTaskResponse extends DataResponse {

        private UpgradeCenterItemTaskResponseInfo info = null;

        public UpgradeCenterItemTaskResponse() {
            super();
        }

        public UpgradeCenterItemTaskResponseInfo getInfo() {
            return info;
        }

        public void setInfo(UpgradeCenterItemTaskResponseInfo info) {
            this.info = info;
        }

        /**
         * Empty base type, so every parse result fits in the single info field; dispatchers cast
         * it back to the subtype their step produces.
         */
        public static class UpgradeCenterItemTaskResponseInfo {
        }

        /**
         * Result of a version check: the version string, the started flag (always false for
         * firmware) and the serial number (null except for firmware).
         */
        public static class UpgradeCenterItemTaskResponseInfo_VersionCheck extends UpgradeCenterItemTaskResponseInfo {
            public final String version;
            public final boolean started;
            public final String serialNumber;
            public UpgradeCenterItemTaskResponseInfo_VersionCheck(String version, boolean started, String serialNumber) {
                super();
                this.version = version;
                this.started = started;
                this.serialNumber = serialNumber;
            }
        }

        /**
         * success is always true: the parser creates this object only when the status string is
         * "OK", so a missing object is what signals failure.
         */
        public static class UpgradeCenterItemTaskResponseInfo_Reboot extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success = true;
            public UpgradeCenterItemTaskResponseInfo_Reboot() {
                super();
            }
        }

        /**
         * success is the item's verdict on the install reply.
         */
        public static class UpgradeCenterItemTaskResponseInfo_Install extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success;
            public UpgradeCenterItemTaskResponseInfo_Install(boolean status) {
                super();
                this.success = status;
            }
        }

        /**
         * success is the item's verdict on the reboot-wait reply.
         */
        public static class UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success;
            public UpgradeCenterItemTaskResponseInfo_FirmwareRebootWait(boolean status) {
                super();
                this.success = status;
            }
        }

        /**
         * success is the item's sdkStartSuccess verdict on a start reply.
         */
        public static class UpgradeCenterItemTaskResponseInfo_StartSDK extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success;
            public UpgradeCenterItemTaskResponseInfo_StartSDK(boolean status) {
                super();
                this.success = status;
            }
        }

        /**
         * success is the same sdkStartSuccess verdict, applied to the pre-start setup reply.
         */
        public static class UpgradeCenterItemTaskResponseInfo_PreStartSDK extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success;
            public UpgradeCenterItemTaskResponseInfo_PreStartSDK(boolean status) {
                super();
                this.success = status;
            }
        }

        /**
         * success is the item's sdkStopSuccess verdict on a stop reply.
         */
        public static class UpgradeCenterItemTaskResponseInfo_StopSDK extends UpgradeCenterItemTaskResponseInfo {
            public final boolean success;
            public UpgradeCenterItemTaskResponseInfo_StopSDK(boolean status) {
                super();
                this.success = status;
            }
        }

        /**
         * Holds the localIpAddress string read from the reply JSON.
         */
        public static class UpgradeCenterItemTaskResponseInfo_IPAddress extends UpgradeCenterItemTaskResponseInfo {
            public final String ipAddress;
            public UpgradeCenterItemTaskResponseInfo_IPAddress(String ipAddress) {
                super();
                this.ipAddress = ipAddress;
            }
        }
    }
}
