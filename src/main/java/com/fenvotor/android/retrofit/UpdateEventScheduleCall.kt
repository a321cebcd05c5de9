/*
 * Sends an event schedule update for one id through the repo's API service, with its access token,
 * when invoked.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.newcamera.apirequest.ScheduleUpdateRequest
import okhttp3.ResponseBody
import retrofit2.Response

internal class UpdateEventScheduleCall(private val repo: AuthRepo, private val id: String, private val request: ScheduleUpdateRequest) {
    /**
     * The access token is taken from the repo at call time and passed as the last argument.
     */
    suspend operator fun invoke(): Response<ResponseBody> =
        repo.apiService.updateEventSchedule(id, request, repo.accessToken)
}
