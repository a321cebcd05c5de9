/*
 * Carries the CameraLabel a delete request targeted, fixed at construction, so the reply handler
 * knows which label the request was about.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraLabel;

public class DeleteCameraLabelDataResponse extends DataResponse {
    private CameraLabel cameraLabel = null;

    public DeleteCameraLabelDataResponse(CameraLabel cameraLabel) {
        this.cameraLabel = cameraLabel;
    }

    public CameraLabel getCameraLabel() {
        return cameraLabel;
    }
}
