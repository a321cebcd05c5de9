/*
 * Shows the selected names as rows in the selected-selection layout, each bound through
 * SelectedCameraViewHolder.bindHardwareEvent with its name and position. The owner replaces the
 * whole list through notifyAdapter. No click callback is handed to the holders, so rows report
 * nothing back.
 */
package com.fenvotor.android.controller.activity.filter.adpter.event

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.controller.activity.filter.adpter.SelectedCameraViewHolder
import com.fenvotor.android.lib.databinding.SelectedSelectionAdapterBinding

import java.util.ArrayList

class SelectedEventAdapter(
    private var selectedEventName: ArrayList<String>
) : RecyclerView.Adapter<SelectedCameraViewHolder>() {

    override fun getItemCount(): Int {
        return selectedEventName.size
    }
    @SuppressLint("NotifyDataSetChanged")
    fun notifyAdapter(selectedHardwareEvent: ArrayList<String>) {
        this.selectedEventName = selectedHardwareEvent
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SelectedCameraViewHolder, position: Int) {
        // The index is safe only while the list has not changed since the last notify, because
        // RecyclerView bounds position by the last reported count.
        val recipe = selectedEventName[position]
        holder.bindHardwareEvent(recipe, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCameraViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        val itemBinding =
            SelectedSelectionAdapterBinding.inflate(inflater, parent, false)
        return SelectedCameraViewHolder(itemBinding)


    }
    // Selections are ignored
    private val onItemClickListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {
        }

    }
}
