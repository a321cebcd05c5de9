package com.fenvotor.android.retrofit

import android.app.Application
import com.fenvotor.android.controller.activity.newcamera.apirequest.ImageData
import com.fenvotor.android.controller.activity.newcamera.apirequest.RecordProfile
import com.fenvotor.android.controller.activity.newcamera.apirequest.UpdateGeneralConfigurationRequest
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.google.gson.JsonObject
import okhttp3.ResponseBody

// Update calls for camera general configuration, group names, image data, notifications
// and record profiles. Each one makes a safe API call through the service and maps the
// result to a ResultWrapper.
class AuthRepo(application: Application) {
    private val apiService: ApiService
    /**
     * Starts empty; requests read the token through getAccessToken() rather than using this field
     * directly.
     */
    private var accessToken: String = ""

    /**
     * Each call fetches a fresh token inside the safeApiCall block, so a failure while getting it
     * is mapped the same way as a failed request.
     */
    suspend fun updateRecordProfile(
        cameraId: String,
        profileId: String,
        request: RecordProfile
    ): ResultWrapper<ResponseBody?> {
        // The when is exhaustive over ResultWrapper's four shown cases; adding a new subtype will
        // stop this from compiling until it is mapped here.
        return when (val result = safeApiCall {
            apiService.updateRecordProfile(
                cameraId,
                profileId,
                request,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * SocketTimeOutError and NetworkError are objects, so they are passed through without carrying
     * any data.
     */
    suspend fun updateNotificationV3(
        cameraId: String,
        json: JsonObject
    ): ResultWrapper<ResponseBody?> {
        // The JsonObject is passed as given, so the caller decides which notification fields are
        // sent.
        return when (val result = safeApiCall {
            apiService.updateNotificationV3(
                cameraId,
                json,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    suspend fun updateImageData(
        cameraId: String,
        imageData: ImageData
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateImageData(
                cameraId,
                imageData,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * The argument order differs from the parameter order: cameraId and userId go first and the
     * request body third.
     */
    suspend fun updateGroupName(
        updateCameraLabelRequest: UserGroupViewModel.UpdateCameraLabelRequest,
        cameraId: String,
        userId: Int
    ): ResultWrapper<ResponseBody?> {
        // Unlike the other update calls, this drops the error code and errorJson, so callers only
        // learn that a generic error happened, not why.
        return when (val result = safeApiCall {
            apiService.updateGroupName(
                cameraId,
                userId,
                updateCameraLabelRequest,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    /**
     * GenericError keeps the server's code and errorJson so callers can show the reason for a
     * rejected configuration.
     */
    suspend fun updateGeneralConfiguration(
        cameraId: String,
        updateGeneralConfigurationRequest: UpdateGeneralConfigurationRequest
    ): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.updateGeneralConfiguration(
                cameraId,
                updateGeneralConfigurationRequest,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }
}
