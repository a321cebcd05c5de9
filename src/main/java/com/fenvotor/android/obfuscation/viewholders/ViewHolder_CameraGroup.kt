/*
 * Registers the camera group list item holder class with its row layout as a custom view type.
 */
package com.fenvotor.android.obfuscation.viewholders

import com.sectionedrecyclerviewadapter.CustomViewType

val CVTCameraGroupListItemCell = CustomViewType(
        CameraGroupListItemCell::class.java,
        com.fenvotor.android.lib.R.layout.camera_group_list_item_cell
)
