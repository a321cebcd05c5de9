package com.fenvotor.android.controller.activity.camera.wireless

/**
 * Where WirelessSettingsActivity goes once the camera took the network: ADD moves on to the next
 * step of the add-camera flow, EDIT closes the screen.
 */
enum class WirelessSaveResponseAction {
    /**
     * Goes on through goToNextStep, or to the cameras screen after the last step.
     */
    ADD,
    /**
     * Closes the screen with finish.
     */
    EDIT
}
