/*
 * Result holder for the add-camera task, kept false and NULL unless a 200 reply is parsed.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;

class AddCameraFromScanDataResponse extends DataResponse {
    public boolean success = false;
    public ResponseCode failureType = ResponseCode.NULL;
}
