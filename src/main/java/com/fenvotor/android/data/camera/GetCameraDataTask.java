/*
 * Fetches the signed-in user's camera list from the backend on a background thread and hands the
 * parsed result back to the camera model. doInBackground checks for a token, a device id and an
 * active network, then sends one authorized GET, maps the HTTP status to a ResponseCode and, on
 * 200, passes the JSON array to readCamerasFromArray. That method rewrites each camera object into
 * the field names the settings layer reads and builds a Camera through readCamera and the
 * motion-area readers. For CAMC_SDK cameras it also starts further per-camera requests through
 * ScheduleViewModel and CameraModel. It shares state through CommonMethods: it resets
 * cameraIdList, reads globalUserId and consumes globalCameraSetting.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.Nullable;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.MotionDetectionArea;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The input type is Void and no progress is published; the same GetCameraDataResponse type serves
 * as the result.
 */
public class GetCameraDataTask extends AsyncTask<Void, GetCameraDataResponse, GetCameraDataResponse> {
    private static final String TAG = "GetCameraDataTask";
    /**
     * Supplies the Context used for resources, tokens and connectivity, and receives the finished
     * response; every method here dereferences it, so a task must be built through the public
     * constructor.
     */
    private CameraModel cameraModel = null;

    /**
     * Private so that no task exists without a CameraModel; the public constructor chains to it.
     */
    @SuppressWarnings("unused")
    private GetCameraDataTask() {
    }

    public GetCameraDataTask(CameraModel cameraModel) {
        this();
        this.cameraModel = cameraModel;
    }

