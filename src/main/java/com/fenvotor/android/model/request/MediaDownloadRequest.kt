/*
 * Carries the start, end and type strings of a media download request; storageLocation defaults to
 * "Cloud" and can be changed after construction.
 */
package com.fenvotor.android.model.request

data class MediaDownloadRequest(
    val start: String,
    val end: String,
    val type: String,
    var storageLocation: String? = "Cloud"
) {
    // outputDuration is accepted but not stored
    constructor(
        start: String,
        end: String,
        type: String,
        storageLocation: String? = "Cloud",
        outputDuration: Any? = null
    ) : this(start, end, type, storageLocation)
}
