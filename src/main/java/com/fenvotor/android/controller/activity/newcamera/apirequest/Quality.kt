/*
 * Holds stream quality settings; bitrate and framerate default to 0, the rest to null.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class Quality(
    var bitrate: Int? = 0,
    var framerate: Int? = 0,
    var resolution: Resolution? = null,
    var smartCodec: Any? = null
)
