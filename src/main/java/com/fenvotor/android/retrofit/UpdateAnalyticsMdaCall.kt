/*
 * Sends analytics data for one id to the API service's MDA analytics endpoint, with the repo's
 * access token, when invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateAnalyticsMdaCall(private val repo: AuthRepo, private val id: String, private val request: AnalyticDataApiRequest) {
    /**
     * This uses the same request type as the plain analytics call and differs only in the service
     * method it calls.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateAnalyticsMDA(id, request, repo.accessToken)
}
