/*
 * A singleton holding shared string keys and labels, plus two mutable fields that act as
 * process-wide state. The const values are compile-time constants copied into each use, so
 * changing one takes effect only where callers are recompiled.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

object SettingConstant {
    const val CAMERA_NAME = "cameraName"
    const val MOTION = "motion"
    const val CONTINUOUS_MODE = "continuous"
    const val GROUP = "Groups"
    const val EVENTS = "Events"
    const val OFF = "Off"
    const val EVENT_RECORDING = "Event Recording"
    const val NOTIFICATION = "Notification"
    const val CAMERA_EVENTS = "Camera Events"
    const val EVENTS_SCHEDULE = "Events Schedule"
    const val RECORD_MODE = "Recording Mode"
    const val ON_SCREEN_DISPLAY = "On Screen Display"
    const val RESOLUTION = "Resolution"
    const val CAMERA_OSD_TIMEZONE = "Camera OSD Timezone"
    const val INFRARED_MODE = "Infrared Mode"
    const val IMAGE_APPEARANCE = "Image Appearance"
    const val MAINTENANCE_SECTION = "Maintenance"
    const val CAMERA_TOKEN = "Camera Token"
    const val CAMERA = "Camera"
    const val CAMERA_NAME_LABEL = "Name"
    const val USER_NAME_PASSWORD = "Username & Password"
    const val CAMERA_CAPABILITY = "CameraCapability"
    const val TEST_CONNECTION = "Test Connection"
    /**
     * The name says STATUS, but the value is the word "Success".
     */
    const val STATUS = "Success"
    const val CAMERA_HASH = "camera_hash"
    const val CAMERA_OSD = "camera_osd"
    const val ADD_ONS = "Manage add-ons"
    const val RECONFIGURE_CAMERA = "Reconfigure Camera"
    const val thresholdIsHidden = "thresholdIsHidden"
    const val sensitivityIsHidden = "sensitivityIsHidden"
    const val UPDATE_RECORD_PROFILE_JOB = "updateRecordProfile"
    const val ACTION = "action"
    const val BITRATE = "bitrates"
    const val FRAME_RATE = "framerates"
    const val NONE = "None"
    const val GET_CAPABILITY = "getcapabilities"
    /**
     * Starts as cloud; because this is a var on a singleton, one caller's assignment is what every
     * later reader sees.
     */
    var recordProfileType: RECORD_PROFILE_TYPE = RECORD_PROFILE_TYPE.cloud
    /**
     * Defaults to ADD and, like recordProfileType, keeps any assigned value for as long as the
     * object lives.
     */
    var cameraAction: CAMERA_ACTION = CAMERA_ACTION.ADD
}
