/*
 * Wraps a CameraInfo and copies its firmwareVersion at construction, so later changes to that
 * field do not alter getPreviousFirmwareVersion. Passing null throws when the field is read.
 */
package com.fenvotor.android.data.camera.udp;

import com.fenvotor.android.model.camera.info.CameraInfo;

public class UDPBroadcastGetCameraInfoDataResponse {
    private String previousFirmwareVersion = null;

    private CameraInfo cameraInfo = null;

    public UDPBroadcastGetCameraInfoDataResponse(CameraInfo _cameraInfo) {
        cameraInfo = _cameraInfo;

        previousFirmwareVersion = _cameraInfo.firmwareVersion;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public String getPreviousFirmwareVersion() {
        return previousFirmwareVersion;
    }
}
