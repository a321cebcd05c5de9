/*
 * Holds one camera resolution option with its bitrate, frame-rate and codec settings. Every
 * property has a default, so it can be built with no arguments.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class CameraResolutionDataItem(
    var band: String? = "",
    var bitrates: Bitrates? = null,
    var default: Boolean? = false,
    var framerates: Framerates? = null,
    val label: String? = "",
    val resolution: Resolution? = null,
    var resolutionMetaData: ArrayList<ResolutionMetaData>? = arrayListOf(),
    val smartCodec: SmartCodec? = null,
    var isSelected:Boolean? = false
)
