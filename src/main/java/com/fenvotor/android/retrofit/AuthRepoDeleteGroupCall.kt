/*
 * Asks apiService to delete group groupId, an Int, under id with the repo's access token.
 */
package com.fenvotor.android.retrofit

import okhttp3.ResponseBody
import retrofit2.Response

internal suspend fun AuthRepo.deleteGroupCall(
    id: String,
    groupId: Int
): Response<ResponseBody> {
    val token = accessToken
    return apiService.deleteGroup(id, groupId, token)
}
