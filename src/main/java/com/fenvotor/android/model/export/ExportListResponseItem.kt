/*
 * Describes one export job entry: its times, file size, status and presigned URL.
 */
package com.fenvotor.android.model.export

/**
 * Every field but fileSize defaults to null, so fileSize must always be given.
 */
data class ExportListResponseItem(
    val cameraHash: String? = null,
    val end: String? = null,
    val expiry: String? = null,
    val fileSize: Int,
    val jobId: String? = null,
    val messageCode: String? = null,
    val presignedURL: String? = null,
    val start: String? = null,
    val status: String? = null,
    val type: String? = null
)
