package com.fenvotor.android.retrofit

import com.fenvotor.android.BuildConfig
import com.fenvotor.android.controller.activity.apirequest.SyncEdgeRecordingRequest
import com.fenvotor.android.controller.activity.model.userproperty.UserPropertyResponse
import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import okhttp3.ResponseBody
import retrofit2.Response

// Repository for authenticated API calls; every call runs through safeApiCall and its
// result is mapped to a ResultWrapper.
class AuthRepo {
    /**
     * Built once for each AuthRepo, and the same base URL configures both the service and its
     * client.
     */
    private val apiService = apiServiceFactory(BuildConfig.BASE_URL, getClient(BuildConfig.BASE_URL))
    /**
     * Read inside each call lambda when the request runs, so setting a new token affects every
     * later call, including retries, without rebuilding the repo.
     */
    var accessToken: String = ""
    private var deviceId: String? = null

    suspend fun getSubUserFeatures(
        accountId: String, userId: String
    ): ResultWrapper<ResponseBody> {
        // Wrapped in a lambda so the request is not sent here; safeApiCall decides when it runs
        // and turns thrown failures into a ResultWrapper.
        val call: suspend () -> Response<ResponseBody> = {
            apiService.getSubUserFeatures(
                accountId,
                userId,
                accessToken
            )
        }
        val response = safeApiCall(call)

        // This when is an expression with no else branch, so it must cover every ResultWrapper
        // case; adding a new case stops this from compiling until it is handled here and in each
        // method below.
        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Built with no arguments, so the HTTP code and error body are dropped; callers of
                // this method only learn that the call failed.
                ResultWrapper.GenericError()
            }
            // Matched by value, not with is, because timeout and network errors are single shared
            // objects that carry no data.
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    suspend fun getUserPlanInfo(
        account_id: String, planId: String
    ): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.getUserPlanInfo(
                account_id,
                planId, accessToken
            )
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // As in getSubUserFeatures, the failure details are dropped here.
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    suspend fun getUserProperty(
        userId: String
    ): ResultWrapper<UserPropertyResponse> {
        val call: suspend () -> Response<UserPropertyResponse> = {
            apiService.getUserProperty(userId, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // The failure details are dropped, so callers cannot tell one server error from
                // another.
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    suspend fun preTestConnection(
        protocolName: String,
        pretestConnectionRequest: PretestConnectionRequest
    ): ResultWrapper<PreTestConnectionApResponse> {
        val call: suspend () -> Response<PreTestConnectionApResponse> = {
            apiService.preConnectionTest(
                protocolName,
                pretestConnectionRequest,
                accessToken
            )
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Keep the error code and body so the caller can show the server's reason
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    suspend fun reconfigureCamera(cameraId: String): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.reconfigureCamera(cameraId, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // Passes on the code and error body, unlike the bare GenericError used by the
                // other ResponseBody methods.
                ResultWrapper.GenericError(response.code, errorJson = response.errorJson)
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }

    /**
     * Only stores the value; it is not passed to any request shown here.
     */
    fun setDeviceId(deviceId: String?) {
        this.deviceId = deviceId
    }

    suspend fun syncEdgeRecording(
        cameraId: String,
        edgeId: String,
        request: SyncEdgeRecordingRequest
    ): ResultWrapper<ResponseBody> {
        val call: suspend () -> Response<ResponseBody> = {
            apiService.syncEdgeRecording(cameraId, edgeId, request, accessToken)
        }
        val response = safeApiCall(call)

        return when (response) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(response.value)
            }
            is ResultWrapper.GenericError -> {
                // The code and error body are dropped, so a failed sync reaches the caller as a
                // bare GenericError.
                ResultWrapper.GenericError()
            }
            ResultWrapper.SocketTimeOutError -> {
                ResultWrapper.SocketTimeOutError
            }
            ResultWrapper.NetworkError -> {
                ResultWrapper.NetworkError
            }
        }
    }
}
