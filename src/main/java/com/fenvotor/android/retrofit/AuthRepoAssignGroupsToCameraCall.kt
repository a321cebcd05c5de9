/*
 * Sends a group-to-camera assignment for the given id through apiService with the repo's access
 * token.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * HTTP error statuses come back inside the Response rather than as exceptions.
 */
internal suspend fun AuthRepo.assignGroupsToCameraCall(
    id: String,
    assignRequest: UserGroupViewModel.AssignGroupToCameraRequest
): Response<ResponseBody> {
    val token = accessToken
    return apiService.assignGroupsToCamera(id, assignRequest, token)
}
