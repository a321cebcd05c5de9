/*
 * Maps the status through scheduleResponseCode, or reports NETWORK_FAILURE when the call never got
 * an answer. It then passes the response to the schedule model when the view model holds one.
 */
package com.fenvotor.android.data.schedule

import com.fenvotor.android.data.ResponseCode

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of a schedule entry's deletion, handed to the schedule model.
 */
class DeleteScheduleEntryCallback(private val response: DeleteScheduleEntryDataResponse, private val viewModel: ScheduleViewModel) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, httpResponse: Response<ResponseBody>) {
        response.setResponseCode(scheduleResponseCode(httpResponse.code()))
        // Nothing from the body is used, so any status that maps to SUCCESS counts as a completed
        // deletion.
        viewModel.scheduleModel?.processDeleteScheduleEntryDataResponse(response)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        response.setResponseCode(ResponseCode.NETWORK_FAILURE)
        viewModel.scheduleModel?.processDeleteScheduleEntryDataResponse(response)
    }
}
