package com.fenvotor.android.controller.activity.camera.wireless

import com.fenvotor.android.model.camera.CameraSettings

/**
 * What WirelessSettingsActivity is opened for. It is handed over through
 * WirelessSettingsActivity.setupObject before the activity starts, not through intent extras.
 *
 * The add flow fills the step, camera type, camera token and the last actions/output of the step
 * (to go on to the next step); the edit flow fills the camera type and the camera's settings.
 */
class WirelessSettingsActivitySetup(
    val title: String,
    val stepNumber: Int,
    val autoConfig: Boolean,
    val cameraType: String?,
    val cameraToken: String?,
    val cameraSettings: CameraSettings?,
    val lastActions: ArrayList<String>?,
    val lastOutput: HashMap<String, Any>?,
    val showCloseButton: Boolean,
    val retrieveType: WirelessSettingsType,
    val scanType: WirelessSettingsType,
    val saveType: WirelessSettingsType,
    val saveResponseAction: WirelessSaveResponseAction,
    val executeSaveType: WirelessSaveType
)
