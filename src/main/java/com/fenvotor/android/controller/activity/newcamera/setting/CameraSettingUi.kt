/*
 * Wraps the list of Section entries that make up the camera setting UI state.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

data class CameraSettingUi(
    val sections: List<Section>
)
