/*
 * Sends a FilterResponse for the given id to create a filter, using the repo's access token.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import retrofit2.Response

internal suspend fun AuthRepo.createFilterCall(
    id: String,
    filterRequest: FilterResponse
): Response<FilterResponse> {
    val token = accessToken
    return apiService.createFilter(id, filterRequest, token)
}
