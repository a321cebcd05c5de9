/*
 * Frame rate range with a default value and a type string.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class Framerates(
    var default: Int,
    var max: Int,
    var min: Int,
    var type: String
)
