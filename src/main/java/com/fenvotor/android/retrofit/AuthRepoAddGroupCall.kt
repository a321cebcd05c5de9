package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Adds a group under the given id; the raw body is returned unparsed, so callers read any error
 * text themselves.
 */
internal suspend fun AuthRepo.addGroupCall(
    id: String,
    request: UserGroupViewModel.AddGroupApiRequest
): Response<ResponseBody> {
    // A token is fetched for each call, not cached here, so every request carries a current one.
    val token = getAccessToken()
    return apiService.addGroupName(id, request, token)
}
