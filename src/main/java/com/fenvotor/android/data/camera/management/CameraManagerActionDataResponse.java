/*
 * Holds the outcome of one camera manager action. The action and camera are fixed by the
 * constructor, a text body or a byte payload is filled in later through setters, and request
 * details are merged into a map. The response code comes from the DataResponse base class.
 */
package com.fenvotor.android.data.camera.management;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.camera.management.CameraManager.CameraManagerAction;
import com.fenvotor.android.model.camera.info.CameraInfo;

import java.util.HashMap;

public class CameraManagerActionDataResponse extends DataResponse {

    private CameraManagerAction action = null;
    private CameraInfo cameraInfo = null;
    private String responseBody = null;

    private byte[] responseData = null;

    /**
     * Created eagerly so getRequestInfo never returns null. The getter hands out this same map, so
     * a caller's edits change this response.
     */
    private HashMap<String, Object> requestInfo = new HashMap<String, Object>();

    public CameraManagerActionDataResponse(CameraManagerAction action, CameraInfo camera) {
        this.action = action;
        cameraInfo = camera;
    }

    /**
     * A null map is ignored, and keys that are already present take the incoming values.
     */
    public final void addRequestInfo(HashMap<String, Object> map) {
        if (map != null) {
            requestInfo.putAll(map);
        }
    }

    public final HashMap<String, Object> getRequestInfo() {
        return requestInfo;
    }

    public CameraManagerAction getAction() {
        return action;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public final String getResponseBody() {
        return responseBody;
    }

    public final void setResponseBody(String responseString) {
        responseBody = responseString;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }
}
