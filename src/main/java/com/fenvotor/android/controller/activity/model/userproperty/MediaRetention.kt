/*
 * Pairs a retention duration string with a key; both are required.
 */
package com.fenvotor.android.controller.activity.model.userproperty

data class MediaRetention(
    val duration: String,
    val key: String
)
