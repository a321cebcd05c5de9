/*
 * Displays a single line of text per row and is shared by several adapters. Each bind method turns
 * its input into one string in cameraText: a camera name, a label name, a cloud AI condition or a
 * hardware event name. None of them sets click listeners.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.filter.model.CloudAiMetaData
import com.fenvotor.android.lib.databinding.SelectedSelectionAdapterBinding
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraLabel

class SelectedCameraViewHolder(
    private val itemBinding: SelectedSelectionAdapterBinding
) : RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(camera: Camera, position: Int) {
        itemBinding.cameraText.text = camera.name().capitalize()
    }

    fun bindGroup(camera: CameraLabel, position: Int) {
        itemBinding.cameraText.text = camera.labelName.capitalize()
    }
    fun bindCloudAiEvent(cloudAiMetaData: CloudAiMetaData, position: Int) {

        // Only type is capitalized. For example, type "person", operator ">" and argument "3"
        // become "Person > 3".
        itemBinding.cameraText.text =
            cloudAiMetaData.type.capitalize() + " " + cloudAiMetaData.operator + " " + cloudAiMetaData.argument
    }
    fun bindHardwareEvent(eventName: String, position: Int) {
        itemBinding.cameraText.text = eventName.capitalize()
    }
}
