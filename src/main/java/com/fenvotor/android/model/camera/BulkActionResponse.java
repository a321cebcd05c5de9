/*
 * Holds the result of a bulk camera request: a success flag, an HTTP status code, a data map and a
 * camera map. The constructor sets all four, and plain getters and setters read or replace them.
 */
package com.fenvotor.android.model.camera;

import java.util.HashMap;

public class BulkActionResponse {
    private int httpStatus = 0;
    private boolean success = false;
    /**
     * The empty map here is replaced by whatever the constructor receives, so data is null after
     * construction if the caller passes null.
     */
    private HashMap<String, Object> data = new HashMap<>();
    private HashMap<String, Object> camera;


    public BulkActionResponse(boolean success, int statusCode, HashMap<String, Object> data, HashMap<String, Object> camera) {
        this.success = success;
        this.httpStatus = statusCode;
        this.data = data;
        this.camera = camera;
    }

    public HashMap<String, Object> getCamera() {
        return camera;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCamera(HashMap<String, Object> camera) {
        this.camera = camera;
    }

    public void setData(HashMap<String, Object> data) {
        this.data = data;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
