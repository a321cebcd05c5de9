package com.fenvotor.android.controller.activity.camera.wireless

/**
 * How WirelessSettingsActivity reaches the camera for one of its operations (retrieve the current
 * network, scan, save): not at all, by the camera token and type of a camera being added, or by
 * the settings (hash) of an existing camera.
 */
enum class WirelessSettingsType {
    /**
     * WirelessSettingsActivitySetup holds one per operation: retrieveType, scanType and saveType.
     */
    NONE,
    TOKEN,
    CAMERA_SETTINGS
}
