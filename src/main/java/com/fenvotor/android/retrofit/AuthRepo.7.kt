package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.ScheduleUpdateRequest
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import okhttp3.ResponseBody

// Suspend calls that test a camera connection, update analytics, camera info, event schedules
// and filters, and map their results to ResultWrapper values.
class AuthRepo {

    /**
     * Built once per AuthRepo from the shared main Retrofit client, so each repo instance shares
     * that client's base URL and interceptors.
     */
    val apiService: ApiService = ApiClient.getRetrofitMain().create(ApiService::class.java)


    /**
     * Starts empty. No method shown here assigns it.
     */
    private var accessToken: String = ""
    suspend fun testConnectionApi(id: String): ResultWrapper<PreTestConnectionApResponse> {
        // The token comes from getAccessToken() each time the call runs, so a token refreshed
        // between calls is picked up without rebuilding the repo.
        return when (val response = safeApiCall { apiService.testConnectionApi(id,getAccessToken()) }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            // NetworkError and SocketTimeOutError are singletons and carry no payload, so they are
            // passed through unchanged. The when must stay exhaustive over every ResultWrapper
            // case.
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun updateAnalytics(
        cameraId: String,
        analyticData: AnalyticDataApiRequest
    ): ResultWrapper<ResponseBody> {
        // Only testConnectionApi and updateFilter pass an access token. This call sends just the
        // camera id and body.
        return when (val response = safeApiCall {
            apiService.updateAnalytics(
                cameraId,
                analyticData
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }



    /**
     * Same request body type and result mapping as updateAnalytics, but sent through the separate
     * updateAnalyticsMDA endpoint.
     */
    suspend fun updateAnalyticsMDA(
        cameraId: String,
        jsonObject: AnalyticDataApiRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateAnalyticsMDA(
                cameraId,
                jsonObject
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun updateCameraInfo(
        cameraId: String,
        pretestConnectionRequest: PretestConnectionRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateCameraInfo(
                cameraId,
                pretestConnectionRequest
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }

    }

    /**
     * Success carries the raw ResponseBody. Callers must read or close it themselves.
     */
    suspend fun updateEventSchedule(
        cameraId: String,
        scheduleUpdateRequest: ScheduleUpdateRequest
    ): ResultWrapper<ResponseBody> {
        return when (val response = safeApiCall {
            apiService.updateEventSchedule(
                cameraId,
                scheduleUpdateRequest
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = response.code,
                errorJson = response.errorJson
            )

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun updateFilter(
        userId: String,
        cameraId: String,
        filterResponse: FilterResponse
    ): ResultWrapper<FilterResponse> {
        // The user and camera ids and the token all go in the request path or headers, so an empty
        // userId or cameraId still reaches the server as-is.
        return when (val response = safeApiCall {
            apiService.updateFilter(
                userId,
                cameraId,
                filterResponse,
                getAccessToken()
            )
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(response.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

}
