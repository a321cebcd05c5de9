package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.model.userGroup.GroupResponse
import okhttp3.ResponseBody

// Suspend functions that call the API service for groups, hardware cloud events,
// media types and notification settings, and map each outcome to a ResultWrapper.
class AuthRepo  {
    /**
     * Must be assigned before any method runs; reading it uninitialized throws
     * UninitializedPropertyAccessException inside safeApiCall.
     */
    lateinit var apiService: ApiService
    private lateinit var accessToken : String
    private var deviceId: String? = null

    suspend fun getGroupList(groupQuery: String): ResultWrapper<GroupResponse> {
        // The when has no else, so adding a ResultWrapper subtype makes every method here fail to
        // compile until the new case is handled.
        return when (val resultWrapper: ResultWrapper<GroupResponse> =
            safeApiCall { apiService.getGroupList(groupQuery, getAccessToken()) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                // The code and error details of the failure are dropped here; callers only learn
                // that a generic error occurred.
                ResultWrapper.GenericError()
            }
            // NetworkError and SocketTimeOutError are matched by identity, not with "is", so they
            // are singletons and are returned unchanged.
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    suspend fun getHardwareCloudEvent(): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall { apiService.getHardwareCloudEvent(getAccessToken()) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    suspend fun getMediaTypes(typeQuery: String, typeFilter: String, mediaQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall { apiService.getMediaTypes(mediaQuery, typeQuery, typeFilter, getAccessToken()) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    suspend fun getNotificationEmail(emailQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall {
                // This is the only call that also sends the device id, which may be null here.
                apiService.getNotificationEmail(emailQuery, getAccessToken(), getDeviceId())
            }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

    suspend fun getNotificationV3(notificationQuery: String): ResultWrapper<ResponseBody> {
        return when (val resultWrapper: ResultWrapper<ResponseBody> =
            safeApiCall {
                apiService.getNotificationV3(notificationQuery, getAccessToken())
            }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(resultWrapper.value)
            }
            is ResultWrapper.GenericError -> {
                // Unlike the other methods, this keeps the status code and error JSON, so callers
                // of this method can read the server's error body; the other methods return a bare
                // GenericError.
                ResultWrapper.GenericError(resultWrapper.code, errorJson = resultWrapper.errorJson)
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
        }
    }

}
