/*
 * Sends the chosen event and notification schedule ids for the current camera to the repository.
 * On success it stores both ids in the camera's settings; failure leaves settings unchanged.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import com.fenvotor.android.controller.activity.newcamera.apirequest.ScheduleUpdateRequest
import com.fenvotor.android.retrofit.ResultWrapper

suspend fun NewCameraSettingViewModel.updateEventSchedule(
    scheduleId: String?,
    scheduleIdNotification: String?,
    model: NewCameraSettingViewModel

) {
    val data = ScheduleUpdateRequest()
    // Null or empty ids are skipped, leaving that request field as constructed.
    if(!scheduleId.isNullOrEmpty())
        data.eventScheduleId = scheduleId
    if(!scheduleIdNotification.isNullOrEmpty())
        data.notificationsScheduleId = scheduleIdNotification
    when (val response = authRepo.updateEventSchedule(cameraHash?: "",data)) {
        is ResultWrapper.Success -> {
            val responseBody = response.value

            // Both ids are stored as passed, even null or empty, unlike the request fields.
            camera?.cameraSettings?.scheduleHash = scheduleId
            camera?.cameraSettings?.scheduleHashForNotification = scheduleIdNotification

        }
        is ResultWrapper.Failure -> {

        }
    }


}
