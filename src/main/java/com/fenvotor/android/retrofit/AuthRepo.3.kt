package com.fenvotor.android.retrofit

import com.fenvotor.android.model.export.ExportListResponseItem
import com.fenvotor.android.model.request.MediaDownloadRequest
import okhttp3.ResponseBody

class AuthRepo {

    val apiService: ApiService = RetrofitInstance.api

    /**
     * Every call sends this as it stands. While it is still the empty string, requests go out with
     * an empty token.
     */
    var accessToken: String = ""

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var refreshToken: String

    private var deviceId: String? = null

    /**
     * Makes the id once per AuthRepo instance and reuses it after that. A new instance gets a new
     * random suffix.
     */
    fun getDeviceId() : String{
        return if (deviceId != null) {
            deviceId as String
        } else {
            // Range 0..9999 is inclusive, so the suffix has one to four digits with no zero
            // padding, e.g. 7 or 4821. Two instances can pick the same id.
            val random = (0..9999).random()
            deviceId = Constants.DEVICE_ID_ANDROID + random
            deviceId as String
        }
    }

    suspend fun fetchUserId(): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.fetchUser(accessToken, getDeviceId())
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Drops the HTTP code and errorJson from the failed response, so callers of
                // fetchUserId never see them. The camera calls below keep both.
                ResultWrapper.GenericError()
            }
            is ResultWrapper.SocketTimeOutError -> {
                // Timeout and network failures are returned unchanged. Only Success is rewrapped,
                // so callers must handle all four ResultWrapper cases.
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    suspend fun getCameraAnalytics(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraAnalytics(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    suspend fun getCameraCapabilities(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraCapabilities(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    suspend fun getCameraJobs(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.getCameraJobs(cameraId, accessToken)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }

    suspend fun downloadMedia(cameraId: String, mediaDownloadRequest: MediaDownloadRequest): ResultWrapper<ExportListResponseItem> {
        return when (val response = safeApiCall {
            apiService.downloadMedia(cameraId, accessToken, mediaDownloadRequest)
        }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // As in fetchUserId, the code and errorJson of a failed download are dropped here.
                ResultWrapper.GenericError()
            }
            is ResultWrapper.SocketTimeOutError -> {
                response
            }
            is ResultWrapper.NetworkError -> {
                response
            }
        }
    }
}

/**
 * This mirrors the ResultWrapper failure kinds, but nothing in this class produces it.
 */
sealed class ErrorType {
    object SocketTimeout: ErrorType()

    object NetworkError: ErrorType()

    data class GenericError(
            val error: String? = null
    ): ErrorType()
}
