/*
 * Binds a CameraLabel to a checkbox row whose checked state mirrors
 * UtilsMethod.selectedGroupListFilter, and whose clicks add the label to that shared collection or
 * remove it.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.lib.databinding.SingleListItemBinding
import com.fenvotor.android.model.camera.CameraLabel

class GroupNameViewHolder(private val itemBinding: SingleListItemBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(
        cameraLabel: CameraLabel,
        recyclerItemListener: RecyclerItemListener,
        position: Int
    ) {

        // The state is read fresh on every bind, so recycled rows show the current selection;
        // contains relies on CameraLabel's equality.
        itemBinding.checkBox.isChecked =
            UtilsMethod.selectedGroupListFilter.contains(cameraLabel)
        itemBinding.checkBox.text = cameraLabel.labelName
        // The listener is reattached on each bind so it refers to this row's label, and it acts on
        // the state after the toggle.
        itemBinding.checkBox.setOnClickListener { v ->
            val checkbox = v as CheckBox
            if (checkbox.isChecked) {
                UtilsMethod.selectedGroupListFilter.add(cameraLabel)
            } else {
                UtilsMethod.selectedGroupListFilter.remove(cameraLabel)
            }
        }
    }
}
