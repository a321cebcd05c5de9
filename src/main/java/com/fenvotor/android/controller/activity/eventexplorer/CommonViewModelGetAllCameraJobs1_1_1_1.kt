/*
 * Forwards a video URL response unchanged to the media model's processGetVideoUrlResponse.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import com.fenvotor.android.data.media.GetVideoUrlDataResponse
import com.fenvotor.android.model.media.MediaModel

internal fun processGetVideoUrlResponse1_1_1_1(
    model: MediaModel,
    response: GetVideoUrlDataResponse
) {
    model.processGetVideoUrlResponse(response)
}
