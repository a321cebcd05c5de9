/*
 * Downloads the content at a URL into memory on a background thread, then hands the bytes and a
 * result code to a CameraManager on the UI thread. doWork checks connectivity and whether plain
 * HTTP is allowed, reads the body in 4096-byte chunks while publishing percentage progress, and
 * packs the outcome into a CameraManagerDownloadResponse. onProgressUpdate and thenDoUiRelatedWork
 * call the firmware-specific CameraManager methods when the action is DOWNLOAD_FIRMWARE and the
 * generic action methods otherwise. The constructor used decides whether firmware, or cameraInfo
 * and app, are set for those callbacks.
 */
package com.fenvotor.android.data.camera.management;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;
import com.fenvotor.android.model.camera.sdk.CamcSdkFirmware;
import needle.UiRelatedProgressTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;


public class CameraManagerDownloadTask extends UiRelatedProgressTask {
    private String url;
    /**
     * Starts as UNKNOWN but every constructor overwrites it with the action passed in.
     */
    private CameraManager.CameraManagerAction action = CameraManager.CameraManagerAction.UNKNOWN;
    private CameraInfo cameraInfo = null;
    private CamcSdkFirmware firmware = null;
    private CameraManager cameraManager;
    private Context context;
    private CamcSdkApp app;
    private static final String TAG = CameraManagerDownloadTask.class.getSimpleName();
    /**
     * Highest percentage forwarded so far. It starts at 0, so a 0% update is never forwarded, and
     * each later update must be strictly higher to reach the manager.
     */
    private int lastProgressReport = 0;

    @Override
    public final Object doWork() {
        // This is run in a background thread
        CameraManagerDownloadResponse response = null;
        // With a null url nothing is fetched and null is returned instead of a response.
        if (url != null) {
            CCAndroidLog.logDebugWithContext(context, TAG, "doWork " + action.toString() + " start " + url);
            response = new CameraManagerDownloadResponse();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // Without an active, connected network the request is never attempted and the response
            // carries NETWORK_FAILURE.
            if (activeNetwork != null && activeNetwork.isConnected()) {

                HttpURLConnection connection = null;
                InputStream is = null;
                ByteArrayOutputStream outBuffer = null;

                try {
                    URL targetUrl = new URL(url);

                    // Only the "http" scheme is blocked, and only when the
                    // ALLOW_INSECURE_CONNECTION resource is false. The early return still passes
                    // through the finally block, where every handle is still null.
                    if(targetUrl.getProtocol().equalsIgnoreCase("http") && !context.getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)){
                        response.setResponseCode(ResponseCode.INSECURE_CONNECTION);
                        return response;
                    } else {
                        connection = (HttpURLConnection) targetUrl.openConnection();
                    }

                    // Only firmware downloads set Accept-Encoding explicitly. This replaces the
                    // encoding the connection would otherwise request, so the bytes read are the
                    // file as served.
                    if (action == CameraManager.CameraManagerAction.DOWNLOAD_FIRMWARE) {
                        connection.addRequestProperty("Accept-Encoding", "");
                    }
                    connection.connect();

                    // Any status other than 200 gives BAD_REQUEST with no data, including other
                    // 2xx codes.
                    if(connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        response.setResponseCode(ResponseCode.BAD_REQUEST);
                    } else {
                        // This is -1 when the server sends no length; progress is then never
                        // published, but the body is still read fully.
                        int contentLength = connection.getContentLength();

                        is = connection.getInputStream();
                        outBuffer = new ByteArrayOutputStream();

                        long total = 0;
                        int bytesRead = 0;
                        byte buffer[] = new byte[4096];
                        while((bytesRead = is.read(buffer)) != -1) {
                            // Cancellation is checked once per chunk, so the null result skips the
                            // response entirely. The finally block still closes the stream and
                            // disconnects.
                            if(isCanceled()) {
                                is.close();
                                return null;
                            }
                            total += bytesRead;
                            // Report progress as a percentage of the content length
                            if(contentLength > 0){
                                // total is a long, so total * 100 cannot overflow int for large
                                // files. For example, with a content length of 10000 and 4096
                                // bytes read, 409600 / 10000 gives 40, which is published as 40.
                                publishProgress((int)Math.floor((total * 100) / contentLength));
                            }

                            outBuffer.write(buffer, 0, bytesRead);
                        }
                        // The whole body is kept in memory and set as the data only after the
                        // stream ends.
                        response.setData(outBuffer.toByteArray());
                        response.setResponseCode(ResponseCode.SUCCESS);
                    }
                } catch (Exception e) {
                    // Any exception, from URL parsing through reading, ends as BAD_REQUEST; its
                    // message is logged only when it is non-null.
                    if(e.getMessage() != null){
                        CCAndroidLog.logDebugWithContext(context, TAG, e.getMessage());
                    }
                    response.setResponseCode(ResponseCode.BAD_REQUEST);
                } finally {
                    // This runs on every exit from the try, including both early returns, so the
                    // stream, buffer and connection are released each time.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (outBuffer != null) {
                        try {
                            outBuffer.close();
                        } catch (IOException ignore) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                response.setResponseCode(ResponseCode.NETWORK_FAILURE);
            }
        }
        return response;
    }

