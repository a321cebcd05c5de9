package com.fenvotor.android.data.user;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.CameraLabel;

import java.util.ArrayList;

/**
 * Carries the camera labels (groups) of the account; the list is empty until a fetch fills it.
 */
public class GetCameraLabelsDataResponse extends DataResponse {
    private ArrayList<CameraLabel> cameraLabels = new ArrayList<CameraLabel>();


    public ArrayList<CameraLabel> getCameraLabels() {
        return cameraLabels;
    }


    /**
     * Stored as given, not copied; after setting null, getCameraLabels returns null.
     */
    public void setCameraLabels(ArrayList<CameraLabel> cameraLabels) {
        this.cameraLabels = cameraLabels;
    }
}
