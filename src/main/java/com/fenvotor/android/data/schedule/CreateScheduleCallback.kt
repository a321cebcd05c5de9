/*
 * Only a SUCCESS code from scheduleResponseCode makes this callback read the body. Whatever the
 * outcome, the response goes to the schedule model found through the view model.
 */
package com.fenvotor.android.data.schedule

import com.fenvotor.android.data.ResponseCode

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of a new schedule profile: the server's "id" becomes the profile's hash.
 */
class CreateScheduleCallback(private val response: AddScheduleDataResponse, private val viewModel: ScheduleViewModel) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, httpResponse: Response<ResponseBody>) {
        var responseCode = scheduleResponseCode(httpResponse.code())
        if (responseCode == ResponseCode.SUCCESS) {
            try {
                // With no body the empty string fails to parse, and with no id getString throws.
                // Either case reports FAILURE without setting the hash.
                response.setScheduleHash(JSONObject(httpResponse.body()?.string() ?: "").getString("id"))
            } catch (e: Exception) {
                responseCode = ResponseCode.FAILURE
            }
        }
        response.setResponseCode(responseCode)
        viewModel.scheduleModel?.processAddScheduleDataResponse(response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        response.setResponseCode(ResponseCode.NETWORK_FAILURE)
        viewModel.scheduleModel?.processAddScheduleDataResponse(response)
    }
}
