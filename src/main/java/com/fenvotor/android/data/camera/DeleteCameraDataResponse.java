/*
 * Response type for a camera delete request that adds nothing to DataResponse.
 */
package com.fenvotor.android.data.camera;

import com.fenvotor.android.data.DataResponse;

public class DeleteCameraDataResponse extends DataResponse {

	public DeleteCameraDataResponse() {
	}

}
