/*
 * Describes recording settings; quality is the only field without a default, so every caller must
 * pass it.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class RecordProfile(
    var events: List<String>? = ArrayList(),
    var nasId: String? = null,
    var quality: Quality,
    var recordEnabled: Boolean? =  true,
    var recordMode: String? = null
)
