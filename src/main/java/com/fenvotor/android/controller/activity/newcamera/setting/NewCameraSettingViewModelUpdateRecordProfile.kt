/*
 * Sends a record profile to the repository for the current camera under the given id. It posts a
 * single false loading event whatever the outcome, and ignores the response body.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import com.fenvotor.android.controller.activity.newcamera.apirequest.RecordProfile
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.retrofit.ResultWrapper

suspend fun NewCameraSettingViewModel.updateRecordProfile(
    model: NewCameraSettingViewModel,
    id: String,
    rcprofile: RecordProfile,

) {

    when (val response = authRepo.updateRecordProfile(cameraHash?: "",id,rcprofile)) {
        is ResultWrapper.Success -> {
            val responseBody = response.value
            loadingProgress.postValue(
                SingleEvent(false)
            )

        }
        else -> {
            loadingProgress.postValue(
                SingleEvent(false)
            )
        }
    }

}
