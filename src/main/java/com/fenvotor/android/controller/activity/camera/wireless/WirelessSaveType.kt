package com.fenvotor.android.controller.activity.camera.wireless

/**
 * What the form's button does and is called: Next in the add-camera flow, Save when editing.
 */
enum class WirelessSaveType {
    /**
     * Only names the button. Where the screen goes after saving is set by
     * WirelessSaveResponseAction.
     */
    NEXT_BUTTON,
    SAVE_BUTTON
}
