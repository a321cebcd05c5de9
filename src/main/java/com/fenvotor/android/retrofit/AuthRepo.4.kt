package com.fenvotor.android.retrofit

import android.util.Log
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel
import com.fenvotor.android.model.export.ExportListResponse
import com.fenvotor.android.model.features.FeatureResponse
import okhttp3.ResponseBody

/**
 * Thin wrapper over ApiService: each call runs inside safeApiCall and re-maps its ResultWrapper so
 * callers get a result, never a thrown network error.
 */
class AuthRepo {

    /**
     * Must be assigned before any suspend call here; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var apiService: ApiService

    /**
     * Never assigned in this class, so it stays uninitialized unless set elsewhere.
     */
    private lateinit var accessToken: String

    /**
     * Starts null and is never set here, so getDeviceId returns null until something assigns it.
     */
    private var deviceId: String? = null

    suspend fun getCameraSnapShot(
            cameraId: String,
            token: String,
            boundingBoxList: ArrayList<BoundingBoxModel>
    ): ResultWrapper<ResponseBody> {
        // Logs the token argument at error level on every snapshot request.
        Log.e("sending=>",token)
        // A GenericError result is rebuilt with no arguments, so anything it held is not passed on
        // to the caller.
        return when (val result = safeApiCall {
            apiService.getCameraSnapShot(cameraId, token, boundingBoxList, getAccessToken())
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            // SocketTimeOutError and NetworkError carry no data, so the same instances are passed
            // through unchanged.
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    suspend fun getEventSchedule(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall {
            apiService.getEventScheduleForCamera(cameraId, getAccessToken())
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }


    /**
     * A successful call may still carry a null body, hence the nullable result type.
     */
    suspend fun getExportList(cameraId: String): ResultWrapper<ExportListResponse?> {
        return when (val result = safeApiCall {
            apiService.getExportList(cameraId, getAccessToken())
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    suspend fun getFeatureUsageV1(cameraId: String): ResultWrapper<ResponseBody?> {
        return when (val result = safeApiCall {
            apiService.getFeatureUsageV1(cameraId, getAccessToken())
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }

    suspend fun getFeatures(cameraId: String): ResultWrapper<FeatureResponse?> {
        return when (val result = safeApiCall {
            apiService.getFeatures(cameraId, getAccessToken())
        }) {
            is ResultWrapper.Success -> ResultWrapper.Success(result.value)
            is ResultWrapper.GenericError -> ResultWrapper.GenericError()
            ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
            ResultWrapper.NetworkError -> ResultWrapper.NetworkError
        }
    }
}
