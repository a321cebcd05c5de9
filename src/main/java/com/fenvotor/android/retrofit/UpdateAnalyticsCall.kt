/*
 * Posts analytics data for one id through the repo's API service, with the repo's access token,
 * when invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateAnalyticsCall(private val repo: AuthRepo, private val id: String, private val request: AnalyticDataApiRequest) {
    /**
     * The raw Response is returned, so the caller checks the status and reads the body itself.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateAnalytics(id, request, repo.accessToken)
}
