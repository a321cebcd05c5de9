/*
 * Runs one camera management request off the UI thread and hands the outcome to the CameraManager
 * on the UI thread. doWork takes one of three paths: it returns nothing for an empty url or a
 * download action, it sends a multipart POST through OkHttp for SDK upload and firmware update,
 * and for every other action it sends an HTTP GET with one Digest authentication retry. The upload
 * and GET paths pack their status into a CameraManagerActionDataResponse, which
 * thenDoUiRelatedWork routes by action. Firmware progress parsed from the streamed multipart reply
 * travels through pushProgress and onProgressUpdate to publishProgressForAction. Cancellation is
 * checked at several points, and a cancelled task reports nothing.
 */
package com.fenvotor.android.data.camera.management;

import android.content.Context;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.CameraManager.CameraManagerAction;
import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.OKHTTPUtil;
import needle.UiRelatedProgressTask;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AuthenticationException;
import cz.msebera.android.httpclient.auth.MalformedChallengeException;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CameraManagerActionDataTask extends UiRelatedProgressTask {

    private static final String TAG = "CameraManagerActionDataTask";
    private String url = null;
    private CameraManager cameraManager = null;
    private Context context = null;
    /**
     * Defaults to UNKNOWN until the constructor sets it. It chooses the request path in doWork and
     * the reply parsing in uploadFile.
     */
    private CameraManagerAction action = CameraManagerAction.UNKNOWN;
    private CameraInfo cameraInfo = null;
    /**
     * Local path of the file to post, read only by the UPLOAD_SDK and UPDATE_FIRMWARE branch.
     */
    private String filePath;
    private CamcSdkApp app = null;
    /**
     * Copied into the GET response so that handleActionResponse gets it back. The upload branch
     * does not attach it.
     */
    private HashMap<String, Object> requestInfo = null;
    /**
     * Passed unchanged to the manager with progress updates and with non-snapshot results.
     */
    private Object requestOrigin = null;

    public CameraManagerActionDataTask(String url, Context context, CameraManager manager,
                                       CameraManagerAction action, CameraInfo camera,
                                       String filePath, CamcSdkApp app,
                                       HashMap<String, Object> reqInfo, Object reqOrigin) {
        this.url = url;
        this.context = context;
        cameraManager = manager;
        this.action = action;
        cameraInfo = camera;
        this.filePath = filePath;
        this.app = app;
        requestInfo = reqInfo;
        requestOrigin = reqOrigin;
    }

    /**
     * Runs on the UI thread with the value from doWork(). Snapshots go to handleActionData as bytes;
     * every other action goes to handleActionResponse with the text body and request info.
     */
    @Override
    public final void thenDoUiRelatedWork(Object result) {
        // The cast comes before the cancel check. A null result is passed along and is skipped by
        // the null check below.
        CameraManagerActionDataResponse response = (CameraManagerActionDataResponse) result;

        if (isCanceled()) {
            return;
        }

        CCAndroidLog.d(context, TAG, "doWork " + action.toString() + " finish " + url);
        if (cameraManager != null && response != null) {
            // The snapshot branch passes the byte payload and leaves out request info and origin.
            if (response.getAction() == CameraManagerAction.GET_CAMERA_SNAPSHOT) {
                cameraManager.handleActionData(response.getAction(), response.getResponseCode(), response.getCameraInfo(), response.getResponseData(), app);
            } else {
                cameraManager.handleActionResponse(response.getAction(), response.getResponseCode(), response.getCameraInfo(), response.getResponseBody(), app, response.getRequestInfo(), requestOrigin);
            }
        }
    }

    @Override
    public final void onProgressUpdate(Object data) {
        // Values arrive as Integer from pushProgress. Updates from a cancelled task are dropped.
        Integer progress = (Integer) data;
        if (isCanceled()) {
            return;
        }

        if (cameraManager != null) {
            cameraManager.publishProgressForAction(progress, action, cameraInfo, app, requestOrigin);
        }
    }

    /**
     * Background work. Returns null for an empty url, for DOWNLOAD_SDK and DOWNLOAD_FIRMWARE, and
     * whenever cancellation is noticed, so thenDoUiRelatedWork() then reports nothing.
     */
    @Override
    public final Object doWork() {
        DataResponse result = null;
        if (url == null || url.length() <= 0) {
            return result;
        }

        if (action == CameraManagerAction.DOWNLOAD_SDK
            || action == CameraManagerAction.DOWNLOAD_FIRMWARE
            || isCanceled()) {
            return result;
        }

        // Without a local network connection no request is tried. The caller gets NETWORK_FAILURE
        // rather than null, with no request info attached.
        if (!CCUtils.INSTANCE.isConnectedToLocalNetwork(context)) {
            result = new CameraManagerActionDataResponse(action, cameraInfo);
            result.setResponseCode(ResponseCode.NETWORK_FAILURE);
            return result;
        }

        // SDK upload uses a 30 second client timeout and firmware update uses 300 seconds. During
        // the firmware call, readUpdateFirmwareMultipartResponse reads the streamed status parts.
        // The destination filename comes from the manager, keyed by camera model.
        if (action == CameraManagerAction.UPLOAD_SDK || action == CameraManagerAction.UPDATE_FIRMWARE) {
            try {
                String filename = null;
                long timeout;
                if (action == CameraManagerAction.UPLOAD_SDK) {
                    filename = cameraManager.getSDKFilenameForModel(cameraInfo.model);
                    timeout = 30;
                } else {
                    filename = cameraManager.latestFirmwareForModel(cameraInfo.model).getFilename();
                    timeout = 300;
                }
                result = uploadFile(this.filePath, timeout, filename, this.url, this.cameraInfo);
            } catch (Exception e) {
                CCAndroidLog.DEBUG_LOG(e.getMessage());
            }
            return result;
        }

        CameraManagerActionDataResponse response = new CameraManagerActionDataResponse(action, cameraInfo);
        response.addRequestInfo(requestInfo);
        RequestConfig.Builder requestConfigB = RequestConfig.custom();
        // 5000 ms bounds connecting and leasing a connection. The whole exchange is bounded by the
        // abort timer below instead.
        int MAX_TIMEOUT = 5000;
        requestConfigB.setConnectTimeout(MAX_TIMEOUT);
        requestConfigB.setConnectionRequestTimeout(MAX_TIMEOUT);

        HttpClientBuilder clientBuilder = HttpClientBuilder.create();
        clientBuilder.setDefaultRequestConfig(requestConfigB.build());

        // Two clients come from one builder. The first sends the plain request, and the second
        // resends it with the Digest header after a 401.
        final HttpClient httpClient = clientBuilder.build();
        HttpClient authHttpClient = clientBuilder.build();

        // Context handed to DigestScheme.authenticate for the retry.
        BasicHttpContext httpContext = new BasicHttpContext();

        // execute sends every request to the camera's ip and port over plain http.
        HttpHost targetHost = new HttpHost(cameraInfo.ip, cameraInfo.port, "http");

        final HttpGet httpGet = new HttpGet(this.url);

        // The cookie is stored on the camera info by a successful UPLOAD_SDK in uploadFile. Only
        // install and upgrade requests send it.
        String cookie = cameraInfo.sdkInstallCookie;
        if (cookie != null && (action == CameraManagerAction.INSTALL_SDK || action == CameraManagerAction.UPGRADE_SDK)) {
            httpGet.addHeader("Cookie", cookie);
        }

        String strResponse = null;
        byte[] data = null;

        // Starts at 200 and is replaced by the real status, or by 400 or 401 from the catch
        // blocks. IOException and challenge errors both map to 400, so BAD_REQUEST also covers
        // timeouts and network errors.
        int statusCode = 200;
        Timer timeoutTimer = null;

        try {
            // Watchdog: if execute has not returned after 5000 ms, or 120000 ms for actions the
            // manager marks as long, abort() makes execute fail with an IOException, which becomes
            // status 400.
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    httpGet.abort();
                }
            }, cameraManager.requiresLongerHostTimeout(action) ? 120000 : MAX_TIMEOUT);
            HttpResponse httpResponse = httpClient.execute(targetHost, httpGet);

            // Stopped as soon as the first response arrives so that a late abort cannot hit the
            // same HttpGet during the retry, which schedules its own timer.
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            int code = httpResponse.getStatusLine().getStatusCode();
            // A 401 triggers one Digest retry. The WWW-Authenticate challenge and the camera's
            // username and password produce an Authorization header, which is added to the same
            // HttpGet and sent through the second client. A second 401 is not retried and maps to
            // AUTH_FAILURE.
            if (code == 401) {
                if (isCanceled()) {
                    // result is still null here, so a cancel during the first exchange reports
                    // nothing.
                    return result;
                }

                Header wwwAuthenticate = httpResponse.getFirstHeader("WWW-Authenticate");

                DigestScheme digestScheme = new DigestScheme();
                digestScheme.processChallenge(wwwAuthenticate);

                Header authorization = digestScheme.authenticate(
                    new UsernamePasswordCredentials(
                        cameraInfo.username,
                        cameraInfo.password
                    ),
                    httpGet,
                    httpContext
                );

                httpGet.addHeader(authorization);

                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        httpGet.abort();
                    }
                }, cameraManager.requiresLongerHostTimeout(action) ? 120000 : MAX_TIMEOUT);

                // If this execute throws, the catch below takes over, and the timer is cancelled
                // after the try.
                httpResponse = authHttpClient.execute(targetHost, httpGet);
                timeoutTimer.cancel();
            }

            statusCode = httpResponse.getStatusLine().getStatusCode();
            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {
                // The manager reads snapshot bodies as bytes. Every other body is decoded as UTF-8
                // text and logged.
                if (action == CameraManagerAction.GET_CAMERA_SNAPSHOT) {
                    InputStream stream = entity.getContent();
                    data = cameraManager.readCameraSnapshotResponse(stream);
                } else {
                    strResponse = EntityUtils.toString(entity, "UTF-8");
                }

                if (strResponse != null) {
                    CCAndroidLog.d(context, TAG, strResponse);
                }
            }

        } catch (IOException | MalformedChallengeException io) {
            statusCode = 400;
        } catch (AuthenticationException ae) {
            statusCode = 401;
        }

        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // A cancel noticed here returns null even when a response arrived.
        if (isCanceled()) {
            return result;
        }

        ResponseCode responseCode;
        // Only exactly 200 counts as success, and only then is the body or snapshot attached. For
        // example, a 204 or a 500 becomes REFRESH_FAILURE with no body.
        switch (statusCode) {
            case 200:
                if (action == CameraManagerAction.GET_CAMERA_SNAPSHOT) {
                    response.setResponseData(data);
                } else {
                    response.setResponseBody(strResponse);
                }
                responseCode = ResponseCode.SUCCESS;
                break;
            case 400:
                responseCode = ResponseCode.BAD_REQUEST;
                break;
            case 401:
                responseCode = ResponseCode.AUTH_FAILURE;
                break;
            default:
                responseCode = ResponseCode.REFRESH_FAILURE;
                break;
        }

        response.setResponseCode(responseCode);
        result = response;
        return result;
    }

    /**
     * Posts the local file as the multipart form field UploadedFile, named destFileName, with a
     * client built from the camera credentials. The result is FAILURE whenever no text body was
     * obtained: a null destFileName, a non-2xx reply, an exception, a firmware reply without a
     * boundary, or one ending in a Fail status.
     */
    public final CameraManagerActionDataResponse uploadFile(String srcFileName, long timeOutSeconds, String destFileName, String urlStr, CameraInfo camera) {
        CameraManagerActionDataResponse response = new CameraManagerActionDataResponse(action, camera);
        ResponseCode responseCode = ResponseCode.FAILURE;
        String strResponse = null;
        try {
            if (null != destFileName) {
                OkHttpClient client = OKHTTPUtil.create(camera.username, camera.password, timeOutSeconds);

                final OKHTTPUtil.MultipartBodyCustom multipartBody = new OKHTTPUtil.MultipartBodyCustom.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("UploadedFile", destFileName,
                                RequestBody.create(MediaType.parse("application/octet-stream"),
                                        new File(srcFileName))).build(true, null);


                HttpUrl httpUrl = new HttpUrl.Builder()
                        .scheme("http")
                        .host(camera.ip)
                        .port(camera.port)
                        .build();

                Request request = new Request.Builder()
                        .url(httpUrl.toString() + urlStr)
                        .post(multipartBody)
                        .build();

                Response serverResponse = client.newCall(request).execute();

                // isSuccessful accepts any 2xx code, unlike the exact 200 check in doWork.
                responseCode = serverResponse.isSuccessful() ? ResponseCode.SUCCESS : ResponseCode.FAILURE;
                if (responseCode == ResponseCode.SUCCESS) {
                    ResponseBody body = serverResponse.body();
                    if (body != null) {
                        if (action == CameraManagerAction.UPLOAD_SDK) {
                            strResponse = body.string();

                            // The SDK upload counts as accepted only if some reply line starts
                            // with InstallType= and the reply sets a Set-Cookie header. The cookie
                            // is stored on the camera for later INSTALL_SDK and UPGRADE_SDK
                            // requests. Otherwise the cookie is cleared or left null, and the
                            // result is BAD_REQUEST with the body kept.
                            Pattern installType = Pattern.compile("(InstallType=)(.*)$");
                            BufferedReader br = new BufferedReader(new StringReader(strResponse));
                            boolean containsType = false;
                            String line;
                            while ((line = br.readLine()) != null) {
                                if (installType.matcher(line).matches()) {
                                    containsType = true;
                                    break;
                                }
                            }
                            br.close();

                            responseCode = containsType ? ResponseCode.SUCCESS : ResponseCode.BAD_REQUEST;
                            if (responseCode == ResponseCode.SUCCESS) {
                                camera.sdkInstallCookie = serverResponse.header("Set-Cookie");
                                if (camera.sdkInstallCookie == null) {
                                    responseCode = ResponseCode.BAD_REQUEST;
                                }
                            } else {
                                camera.sdkInstallCookie = null;
                            }
                        } else {
                            // The boundary comes from the Content-Type parameters. For example,
                            // "multipart/mixed; boundary=abc" splits on ';', and the trimmed
                            // "boundary=abc" yields "abc".
                            MediaType mediaType = body.contentType();
                            if (mediaType != null) {
                                String[] mediaParameters = mediaType.toString().split(";");
                                Pattern boundaryPattern = Pattern.compile("(boundary=)(.*)$");
                                String boundary = null;
                                for (String mediaParam : mediaParameters) {
                                    Matcher m = boundaryPattern.matcher(mediaParam.trim());
                                    if (m.matches() && m.group(m.groupCount()) != null) {
                                        boundary = m.group(m.groupCount()).trim();
                                        break;
                                    }
                                }

                                if (boundary != null) {
                                    strResponse = readUpdateFirmwareMultipartResponse(body.byteStream(), boundary);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            responseCode = ResponseCode.FAILURE;
        }

        // A missing text body forces FAILURE, whatever code was set above.
        responseCode = strResponse == null ? ResponseCode.FAILURE : responseCode;

        response.setResponseCode(responseCode);
        response.setResponseBody(strResponse);
        return response;
    }

    /**
     * Called from readUpdateFirmwareMultipartResponse inside doWork to send a percentage on to
     * onProgressUpdate.
     */
    public void pushProgress(int progress) {
        publishProgress(progress);
    }

    /**
     * Buffers lines until a boundary line, then scans them as key=value pairs, where the Status
     * key sets the current status. DownloadFail or Fail returns null, DownloadOK reports 100, and
     * a Progress line under DownloadAck reports its number with % removed, so "Progress=42%" gives
     * 42. The result holds the lines buffered since the last part that did not reach End, or an
     * empty string.
     */
    public String readUpdateFirmwareMultipartResponse(InputStream stream, String boundary) throws IOException {
        String returnResponse = null;
        BufferedReader br = null;
        ArrayList<String> responseLines = new ArrayList<String>();
        String currentStatus = "";
        String nextLine;
        br = new BufferedReader(new InputStreamReader(stream));
        ResponseLoop:
        while ((nextLine = br.readLine()) != null) {
            boolean closingBoundary = nextLine.equals("--" + boundary + "--");
            if (closingBoundary || nextLine.equals("--" + boundary)) {
                for (String line : responseLines) {
                    // Lines with nothing after an '=' are skipped. Lines seen before a Status line
                    // in a part are checked against the empty status.
                    String[] pairs = line.split("=");
                    if (pairs.length > 1) {
                        String key = pairs[0].trim();
                        if (line.length() > key.length() + 1) {
                            String val = line.substring(key.length() + 1).trim();
                            if ("Status".equals(key)) {
                                currentStatus = val;
                            }
                            if ("DownloadFail".equals(currentStatus) ||
                                "Fail".equals(currentStatus)) {
                                return null;
                            }
                            // End stops scanning the rest of this part. The break leaves only the
                            // inner loop.
                            if ("End".equals(currentStatus)) {
                                break;
                            } else if ("DownloadOK".equals(currentStatus)) {
                                // download complete, report full progress
                                pushProgress(100);
                            } else if ("DownloadAck".equals(currentStatus) && "Progress".equals(key)) {
                                val = val.replace("%","");
                                try{
                                    pushProgress(Integer.parseInt(val));
                                }catch (NumberFormatException e){
                                    CCAndroidLog.d(context, TAG, "Failed to parse int from " + val);
                                }
                            }
                        }
                    }
                }
                if (closingBoundary) {
                    break ResponseLoop;
                }
                // Parts that did not reach End are dropped once scanned, so the buffer holds one
                // part at a time until End.
                if (!"End".equals(currentStatus)) {
                    responseLines.clear();
                    // every new part starts without a status
                    currentStatus = "";
                    continue;
                }
                // after the end status keep collecting lines until the closing boundary
                continue;
            }
            responseLines.add(nextLine);
        }

        // A newline follows each line, so the lines "a" and "b" give "a\nb\n".
        StringBuilder sb = new StringBuilder();
        for (String line : responseLines) {
            sb.append(line + "\n");
        }
        returnResponse = sb.toString();
        return returnResponse;
    }
}
