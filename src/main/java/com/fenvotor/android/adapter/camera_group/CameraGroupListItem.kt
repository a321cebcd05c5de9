package com.fenvotor.android.adapter.camera_group

import com.fenvotor.android.model.camera.CameraLabel

data class CameraGroupListItem(
    val  data: CameraLabel
) {
    // Items are compared by identity, not by their label.
    override fun equals(other: Any?): Boolean {
        return this === other
    }
}
