/*
 * Holds one settings row's title, its switch and text values, and enabled state.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

data class Row(
    val isSwitch: Int,
    val isTextfield: Int,
    var title: String,
    var setSwitchValue: Boolean? = false,
    var textFieldValue: String? = null,
    var isEnable: Boolean? = true,

    )
