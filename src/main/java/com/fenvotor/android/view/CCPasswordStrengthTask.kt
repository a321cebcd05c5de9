/*
 * Sends a password and optional user inputs to a scoring endpoint as a JSON POST and returns the
 * score to the meter. Constructing the task starts it on the thread pool executor, so callers
 * never call execute. readResponseCode parses the response body into a CCPasswordStrengthResult
 * and stores it as the response. onPostExecute passes that result to processResult with
 * processAgain set to true.
 */
package com.fenvotor.android.view

import android.os.AsyncTask
import com.fenvotor.android.data.CCDataTask
import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.utilities.CCLog
import com.fenvotor.android.utilities.CCUtils
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CCPasswordStrengthTask(val parent: CCPasswordStrength, val password: String, val userInputs: Array<String>?): CCDataTask<DataResponse>(0) {
    /**
     * Because the task starts itself in init, constructing it is enough to send the request.
     */
    init {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }

    override fun getLogTag(): String {
        return "CCPasswordStrengthTask"
    }

    // Resolves a message key from the server to a localized string when one exists
    private fun messageForMessageKey(messageKey: String): String {
        var message = messageKey

        // getIdentifier returns 0 when no string resource matches the key, so an unknown key is
        // shown exactly as received.
        val resId = Model.getInstance().context.resources.getIdentifier(messageKey, "string", Model.getInstance().context.packageName)
        if (resId > 0) {
            message = Model.getInstance().context.getString(resId)
        }

        return message
    }

    override fun configureConnection(urlConnection: HttpURLConnection?) {
        // The header is added only when a device id is available.
        val deviceId = IdentityManager.getDeviceId(Model.getInstance().context)
        if (deviceId != null) {
            urlConnection?.addRequestProperty("X-Device-ID", deviceId)
        }
    }

    override fun createDataResponse(): DataResponse {
        // A placeholder of the expected result type, with a score of zero and success false.
        return CCPasswordStrengthResult("", null, 0, false, "")
    }

    override fun readResponseCode(urlConnection: HttpURLConnection?): ResponseCode {
        val responseCode = super.readResponseCode(urlConnection)

        // Parses the body and stores the scored result in response, and returns the status code
        // from super unchanged.
        val inputStream = urlConnection!!.inputStream
        val json = CCUtils.createJSONFromInputStream(inputStream)
        response = createResultFromResponse(json)

        return responseCode
    }

    override fun onPostExecute(aObj: DataResponse?) {
        // The cast holds because createDataResponse and readResponseCode both produce a
        // CCPasswordStrengthResult.
        val result = aObj as CCPasswordStrengthResult
        parent.processResult(result, true)
    }

    private fun createResultFromResponse(json: JSONObject?): CCPasswordStrengthResult {
        var success = false
        var score = 0
        var message = ""

        // With no JSON, success stays false and score stays 0. A JSON object that lacks any of the
        // three keys makes its getter throw JSONException.
        if (json != null) {
            success = json.getBoolean("success")
            score = json.getInt("score")
            message = json.getString("message")
        }

        message = messageForMessageKey(message)

        return CCPasswordStrengthResult(password, userInputs, score, success, message)
    }

    override fun getRequestBody(): ByteArray {
        return getJSONBytes()
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    /**
     * The body looks like {"password":"...","user_input":["a","b"]}. If a JSONException occurs, it
     * is logged, and any fields already added are still sent.
     */
    private fun getJSONBytes(): ByteArray {
        val json = JSONObject()
        try {
            json.put("password", password)
            json.put("user_input", JSONArray(userInputs))
        } catch (ex: JSONException) {
            CCLog.LOG("Exception: $ex")
        }

        return json.toString().toByteArray(Charsets.UTF_8)
    }

    /**
     * Fills the URL template from resources with the API host name.
     */
    override fun getUrl(): String {
        return String.format(Model.getInstance().context.getString(R.string.PASSWORD_SCORE_URL),
            Model.getInstance().context.getString(R.string.api_url_host_name))
    }

    override fun getRequestMethod(): String {
        return "POST"
    }
}
