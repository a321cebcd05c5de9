/*
 * A plan entry with a title, consumed and available counts, and an optional camera setting title.
 */
package com.fenvotor.android.controller.activity.settings.management

data class UserPlanObject(
    val title:String,
    val consumed:Int,
    val available:Int,
    var cameraSettingTitle:String? = null
)
