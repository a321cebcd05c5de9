package com.fenvotor.android.controller.activity.util

/**
 * Shared keys and values: JSON keys of the user and storage-event objects, Paper storage keys and
 * the actions passed between the filter screens.
 */
object Constant {
    // User object (v1/authorizeV2)
    const val USER_ID = "id"
    const val USERUIID_KEY = "uuid"

    // Camera attributes
    const val KEY_CAMERA_PASS = "camera_password"
    const val KEY_SD_EVENT = "sd_event"
    const val KEY_NAS_EVENT = "nas_event"

    // Storage event object (same keys as FenvotorEvent.toJSON)
    const val KEY_STORAGE_LOCATION = "storage_location"
    const val KEY_RECORD_MODE = "record_mode"
    const val KEY_ENABLE = "enabled"
    const val KEY_MEDIA_TRIGGERED = "media_triggers"
    const val KEY_QUALITY = "quality"
    const val KEY_CAPTURE_MODE = "capture_mode"
    /**
     * These two are the values of KEY_STORAGE_LOCATION. String comparison is case-sensitive, so
     * the spelling and case must stay exactly as written.
     */
    const val VALUE_SD_CARD = "SD_CARD"
    const val VALUE_NAS_CARD = "NETWORK_SHARE"

    // Child groups of the event defaults
    const val VALUE_CLASSIFICATION = "classifications"
    const val VALUE_DETECTORS = "detectors"

    // Paper key of the filter applied in the event explorer
    const val APPLY_FILTER_SAVE_KEY = "apply_filter"

    // Filter actions
    const val ACTION_ADD = "add"
    const val ACTION_EDIT = "edit"
    const val ACTION_DELETE = "delete"
    const val ACTION_Apply = "apply"
    const val ACTION_SIMPLE_FILTER = "simple_filter"
}
