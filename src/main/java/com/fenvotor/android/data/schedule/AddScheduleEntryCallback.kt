/*
 * Retrofit delivers the answer here. A SUCCESS code from scheduleResponseCode triggers reading the
 * body. On every path, the shared response object goes to the schedule model through the view
 * model.
 */
package com.fenvotor.android.data.schedule

import com.fenvotor.android.data.ResponseCode

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of a new schedule entry: the server's "id" becomes the entry's hash.
 */
class AddScheduleEntryCallback(private val response: AddScheduleEntryDataResponse, private val viewModel: ScheduleViewModel) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, httpResponse: Response<ResponseBody>) {
        var responseCode = scheduleResponseCode(httpResponse.code())
        if (responseCode == ResponseCode.SUCCESS) {
            try {
                // A missing body becomes an empty string, which JSONObject rejects. So no body, or
                // no id, turns the result into FAILURE, and the entry keeps its old hash.
                val id = JSONObject(httpResponse.body()?.string() ?: "").getString("id")
                response.scheduleEntry.entryHash = id
                response.scheduleEntry.id = id
            } catch (e: Exception) {
                responseCode = ResponseCode.FAILURE
            }
        }
        response.setResponseCode(responseCode)
        viewModel.scheduleModel?.processAddScheduleEntryDataResponse(response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        response.setResponseCode(ResponseCode.NETWORK_FAILURE)
        viewModel.scheduleModel?.processAddScheduleEntryDataResponse(response)
    }
}
