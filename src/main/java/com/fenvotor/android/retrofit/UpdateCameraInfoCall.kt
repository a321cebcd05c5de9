/*
 * Sends camera info for one id through the API service, with the repo's access token, when the
 * object is invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateCameraInfoCall(private val repo: AuthRepo, private val id: String, private val request: PretestConnectionRequest) {
    /**
     * The body reuses the pretest connection request type, so the same fields are sent as in the
     * pretest call.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateCameraInfo(id, request, repo.accessToken)
}
