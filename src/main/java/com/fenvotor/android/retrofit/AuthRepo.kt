package com.fenvotor.android.retrofit

import android.content.Context

import androidx.compose.foundation.text.AuthHeaderText
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel
import com.fenvotor.android.controller.activity.model.UserPermissionResponse
import com.fenvotor.android.controller.activity.newcamera.apirequest.AddNewCameraRequestModel
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.controller.response.addcamera.CameraObject
import com.fenvotor.android.data.IdentityManager

import java.util.ArrayList

import okhttp3.ResponseBody

class AuthRepo(val apiService: ApiService, private val context: Context) {

    /**
     * Built as "Bearer " followed by whatever appendAuthToken appends, so the value is already the
     * complete Authorization header and is passed to apiService unchanged.
     */
    var accessToken: String = AuthHeaderText.appendAuthToken(context, StringBuilder("Bearer "))
        private set
    var deviceId = IdentityManager.getDeviceId(context)
        private set

    /**
     * The property initializers already set both values; this block reads them a second time, so
     * construction calls appendAuthToken and getDeviceId twice each.
     */
    init {
        accessToken = AuthHeaderText.appendAuthToken(context, StringBuilder("Bearer "))
        deviceId = IdentityManager.getDeviceId(context)
    }

    /**
     * Both values are cached at construction and are not re-read per request, so after a new token
     * is stored this must be called or later calls keep sending the old header.
     */
    fun updateAuthToke() {
        accessToken = AuthHeaderText.appendAuthToken(context, StringBuilder("Bearer "))
        deviceId = IdentityManager.getDeviceId(context)
    }

    suspend fun accountFeatures(accountId: String): ResultWrapper<UserPermissionResponse> {
        // The Success, NetworkError and SocketTimeOutError cases are passed through, but
        // GenericError is rebuilt with no arguments, so any code or error body from safeApiCall is
        // dropped here.
        return when (val result =
            safeApiCall { apiService.callUserAclApi(accountId, accessToken = accessToken) }) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun addGroup(
        accountId: String,
        addGroupApiRequest: UserGroupViewModel.AddGroupApiRequest,
    ): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.createGroup(
                        accountID = accountId,
                        addGroupRequest = addGroupApiRequest,
                        accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun addNewCameraRequest(
        accountId: String,
        addNewCameraRequestModel: AddNewCameraRequestModel,
    ): ResultWrapper<CameraObject> {
        // Unlike the other calls, GenericError here keeps code and errorJson, so callers can read
        // the server's reason when adding a camera fails.
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.addNewCamera(
                        accountId, addNewCameraRequestModel, accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = result.code,
                errorJson = result.errorJson
            )
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun animateCourselImage(
        accountID: String,
        cameraId: String,
        eventId: String,
        width: Int,
        height: Int,
        boundingBoxes: ArrayList<BoundingBoxModel>
    ): ResultWrapper<ResponseBody> {
        // The bounding boxes, width and height go to the server along with the event, and the
        // image body comes back as a raw ResponseBody that the caller must read.
        return when (val result = safeApiCall {
            apiService.getEventCarouselImageWithBoundingBox(
                accountID, cameraId, eventId, width, height, boundingBoxes, accessToken
            )
        }) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    /**
     * Unlike the other calls, no account id is sent here; the camera id and token are the only
     * identifiers passed.
     */
    suspend fun assignGroupsToCamera(
        cameraId: String,
        assignGroupToCameraRequest: UserGroupViewModel.AssignGroupToCameraRequest,
    ): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall(
                apiCall = {
                    apiService.assignGroupToCamera(
                        cameraID = cameraId,
                        addGroupRequest = assignGroupToCameraRequest,
                        accessToken
                    )
                })) {
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)

            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

}
