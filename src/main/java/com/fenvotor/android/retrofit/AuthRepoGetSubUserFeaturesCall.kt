/*
 * Requests subUserId's features under id with the repo's access token, returning the raw
 * ResponseBody for the caller to parse.
 */
package com.fenvotor.android.retrofit

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun AuthRepo.getSubUserFeaturesCall(
    id: String,
    subUserId: String
): Response<ResponseBody> {
    val token = accessToken
    return apiService.getSubUserFeatures(id, subUserId, token)
}
