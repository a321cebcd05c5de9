/*
 * Sends image data for one id through the repo's API service, with the repo's access token, when
 * invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.ImageData
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateImageDataCall(private val repo: AuthRepo, private val id: String, private val data: ImageData) {
    /**
     * No response body type is parsed, so the caller gets the raw ResponseBody.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateImageData(id, data, repo.accessToken)
}
