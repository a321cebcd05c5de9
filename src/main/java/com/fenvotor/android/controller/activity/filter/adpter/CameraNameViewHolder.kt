/*
 * Binds one SingleListItemBinding row in one of three ways. bind and bindEventName show a checkbox
 * that reflects whether the row's value is in a collection in UtilsMethod
 * (selectedCameraListFilter or selectedHardwareEvent), and a click adds or removes that value
 * there. bindCloudAiEvent hides the checkbox, shows the event name as text and reports taps
 * through RecyclerItemClick with the name and position.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.lib.databinding.SingleListItemBinding
import com.fenvotor.android.model.camera.Camera

class CameraNameViewHolder(private val itemBinding: SingleListItemBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(
        camera: Camera,
        recyclerItemListener: RecyclerItemListener,
        position: Int
    ) {
        // Setting isChecked does not fire the click listener, so rebinding a recycled row never
        // changes the selection; contains depends on Camera's equality.
        itemBinding.checkBox.isChecked = UtilsMethod.selectedCameraListFilter.contains(camera)
        itemBinding.checkBox.text = camera.name()
        // The listener is replaced on each bind so a recycled row captures its current camera. The
        // box is already toggled when the listener runs, so checked means add and unchecked means
        // remove.
        itemBinding.checkBox.setOnClickListener { v ->
            val checkbox = v as CheckBox
            if (checkbox.isChecked) {
                UtilsMethod.selectedCameraListFilter.add(camera)
            } else {
                UtilsMethod.selectedCameraListFilter.remove(camera)
            }
        }
    }


    fun bindCloudAiEvent(
        eventName: String, position: Int,
        recyclerItemListener: RecyclerItemClick,
    ) {
        // bind and bindEventName never set visibility, so a holder bound here keeps its checkbox
        // hidden if it is later bound another way.
        itemBinding.checkBox.visibility = View.GONE
        itemBinding.cloudEventName.visibility = View.VISIBLE
        itemBinding.cloudEventName.text = eventName
        itemBinding.cloudEventName.setOnClickListener {
            recyclerItemListener.onItemClick(eventName, position)
        }
    }

    fun bindEventName(eventName: String, position: Int) {
        itemBinding.checkBox.isChecked = UtilsMethod.selectedHardwareEvent.contains(eventName)
        // Only the displayed text is capitalized. The stored value is the raw name, so "motion"
        // shows as "Motion", but "motion" is what gets added to selectedHardwareEvent.
        itemBinding.checkBox.text = eventName.capitalize()
        itemBinding.checkBox.setOnClickListener { v ->
            val checkbox = v as CheckBox
            if (checkbox.isChecked) {
                UtilsMethod.selectedHardwareEvent.add(eventName)
            } else {
                UtilsMethod.selectedHardwareEvent.remove(eventName)
            }
        }
    }
}
