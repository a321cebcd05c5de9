/*
 * States of the add-camera step after an upgrade: NONE before onStart, then CONFIGURING and
 * ADDING, which count as busy, then SUCCESS or one of three failures, each with its own status
 * text.
 */
package com.fenvotor.android.controller.activity.add_camera_scan;

enum UpgradeCenterItemPostUpgrade_AddCamera_State {
    UpgradeCenterItemPostUpgrade_AddCamera_State_NONE,
    UpgradeCenterItemPostUpgrade_AddCamera_State_CONFIGURING_CAMERA,
    UpgradeCenterItemPostUpgrade_AddCamera_State_ADDING_CAMERA,
    UpgradeCenterItemPostUpgrade_AddCamera_State_SUCCESS,
    UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN,
    UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_IN_USE,
    UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_LIMIT_REACHED
}
