/*
 * Holds the camera label parsed from a successful add-label reply, alongside the response code
 * kept by DataResponse.
 */
package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraLabel;

public class AddCameraLabelDataResponse extends DataResponse {
    private CameraLabel label = null;


    public CameraLabel getCameraLabel() {
        return label;
    }


    public void setCameraLabel(CameraLabel label) {
        this.label = label;
    }
}
