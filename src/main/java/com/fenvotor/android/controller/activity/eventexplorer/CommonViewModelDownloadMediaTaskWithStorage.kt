/*
 * Requests a media download, then hands the returned job id to getExportList for polling; any
 * non-success result posts NO_VIDEO_FOUND to apiError.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.model.export.ExportListResponseItem
import com.fenvotor.android.model.request.MediaDownloadRequest
import com.fenvotor.android.retrofit.ResultWrapper

internal suspend fun runDownloadMediaTaskWithStorage(
    model: CommonViewModel,
    uuidV4: String,
    downloadRequest: MediaDownloadRequest
) {
    val result =
        model.authRepo.downloadMedia(
            uuidV4,
            downloadRequest
        )
    if (result is ResultWrapper.Success<*>) {
        // A null body yields an empty job id rather than stopping, and getExportList still runs
        // with it.
        val rocks = result.value as ExportListResponseItem?
        val jobId = rocks?.jobId ?: ""
        model.getExportList(
            uuidV4,
            jobId
        )

    } else if (result is ResultWrapper.GenericError) {
        // Generic errors and all other failures post the same event, so observers cannot tell them
        // apart.
        model.apiError.postValue(SingleEvent("NO_VIDEO_FOUND"))
    } else {
        model.apiError.postValue(SingleEvent("NO_VIDEO_FOUND"))
    }
}
