/*
 * Asks apiService to delete filter filterId under id, passing the repo's current access token.
 */
package com.fenvotor.android.retrofit

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun AuthRepo.deleteFilterCall(
    id: String,
    filterId: String
): Response<ResponseBody> {
    val token = accessToken
    return apiService.deleteFilter(id, filterId, token)
}
