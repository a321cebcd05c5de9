/*
 * Holds a nullable default, zero unless given, with required max, min and type.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class SmartCodec(
    var default: Int? = 0,
    var max: Int,
    var min: Int,
    var type: String
)
