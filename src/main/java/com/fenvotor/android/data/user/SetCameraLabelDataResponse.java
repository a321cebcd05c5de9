/*
 * Carries the camera label and camera hash list given to the constructor alongside the response
 * code, so the receiver can tell which label and cameras the result refers to; either may be null.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraLabel;

import java.util.List;

public class SetCameraLabelDataResponse extends DataResponse {

    private CameraLabel cameraLabel = null;
    private List<String> cameraHashes = null;

    public SetCameraLabelDataResponse(CameraLabel _cameraLabel, List<String> _cameraHashes) {
        this.cameraLabel = _cameraLabel;
        this.cameraHashes = _cameraHashes;

    }

    public List<String> getCameraHashes() {
        return cameraHashes;
    }

    public CameraLabel getCameraLabel() {
        return cameraLabel;
    }


}
