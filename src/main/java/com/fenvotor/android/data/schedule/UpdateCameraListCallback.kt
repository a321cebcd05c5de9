package com.fenvotor.android.data.schedule

import android.util.Log

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of a schedule's camera assignment (usage); nothing waits for it, so it is only logged.
 */
class UpdateCameraListCallback : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // The status is only logged; a 200 and an error code get the same handling.
        Log.e("UpdateCameraList", "responseCode=>" + response.code())
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // No HTTP answer arrived; nothing is retried.
        Log.e("UpdateCameraList", "error=>" + t.message)
    }
}
