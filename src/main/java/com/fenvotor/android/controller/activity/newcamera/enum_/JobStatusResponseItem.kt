/*
 * Describes one camera job: its ids, timestamps kept as strings, status and message code.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class JobStatusResponseItem(
    val cameraId: String,
    val createdOn: String,
    val jobId: String,
    val lastUpdated: String,
    val messageCode: String,
    val status: String,
    val type: String
)