    private Camera readCamera(JSONObject cameraJSON) {
        HashMap<String, Object> attributes = new HashMap<>();
        ArrayList<MotionDetectionArea> motionDetectionAreas = new ArrayList<MotionDetectionArea>();

        Iterator<String> it = cameraJSON.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                Object value;
                // A JSON null is dropped, except for the IR-mode field, which is kept as an
                // explicit null entry so the settings still carry that key.
                if (cameraJSON.isNull(key) || cameraJSON.get(key) == null) {
                    value = null;
                    if (key.equals(cameraModel.getContext().getString(R.string.json_field_ir_mode))) {
                        attributes.put(key, value);
                    }
                } else {
                    value = cameraJSON.get(key);
                    // Motion-detection areas go to their own list instead of the attribute map, so
                    // they never appear as a raw attribute.
                    if (key.equals(cameraModel.getContext().getString(R.string.json_field_md_areas))) {
                        motionDetectionAreas = readMotionDetectionAreas(value);
                    } else {
                        attributes.put(key, value);
                    }
                }
            } catch (JSONException e) {
                // A key that fails to read is logged and skipped; the remaining keys are still
                // processed.
                CCAndroidLog.DEBUG_LOG(e.getMessage());
            }
        }

        Log.e("CameraType=>", (String) attributes.get(cameraModel.getContext().getString(R.string.json_field_camera_type)));
        // A camera without a type is rejected: returning null makes readCamerasFromArray skip
        // adding it.
        if (attributes.get(cameraModel.getContext().getString(R.string.json_field_camera_type)) == null) {
            return null;
        } else {
            // A pending global setting overrides same-named attributes through putAll and is
            // cleared right after, so it applies only to the first camera read once it is set.
            if (CommonMethods.globalCameraSetting != null) {
                attributes.putAll(CommonMethods.globalCameraSetting.getAttributes());
                CommonMethods.globalCameraSetting = null;
            }
            CameraSettings cameraSettings = new CameraSettings(attributes, motionDetectionAreas);
            return new Camera(cameraSettings);
        }
    }

    /**
     * Reshapes each server camera object into the fields readCamera and the settings expect, then
     * collects the resulting Camera objects into the response.
     */
    private void readCamerasFromArray(@Nullable JSONArray cameraArray, GetCameraDataResponse response) {

        if (cameraArray == null)
            return; // nothing to read when no data was returned

        // Collect the camera ids and fill the response's camera list.
        CommonMethods.cameraIdList = new ArrayList<>();
        // Cameras are appended to the response's own collection, so results accumulate in the
        // object that doInBackground returns.
        AbstractCollection<Camera> cameras = response.getCameraList();
        Log.e("cameraSize=>", cameraArray.toString());
        for (int i = 0; i < cameraArray.length(); i++) {
            try {
                JSONObject cameraObject = cameraArray.getJSONObject(i);
                // The server id is copied under the camera-hash field and recorded in cameraIdList
                // before any other field is read, so an id stays in the list even if a later step
                // for that camera throws.
                cameraObject.put(Model.getInstance().getContext().getResources().getString(R.string.json_field_camera_hash), cameraObject.getString("id"));
                CommonMethods.cameraIdList.add(cameraObject.getString("id"));

                // The protocol name becomes the camera type, which readCamera requires and which
                // selects the CAMC_SDK follow-ups below.
                String protocolName = CommonMethods.getProtocolName(cameraObject);

                cameraObject.put(Model.getInstance().getContext().getResources().getString(R.string.json_field_camera_type), protocolName);

                Log.e("protocolName=>", protocolName);
                cameraObject.put("camera_name", cameraObject.getString("name"));
                cameraObject.put("camera_timezone", cameraObject.getString("timezone"));
                // camera_status is set only when cloudRecordEnabled is present; true maps to
                // ENABLED and false to DISABLED.
                if (cameraObject.has("cloudRecordEnabled")) {
                    cameraObject.put("camera_status", cameraObject.getBoolean("cloudRecordEnabled") ? "ENABLED" : "DISABLED");
                }
                JSONArray labelArray = cameraObject.getJSONArray("groupIds");
                // Group ids are flattened to a bracketless list, e.g. [4,7] becomes "4,7"; an
                // empty array puts null, which org.json treats as removing camera_labels. A
                // missing groupIds throws, so that camera is skipped.
                cameraObject.put("camera_labels", (labelArray.length() > 0) ? labelArray.toString().replace("[", "").replace("]", "") : null);

                // An empty streamTypes array marks the camera as cloud-storage only; otherwise the
                // first type, upper-cased (e.g. "hls" becomes "HLS"), is stored as live_mapping. A
                // missing streamTypes counts as not cloud-only.
                if (cameraObject.has("streamTypes")) {
                    JSONArray streamOptionsArray = cameraObject.getJSONArray("streamTypes");
                    if (streamOptionsArray.length() == 0) {
                        cameraObject.put("cloud_storage_only", "1");
                    } else {
                        cameraObject.put("live_mapping", streamOptionsArray.getString(0).toUpperCase());
                        cameraObject.put("cloud_storage_only", "0");
                    }
                } else {
                    cameraObject.put("cloud_storage_only", "0");
                }

                Camera newCamera = readCamera(cameraObject);
                // For CAMC_SDK cameras the schedule, capability, token, motion-area, SD, NAS and
                // record-model requests are started on the new Camera before it is added to the
                // list.
                if (cameraObject.getString(Model.getInstance().getContext().getResources().getString(R.string.json_field_camera_type)).equalsIgnoreCase("CAMC_SDK")) {
                    ScheduleViewModel scheduleViewModel = new ScheduleViewModel(Model.getInstance().getScheduleModel());
                    scheduleViewModel.getEventScheduleForCamera(newCamera);

                    cameraModel.getCameraCapability(newCamera);

                    cameraModel.getCameraToken(newCamera);

                    cameraModel.getMdAreas(newCamera);
                    cameraModel.getCameraRecordingWithSd(newCamera);
                    cameraModel.getCameraRecordingWithNas(newCamera);
                    cameraModel.getCameraRecordModel(newCamera);
                    Log.e("CameraInfo1=>", "static55");
                }

                // Null results and cameras the list already contains, judged by Camera's equals,
                // are not added, so repeats in the array yield one entry.
                if (newCamera != null && !cameras.contains(newCamera)) {
                    cameras.add(newCamera);
                    Log.e("cameraadded=>", newCamera.name().toString());
                    CCAndroidLog.d(cameraModel.getContext(), "GetCameraDataTask", newCamera.getCameraSettings().toString());
                }

            } catch (Exception e) {
                // A failure on one element is logged and the loop continues with the next camera.
                CCAndroidLog.DEBUG_LOG("error==" + e.getLocalizedMessage());
            }

        }
    }

    /**
     * Copies only string and numeric values into the area; booleans, nested objects and arrays are
     * dropped, and a key that fails to read is skipped.
     */
    private MotionDetectionArea readMotionDetectionArea(JSONObject area) {
        MotionDetectionArea newArea = new MotionDetectionArea();

        Iterator<String> it = area.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                Object value = area.get(key);
                if (value instanceof String) {
                    newArea.put(key, value);
                } else if (value instanceof Number) {
                    newArea.put(key, value);
                }
            } catch (Exception e) {
                CCAndroidLog.DEBUG_LOG(e.getMessage());
            }
        }
        return newArea;
    }

    /**
     * Accepts either an array of area objects or a single object; any other value yields an empty
     * list, and an array element that isn't an object is skipped.
     */
    private ArrayList<MotionDetectionArea> readMotionDetectionAreas(Object areas) {
        ArrayList<MotionDetectionArea> areaList = new ArrayList<>();
        if (areas instanceof JSONArray) {
            JSONArray areaArray = (JSONArray) areas;
            for (int i = 0; i < areaArray.length(); i++) {
                try {
                    JSONObject area = areaArray.getJSONObject(i);
                    areaList.add(readMotionDetectionArea(area));
                } catch (Exception e) {
                    CCAndroidLog.DEBUG_LOG(e.getMessage());
                }
            }
        } else if (areas instanceof JSONObject) {
            areaList.add(readMotionDetectionArea((JSONObject) areas));
        }
        return areaList;
    }

    /**
     * Starts from SUCCESS and replaces it on each failure; missing credentials give AUTH_FAILURE
     * and no active network gives NETWORK_FAILURE, both without sending any request.
     */
    @Override
    public GetCameraDataResponse doInBackground(Void... params) {
        String token = IdentityManager.getAccessToken(cameraModel.getContext());
        String deviceID = IdentityManager.getDeviceId(cameraModel.getContext());
        final GetCameraDataResponse response = new GetCameraDataResponse();
        ResponseCode responseCode = ResponseCode.SUCCESS; // Assume success

        if (token == null || deviceID == null) {
            responseCode = ResponseCode.AUTH_FAILURE;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) cameraModel.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            if (!isConnected) {
                responseCode = ResponseCode.NETWORK_FAILURE;
            } else {

                // The read timeout comes from a resource so that it can be overridden;
                // the connection timeout stays fixed below.
                HttpURLConnection urlConnection = null;
                InputStream cameraStream = null;
                try {

                    // page_size=10000 asks for the whole list in one page; the user id comes from
                    // CommonMethods.globalUserId.
                    final URL cameraUrl = new URL(UtilsMethod.Companion.getBASE_URL() + "v1/users/" + CommonMethods.globalUserId + "/cameras?page_size=10000");
                    Log.e(TAG, " cameraUrl=>" + cameraUrl);
                    // A plain-http base URL is refused with INSECURE_CONNECTION unless the
                    // ALLOW_INSECURE_CONNECTION resource is true.
                    if (cameraUrl.getProtocol().equalsIgnoreCase("http") && !cameraModel.getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION)) {
                        responseCode = ResponseCode.INSECURE_CONNECTION;
                        response.setResponseCode(responseCode);
                        return response;
                    }
                    // With that flag on and an https URL, a verifier is installed that passes each
                    // check to the default hostname verifier.
                    if (cameraModel.getContext().getResources().getBoolean(R.bool.ALLOW_INSECURE_CONNECTION) && cameraUrl.getProtocol().equalsIgnoreCase("https")) {
                        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                            }
                        };
                        urlConnection = (HttpsURLConnection) cameraUrl.openConnection();
                        ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostnameVerifier);
                    } else {
                        urlConnection = (HttpURLConnection) cameraUrl.openConnection();
                    }

                    urlConnection.setReadTimeout(cameraModel.getContext().getResources().getInteger(R.integer.GET_CAMERA_READ_TIMEOUT));
                    // The connection timeout is fixed at 15000 ms (15 s); the read timeout from
                    // the resource is also in milliseconds.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.addRequestProperty("Authorization", "Bearer " + token);
                    urlConnection.addRequestProperty("X-Device-ID", deviceID);
                    urlConnection.connect();
                    // A cancel during connect ends the task with null without reading the status.
                    if (isCancelled()) {
                        urlConnection.disconnect();
                        return null;
                    } else {
                        // getResponseCode sends the request and blocks until the status line
                        // arrives.
                        final int camQueryResponseCode = urlConnection.getResponseCode();
                        Log.e(TAG, "responsecode=>" + camQueryResponseCode + "=>" + deviceID);
                        switch (camQueryResponseCode) {
                            case HttpURLConnection.HTTP_OK: {
                                cameraStream = urlConnection.getInputStream();
                                CCUtils ccUtils = CCUtils.INSTANCE;
                                // The body is parsed as a JSON array; if that array is null,
                                // readCamerasFromArray returns at once, leaving an empty list with
                                // SUCCESS.
                                readCamerasFromArray(ccUtils.createJSONArrayFromInputStream(cameraStream), response);
                                urlConnection.disconnect();
                                responseCode = ResponseCode.SUCCESS;
                                response.setResponseCode(responseCode);
                            }
                            break;
                            // Status 426 maps to UPGRADE_REQUIRED.
                            case 426: {
                                responseCode = ResponseCode.UPGRADE_REQUIRED;
                                response.setResponseCode(responseCode);
                                urlConnection.disconnect();
                            }
                            break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED: {
                                Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");
                                responseCode = ResponseCode.AUTH_FAILURE;
                                response.setResponseCode(responseCode);
                            }
                            break;
                            // Every other status, such as 500, is reported as REFRESH_FAILURE.
                            default: {
                                responseCode = ResponseCode.REFRESH_FAILURE;
                                response.setResponseCode(responseCode);

                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the request or parsing, e.g. a read timeout, also ends as
                    // REFRESH_FAILURE.
                    CCAndroidLog.d(cameraModel.getContext(), "GetCameraDataTask", e.toString());
                    responseCode = ResponseCode.REFRESH_FAILURE;
                    response.setResponseCode(responseCode);
                } finally {

                    // A failure to close the stream replaces any earlier code, even SUCCESS, with
                    // REFRESH_FAILURE.
                    if (cameraStream != null) {
                        try {
                            cameraStream.close();
                        } catch (IOException e) {
                            CCAndroidLog.d(cameraModel.getContext(), "GetCameraDataTask", e.toString());
                            responseCode = ResponseCode.REFRESH_FAILURE;
                            response.setResponseCode(responseCode);

                        }
                    }
                    // Disconnect runs on every path that opened a connection; the 200 and 426
                    // branches have already called it once.
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }


                }
                // Every path of the request branch has stored its code on the response by this
                // point.
                return response;
            }
        }
        // Reached only for AUTH_FAILURE or NETWORK_FAILURE, which have not yet been stored.
        response.setResponseCode(responseCode);
        return response;
    }


    /**
     * Runs on the main thread; the cancel check keeps a cancelled task from handing its result to
     * the model.
     */
    @Override
    public final void onPostExecute(GetCameraDataResponse response) {
        if (!isCancelled()) {
            cameraModel.processGetCameraDataResponse(response);
        }
    }
}
