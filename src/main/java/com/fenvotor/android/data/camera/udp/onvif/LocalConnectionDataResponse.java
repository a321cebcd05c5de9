/*
 * Response type for a local connection request; it adds no fields or behaviour to DataResponse.
 */
package com.fenvotor.android.data.camera.udp.onvif;

import com.fenvotor.android.data.DataResponse;

public class LocalConnectionDataResponse extends DataResponse {
}
