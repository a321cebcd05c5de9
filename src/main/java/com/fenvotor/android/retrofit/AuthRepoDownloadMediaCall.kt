/*
 * Sends a MediaDownloadRequest for the given id with the repo's access token, and the response
 * body is parsed into an ExportListResponseItem.
 */
package com.fenvotor.android.retrofit

import com.fenvotor.android.model.export.ExportListResponseItem
import com.fenvotor.android.model.request.MediaDownloadRequest
import retrofit2.Response

internal suspend fun AuthRepo.downloadMediaCall(
    id: String,
    request: MediaDownloadRequest
): Response<ExportListResponseItem> {
    val token = accessToken
    return apiService.downloadMedia(id, request, token)
}
