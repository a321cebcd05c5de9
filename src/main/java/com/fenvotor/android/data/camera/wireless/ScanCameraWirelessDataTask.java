/*
 * Asks the server, with a PUT, to have a camera scan for wireless networks, reusing the list
 * task's camera identity rules and response type with the scan endpoint. Because scanning is set,
 * the body is never parsed, so only the status matters. It passes the MAX_CONNECTION_RETRIES
 * resource value to the base task and sends the result to the model's scan handler.
 */
package com.fenvotor.android.data.camera.wireless;

import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;

import java.net.HttpURLConnection;

public class ScanCameraWirelessDataTask extends ListCameraWirelessDataTask {
    private static final String TAG = "ScanCameraWirelessDataTask";
    public ScanCameraWirelessDataTask(CameraModel model, CameraSettings settings) {
        super(model, settings, model.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        scanning = true;
    }
    public ScanCameraWirelessDataTask(CameraModel model, String type, String token) {
        super(model, type, token, model.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));
        scanning = true;
    }
    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public String getRequestMethod() {
        return "PUT";
    }

    @Override
    public String getUrl() {
        String url = String.format(Model.getInstance().getContext().getString(R.string.api_url_cameras_wireless_scan), Model.getInstance().getContext().getString(R.string.api_url_host_name));
        if (settings != null) {
            url = url + settings.getHash();
        } else if (cameraToken != null && cameraType != null) {
            url = url + cameraToken + "?uses_camera_token=y&camera_type=" + cameraType;
        } else {
            url = null;
        }
        return url;
    }

    @Override
    public ResponseCode mapHttpStatus(int responseStatus) {
        ResponseCode responseCode = ResponseCode.FAILURE;
        switch (responseStatus) {
            case HttpURLConnection.HTTP_OK:
                responseCode = ResponseCode.SUCCESS;
                break;
            case 426:
                responseCode = ResponseCode.UPGRADE_REQUIRED;
                break;
            case 451:
                responseCode = ResponseCode.CAMERA_IN_USE;
                break;
            case 450:
                responseCode = ResponseCode.CAMERA_NOT_FOUND;
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                responseCode = ResponseCode.AUTH_FAILURE;
                break;
            default:
                break;
        }

        return responseCode;
    }

    @Override
    public void onPostExecute(ListCameraWirelessDataResponse response) {
        if (!this.isCancelled()) {
            model.processScanCameraWirelessDataResponse(response);
        }
    }
}
