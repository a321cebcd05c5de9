package com.fenvotor.android.data.schedule

import android.util.Log

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of setting a camera's notification schedule; nothing waits for it, so it is only logged.
 */
class UpdateScheduleSettingCallback(private val notificationId: String) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The notification id is logged with the status so calls for several cameras can be told
        // apart.
        Log.e("UpdateScheduleSetting", notificationId + " responseCode=>" + response.code())
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("UpdateScheduleSetting", notificationId + " error=>" + t.message)
    }
}
