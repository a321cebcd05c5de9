/*
 * Sends an AddNewCameraRequestModel for the given id through apiService with the repo's current
 * access token, returning the Retrofit Response of CameraObject.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.AddNewCameraRequestModel
import com.fenvotor.android.controller.response.addcamera.CameraObject
import retrofit2.Response

internal suspend fun AuthRepo.addNewCameraRequestCall(
    id: String,
    addNewCameraRequest: AddNewCameraRequestModel
): Response<CameraObject> {
    val token = accessToken
    return apiService.addNewCameraRequest(id,  addNewCameraRequest, token)
}
