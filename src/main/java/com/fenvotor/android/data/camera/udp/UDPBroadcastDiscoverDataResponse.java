/*
 * Holds the outcome of one UDP discovery scan: a status code and the cameras found, in the order
 * their replies arrived. The code stays null until it is set. The discovery task sets SUCCESS
 * before scanning and changes it only when the broadcast or the listen step fails.
 */
package com.fenvotor.android.data.camera.udp;

import com.fenvotor.android.model.camera.info.CameraInfo;

import java.util.ArrayList;

public class UDPBroadcastDiscoverDataResponse {
    public static enum UDPBroadcastDiscoverDataResponseCode {
        SUCCESS,
        DISCOVERY_FAILED,
        LISTEN_FAILED
    }

    private UDPBroadcastDiscoverDataResponseCode responseCode;

    private ArrayList<CameraInfo> cameraInfoArray = new ArrayList<>();

    public void addCameraInfo(CameraInfo cameraInfo) {
        cameraInfoArray.add(cameraInfo);
    }

    public ArrayList<CameraInfo> getCameraInfoArray() {
        return cameraInfoArray;
    }

    public UDPBroadcastDiscoverDataResponseCode getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(UDPBroadcastDiscoverDataResponseCode responseCode) {
        this.responseCode = responseCode;
    }
}
