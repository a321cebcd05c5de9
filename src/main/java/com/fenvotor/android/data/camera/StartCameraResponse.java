package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.Camera;

/**
 * A Response for starting a camera.
 */
public class StartCameraResponse extends DataResponse {
    /**
     * Null only if null was passed in; the private no-argument constructor means callers must
     * always supply a camera.
     */
    private Camera camera = null;

    /**
     * Creates a new StartCameraResponse.
     */
    @SuppressWarnings("unused")
    private StartCameraResponse() {
    }

    /**
     * Creates a new StartCameraResponse.
     */
    public StartCameraResponse(final Camera camera_in) {
        this();
        this.camera = camera_in;
    }

    /**
     * Returns the Camera object associated with this object.
     * 
     * @return the Camera object.
     * @see Camera
     */
    public Camera getCamera() {
        return camera;
    }
}
