/*
 * Sends a camera's AR settings as a PUT request on a thread-pool executor and reports the outcome
 * to an optional delegate.
 */
package com.fenvotor.android.adapter

import android.os.AsyncTask
import com.fenvotor.android.data.CCDataTask
import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import org.json.JSONObject

internal class ARSettingsSaveDataTask(val cameraHash: String,
                                      val currentSettings: JSONObject?,
                                      var delegate: ARSettingsDelegate?) : CCDataTask<DataResponse>(0) {

    init {
        // The task starts itself when constructed, so creating an instance sends the request with
        // no separate execute call.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }

    override fun getLogTag() = "ARSettingsSaveDataTask"

    override fun createDataResponse(): DataResponse = ARSettingsSaveDataTaskResponse()

    override fun onPostExecute(result: DataResponse?) {
        val response = result as ARSettingsSaveDataTaskResponse
        if(response.isSuccess) this.delegate?.onARSettingsSaveSuccess()
        else
            this.delegate?.onARSettingsSaveFailure()
        // Dropped after the single callback so the finished task keeps no reference to the
        // delegate.
        this.delegate = null
    }

    override fun getRequestMethod() = "PUT"

    override fun getRequestBody() = this.currentSettings.toString().toByteArray()

    /**
     * Fills the URL template from resources with the host name first and the camera hash second.
     */
    override fun getUrl() = String.format(Model.getInstance().context.getString(
        R.string.AR_SETTING_REQUEST
    ), Model.getInstance().context.getString(
        R.string.api_url_host_name
    ),this.cameraHash)
}
