/*
 * Requests plan info for userId under id with the repo's access token, returning an unparsed
 * ResponseBody.
 */
package com.fenvotor.android.retrofit

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun AuthRepo.getUserPlanInfoCall(
    id: String,
    userId: String
): Response<ResponseBody> {
    val token = accessToken
    return apiService.getUserPlanInfo(id, userId, token)
}
