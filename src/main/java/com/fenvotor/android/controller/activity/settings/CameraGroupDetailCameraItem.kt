/*
 * Lets a camera appear as a selectable item whose title is its name.
 */
package com.fenvotor.android.controller.activity.settings

import com.fenvotor.android.controller.activity.CCSelectorActivity
import com.fenvotor.android.model.camera.Camera

class CameraGroupDetailCameraItem(selected : Boolean, var camera: Camera) : CCSelectorActivity.Item(selected) {
    override fun title(): String = camera.name()
}
