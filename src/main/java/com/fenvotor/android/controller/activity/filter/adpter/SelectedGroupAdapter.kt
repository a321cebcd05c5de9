/*
 * Shows the camera labels already chosen as text-only rows. It reuses SelectedCameraViewHolder and
 * SelectedSelectionAdapterBinding from the camera list, binding through bindGroup so the label
 * name is shown instead of a camera name. The constructor's list alone sets what is shown and how
 * many rows there are.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.lib.databinding.SelectedSelectionAdapterBinding
import com.fenvotor.android.model.camera.CameraLabel

 class SelectedGroupAdapter( private var labelList:  ArrayList<CameraLabel>) :
    RecyclerView.Adapter<SelectedCameraViewHolder>() {


    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return labelList.size
    }

    override fun onBindViewHolder(holder: SelectedCameraViewHolder, position: Int) {
        val item = labelList[position]
        // bindGroup, not bind, is called because the items are CameraLabel; it shows labelName
        // with its first letter uppercased.
        holder.bindGroup(item,position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCameraViewHolder {
        // The row is inflated without attaching to parent, since RecyclerView adds it when the row
        // is laid out.
        val itemBinding = SelectedSelectionAdapterBinding

            .inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        return SelectedCameraViewHolder(itemBinding)
    }
}