    @Override
    public final void thenDoUiRelatedWork(Object result) {
        // This is run in the ui thread
        CameraManagerDownloadResponse downloadResponse = (CameraManagerDownloadResponse) result;
        // A canceled task or a missing manager drops the result without calling back.
        if(isCanceled() || cameraManager == null){
            return;
        }
        CCAndroidLog.logDebugWithContext(context, TAG, "doWork " + action.toString() + " finish " + this.url);
        // Firmware downloads are handed to saveFirmwareFile with the firmware object; every other
        // action goes to handleActionData with cameraInfo and app.
        if(this.action == CameraManager.CameraManagerAction.DOWNLOAD_FIRMWARE ) {
            cameraManager.saveFirmwareFile(downloadResponse.getResponseCode(), firmware, downloadResponse.getData());
        } else {
            cameraManager.handleActionData(this.action, downloadResponse.getResponseCode(), cameraInfo, downloadResponse.getData(), app);
        }
    }

    @Override
    public final void onProgressUpdate(Object result) {
        // Receives the progress published from doWork()
        if(isCanceled() || cameraManager == null){
            return;
        }
        Integer progressValue = (Integer) result;
        // Duplicate or falling percentages are ignored, so the manager sees each value at most
        // once and in rising order.
        if(lastProgressReport < progressValue) {
            lastProgressReport = progressValue;
            if (this.action == CameraManager.CameraManagerAction.DOWNLOAD_FIRMWARE) {
                cameraManager.publishProgressForFirmwareDownload(progressValue, firmware);
            } else {
                cameraManager.publishProgressForAction(progressValue, this.action, cameraInfo, app, null);
            }
        }
    }

    /**
     * Sets the fields that both public constructors share; each public constructor then fills only
     * the extras its action path reads.
     */
    private CameraManagerDownloadTask(String url, Context context, CameraManager cameraManager, CameraManager.CameraManagerAction action) {
        super();
        this.url = url;
        this.context = context;
        this.cameraManager = cameraManager;
        this.action = action;
    }

    /**
     * Used for non-firmware actions, which leaves firmware null.
     */
    public CameraManagerDownloadTask(String url, Context context, CameraManager cameraManager, CameraManager.CameraManagerAction action, CameraInfo cameraInfo, CamcSdkApp app) {
        this(url, context, cameraManager, action);
        this.app = app;
        this.cameraInfo = cameraInfo;
    }

    /**
     * Used for firmware downloads, which leaves cameraInfo and app null.
     */
    public CameraManagerDownloadTask(String url, Context context, CameraManager cameraManager, CameraManager.CameraManagerAction action, CamcSdkFirmware firmwareParam) {
        this(url, context, cameraManager, action);
        this.firmware = firmwareParam;
    }
}
