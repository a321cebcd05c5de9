/*
 * Builds a request that starts one camera by its hash. It sends a PUT to a URL formatted from
 * string resources with the host name and "RTSP", with a UTF-8 JSON body holding the hash.
 * Creating the object is enough to run it.
 */
package com.fenvotor.android.data.camera

import android.os.AsyncTask

import com.fenvotor.android.data.CCDataTask
import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.utilities.CCLog

import org.json.JSONException
import org.json.JSONObject

internal class AutoStartTask(val cameraHash: String): CCDataTask<DataResponse>(0) {

    override fun getLogTag(): String = "AutoStartTask"

    override fun createDataResponse(): DataResponse {
        return AutoStartTaskResult()
    }

    override fun getUrl(): String {
        return String.format(
            Model.getInstance().context.getString(R.string.api_url_cameras_start),
            Model.getInstance().context.getString(R.string.api_url_host_name),
            "RTSP"
        )
    }

    override fun getRequestMethod(): String {
        return "PUT"
    }

    override fun getRequestBody(): ByteArray {
        return getJSONBytes(cameraHash)
    }

    private fun getJSONBytes(cameraHash: String): ByteArray {
        val json = JSONObject()
        try {
            json.put(Model.getInstance().context.getString(R.string.json_field_camera_hash), cameraHash)
        } catch (e: JSONException) {
            CCLog.LOG("Exception: $e")
        }
        val result = json.toString()
        return result.toByteArray(Charsets.UTF_8)
    }

    /**
     * Runs at construction on the shared thread pool, so callers only create the task.
     */
    init {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }
}
