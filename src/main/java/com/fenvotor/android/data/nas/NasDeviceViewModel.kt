/*
 * Each method enqueues a Retrofit call carrying the global user id and an access token looked up
 * through the user model's context, and the answers arrive later in the callbacks. Every list
 * answer, good or failed, is wrapped in a GetNasListDataResponse and passed to the user model. Add
 * and delete turn the HTTP status into a ResponseCode through responseCodeFor and pass it to
 * onResult, which chains a fresh list request after a success.
 */
package com.fenvotor.android.data.nas

import android.util.Log

import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.user.GetNasListDataResponse
import com.fenvotor.android.data.user.nas.NasDeviceListResponse
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.user.UserModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wraps the NAS device REST calls (list, add, delete) of the signed-in user. The list goes back to
 * the user model, which tells its NAS listeners; add and delete report their code to the caller and
 * reload the list when they succeed.
 */
class NasDeviceViewModel(userModel: UserModel, cameraModel: CameraModel?) {

    val TAG = "NasDeviceViewModel"
    /**
     * Nullable. Every callback reaches the user model through ?., so with no user model the list
     * answers are dropped.
     */
    var userModel: UserModel? = userModel
    var cameraModel: CameraModel? = cameraModel

    fun getNasDeviceList() {
        val call = UtilsMethod.getApiService().getNasDeviceList(CommonMethods.globalUserId, CommonMethods.getAccessToken(userModel?.context))
        call.enqueue(object : Callback<NasDeviceListResponse?> {
            override fun onResponse(call: Call<NasDeviceListResponse?>, response: Response<NasDeviceListResponse?>) {
                Log.e(TAG, "list responseCode=>" + response.code())
                val dataResponse = GetNasListDataResponse()
                val body = response.body()
                // Only exactly 200 sets a list, and a missing body is replaced by an empty one.
                // Another 2xx, such as 204, still reports SUCCESS but sets no list.
                if (response.code() == 200) {
                    dataResponse.setList(body ?: NasDeviceListResponse())
                }
                dataResponse.setResponseCode(responseCodeFor(response.code()))
                userModel?.processGetNasListDataResponse(dataResponse)
            }

            // A transport failure, such as no connection, reports NETWORK_FAILURE with no list.
            override fun onFailure(call: Call<NasDeviceListResponse?>, t: Throwable) {
                val dataResponse = GetNasListDataResponse()
                dataResponse.setResponseCode(ResponseCode.NETWORK_FAILURE)
                userModel?.processGetNasListDataResponse(dataResponse)
            }
        })
    }

    fun addNasDevice(json: JSONObject, apiResponseCode: UtilsMethod.ApiResponseCode) {
        // The org.json request is rebuilt as a Gson JsonObject before it is sent.
        val call = UtilsMethod.getApiService().createNasDevice(CommonMethods.globalUserId, returnJsonObject(json), CommonMethods.getAccessToken(userModel?.context))
        call.enqueue(object : Callback<NasDeviceListResponseItem?> {
            override fun onResponse(call: Call<NasDeviceListResponseItem?>, response: Response<NasDeviceListResponseItem?>) {
                Log.e(TAG, "add responseCode=>" + response.code())
                // Only the status counts; the body of the answer is not read.
                onResult(responseCodeFor(response.code()), apiResponseCode)
            }

            override fun onFailure(call: Call<NasDeviceListResponseItem?>, t: Throwable) {
                onResult(ResponseCode.NETWORK_FAILURE, apiResponseCode)
            }
        })
    }

    fun deleteNasDevice(item: NasDeviceListResponseItem, apiResponseCode: UtilsMethod.ApiResponseCode) {
        val call = UtilsMethod.getApiService().deleteNasDevice(CommonMethods.globalUserId, item.id, CommonMethods.getAccessToken(userModel?.context))
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                Log.e(TAG, "delete responseCode=>" + response.code())
                onResult(responseCodeFor(response.code()), apiResponseCode)
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                onResult(ResponseCode.NETWORK_FAILURE, apiResponseCode)
            }
        })
    }

    /**
     * A change that went through reloads the list, so the NAS listeners see it.
     */
    private fun onResult(responseCode: ResponseCode, apiResponseCode: UtilsMethod.ApiResponseCode) {
        // The caller hears the code before the reload starts. The new list arrives later, through
        // the user model.
        apiResponseCode.apiResponse(responseCode)
        if (responseCode == ResponseCode.SUCCESS) {
            getNasDeviceList()
        }
    }

    /**
     * Any 2xx is a success; 401 and 426 get their own codes, every other status is FAILURE.
     */
    private fun responseCodeFor(httpCode: Int): ResponseCode {
        // For example, 204 maps to SUCCESS, while 403 and 500 map to FAILURE. Network errors never
        // get here; they take the onFailure paths.
        return when (httpCode) {
            in 200..299 -> ResponseCode.SUCCESS
            401 -> ResponseCode.AUTH_FAILURE
            426 -> ResponseCode.UPGRADE_REQUIRED
            else -> ResponseCode.FAILURE
        }
    }

    private fun returnJsonObject(jsonObject: JSONObject): JsonObject {
        // Round-trips through JSON text, so the Gson object holds the same keys and values.
        return JsonParser.parseString(jsonObject.toString()).asJsonObject
    }
}
