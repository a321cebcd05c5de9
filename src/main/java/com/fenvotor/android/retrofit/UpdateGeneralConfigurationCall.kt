/*
 * Sends a general configuration update for one id through the repo's API service, with its access
 * token, when invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.UpdateGeneralConfigurationRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateGeneralConfigurationCall(private val repo: AuthRepo, private val id: String, private val request: UpdateGeneralConfigurationRequest) {
    /**
     * The token comes before the request here, which matches the order of this service method's
     * parameters.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateGeneralConfiguration(id, repo.accessToken, request)
}
