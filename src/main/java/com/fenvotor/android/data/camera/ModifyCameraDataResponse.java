/*
 * Carries the result of a camera modification: the control type, action and output map set by the
 * three-argument constructor, plus a separate name/value data map filled by addData.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.Enums;

import java.util.HashMap;

public class ModifyCameraDataResponse extends DataResponse {
    private String action = null;
    private Enums.CameraControlType cameraControlType = null;
    private HashMap<String, Object> data = new HashMap<String, Object>();
    /**
     * Stays null when the no-argument constructor is used.
     */
    private HashMap<String, Object> output = null;

    // This modify camera data response constructor.
    public ModifyCameraDataResponse() {
    }

    // This modify camera data response constructor takes the control type, action and output.
    public ModifyCameraDataResponse(Enums.CameraControlType cameraControlType, String action, HashMap<String, Object> output) {

        this.cameraControlType = cameraControlType;
        this.action = action;
        this.output = output;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * Null or empty names and null values are silently skipped, so every stored entry has a
     * non-empty key and a non-null value.
     */
    public void addData(String name, Object value) {
        if (name != null && name.length() > 0) {
            if (value != null) {
                this.data.put(name, value);
            }
        }
    }

    public Enums.CameraControlType getCameraControlType() {
        return this.cameraControlType;
    }

    /**
     * Returns the same map instance that addData writes to, not a copy, so changes by the caller
     * are visible here.
     */
    public HashMap<String, Object> getData() {
        return this.data;
    }

    public HashMap<String, Object> getOutput() {
        return this.output;
    }
}
