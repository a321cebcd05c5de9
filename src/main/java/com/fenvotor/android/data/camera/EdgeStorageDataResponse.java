/*
 * A response type that adds no fields or behaviour to DataResponse.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;

public class EdgeStorageDataResponse extends DataResponse

{
}
