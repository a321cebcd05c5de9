/*
 * Response type with no fields or behaviour of its own beyond DataResponse.
 */
package com.fenvotor.android.data.camera.wireless;

import com.fenvotor.android.data.DataResponse;

public class SetCameraWirelessDataResponse extends DataResponse {
}
