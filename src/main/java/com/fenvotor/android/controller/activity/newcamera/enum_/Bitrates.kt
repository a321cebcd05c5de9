/*
 * Bitrate range: max, min and type are required; default falls back to 0.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class Bitrates (
    var default: Int? = 0,
    var max: Int,
    var min: Int,
    var type: String
)
