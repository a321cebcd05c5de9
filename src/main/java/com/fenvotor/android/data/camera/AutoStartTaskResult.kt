/*
 * An empty response type that AutoStartTask returns from createDataResponse.
 */
package com.fenvotor.android.data.camera

import com.fenvotor.android.data.DataResponse

internal class AutoStartTaskResult: DataResponse() {
}
