/*
 * Carries the outcome of one camera command request: the body as text, optional raw bytes, and a
 * next-step number, on top of the result code inherited from DataResponse.
 */
package com.fenvotor.android.data.camera.management.camera_command_manager;

import com.fenvotor.android.data.DataResponse;

public class CameraCommandDataResponse extends DataResponse {
    private String responseBody = null;
    private byte[] responseData = null;
    /**
     * Stays 0 unless set; CameraCommandDataTask sets it only on a 200 reply.
     */
    private int nextStep = 0;

    public int getNextStep() {
        return nextStep;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }
}
