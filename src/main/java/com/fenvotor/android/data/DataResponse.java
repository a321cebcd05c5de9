/*
 * Holds the outcome of a CCDataTask run; the code starts as NULL, and only SUCCESS makes isSuccess
 * true.
 */
package com.fenvotor.android.data;

public class DataResponse{
    protected ResponseCode responseCode = ResponseCode.NULL;

    public ResponseCode getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess(){
        return responseCode == ResponseCode.SUCCESS;
    }

    public void setResponseCode(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }
}
