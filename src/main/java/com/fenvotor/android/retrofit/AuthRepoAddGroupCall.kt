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
    // The token is read from the repo on each call, not cached here.
    val token = accessToken
    return apiService.addGroupName(id, request, token)
}
