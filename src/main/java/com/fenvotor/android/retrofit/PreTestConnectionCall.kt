/*
 * Sends a pretest connection request for one id through the repo's API service, with the repo's
 * access token, when the object is invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import retrofit2.Response

internal class PreTestConnectionCall(private val repo: AuthRepo, private val id: String, private val request: PretestConnectionRequest) {
    /**
     * The token is read from the repo each time invoke runs, not when the object is built.
     */
    suspend operator fun invoke(): Response<PreTestConnectionApResponse> =
        repo.apiService.pretestConnection(id, request, repo.accessToken)
}
