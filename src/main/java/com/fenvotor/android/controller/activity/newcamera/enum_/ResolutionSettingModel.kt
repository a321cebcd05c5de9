/*
 * Pairs a fixed labelName with a nullable, mutable position that defaults to -1.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class ResolutionSettingModel(
    val labelName: String,
    var isSelectedItemPosition:Int? = -1,
)
