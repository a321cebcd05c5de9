/*
 * Holds a connection-test result; six fields are typed Any, so readers cast them before use.
 */
package com.fenvotor.android.controller.response.testConnection

/**
 * Status defaults to -1, not null; only type, status and details can be reassigned.
 */
data class PreTestConnectionApResponse(
    val aiAnalysisLimit: Any,
    val bitRate: Any,
    val camera: Any,
    val cloud: Boolean,
    val http: Any,
    val messageCodes: List<String>,
    val recording: Any,
    val rtsp: Any,
    val state: String? = null,
    val time: String? = null,
    var type: String? = null,
    var status: Int? = -1,
    var details: String? = null
)
