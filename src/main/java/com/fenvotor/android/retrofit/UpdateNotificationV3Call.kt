/*
 * Sends a prebuilt Gson JsonObject as a notification update for one id, with the repo's access
 * token, when invoked.
 */
package com.fenvotor.android.retrofit

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateNotificationV3Call(private val repo: AuthRepo, private val id: String, private val obj: JsonObject) {
    /**
     * The object is passed through unchanged, after the token, as the request body.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateNotificationV3(id, repo.accessToken, obj)
}
