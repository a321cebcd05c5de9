/*
 * Fetches the export list and checks each entry whose jobId matches the requested one. While that
 * entry's presigned URL is null or empty, it retries after three seconds. model.apiCount is the
 * shared retry counter: it rises on each retry and resets to 1 once a URL is posted to
 * matchedJobIdData, or once the limit is passed and NO_VIDEO_FOUND is posted.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.model.export.ExportListResponse
import com.fenvotor.android.retrofit.ResultWrapper

internal suspend fun runGetExportList(model: CommonViewModel, uuidV4: String, jobId: String) {
    val result = model.authRepo.getExportList(uuidV4)
    // A failed fetch, a null list or no matching entry ends the call silently, with no retry and
    // no error event.
    if (result is ResultWrapper.Success<*>) {
        val rocks = result.value as ExportListResponse?
        if (rocks != null) {
            for (i in rocks.indices) {
                val presignedURL = rocks[i]
                if (jobId == presignedURL.jobId) {
                    if (presignedURL.presignedURL == null || presignedURL.presignedURL!!.isEmpty()) {
                        Log.e("ApiCountValue=>", model.apiCount.toString())
                        // URL not ready yet: poll the export list again after a delay, up to a retry limit
                        if (model.apiCount <= 20) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({
                                model.getExportList(
                                    uuidV4,
                                    jobId
                                )
                            }, 3000)
                            // From the reset value 1, retries run at counts 1 through 20, about 60
                            // seconds of polling; at 21 the else branch gives up.
                            model.apiCount = model.apiCount + 1
                        } else {
                            model.apiError.postValue(SingleEvent("NO_VIDEO_FOUND"))
                            model.apiCount = 1
                        }
                    } else {
                        model.apiCount = 1
                        model.matchedJobIdData.postValue(
                            SingleEvent(
                                rocks[i].presignedURL.toString()
                            )
                        )
                    }
                }
            }
        }
    }
}
