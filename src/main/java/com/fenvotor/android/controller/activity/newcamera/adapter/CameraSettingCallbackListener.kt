/*
 * Callback that a settings screen implements to learn which Row was tapped.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import com.fenvotor.android.controller.activity.newcamera.setting.Row

interface CameraSettingCallbackListener {
    fun onSettingItemClick(settingRow: Row)
}
