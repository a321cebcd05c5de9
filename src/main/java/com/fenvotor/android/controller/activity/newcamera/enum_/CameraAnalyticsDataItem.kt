/*
 * One analytics entry: only enabled is required, and data class equality compares all seven
 * fields.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class CameraAnalyticsDataItem(
    var areas: List<Area>? = ArrayList(),
    var enabled: Boolean,
    var filters: Any? = null,
    var overlay: Boolean? = false,
    var sensitivity: Int? = 0,
    val threshold: Int? = 0,
    val type: String? = null
)
