/*
 * Carries tittle, default, max and min values and a type; nothing checks min ≤ default ≤ max.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class ResolutionMetaData(
    var tittle: String,
    var default: Int,
    var max: Int,
    var min: Int,
    var type: String
)
