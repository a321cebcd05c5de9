/*
 * Models one titled sub-setting row; only title is required, the rest default.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class CameraSubSettingModel(
    var title: String,
    var isSelected:Boolean? = false,
    var isEnable:Boolean? = true,
    var id:String? = ""
)
