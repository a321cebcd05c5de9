/*
 * Shows a list of names using the same row layout and holder as the Cloud AI list, but binds each
 * row with only its name and position. No click callback goes to the holders, so this adapter
 * passes no taps back to its owner. notifyEventAdapter replaces the whole list and redraws all
 * rows.
 */
package com.fenvotor.android.controller.activity.filter.adpter.event

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.controller.activity.filter.adpter.CameraNameViewHolder
import com.fenvotor.android.lib.databinding.SingleListItemBinding

import java.util.ArrayList

class EventNameAdapter(
    private var eventName: ArrayList<String>,
) : RecyclerView.Adapter<CameraNameViewHolder>() {

    override fun getItemCount(): Int {
        return eventName.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyEventAdapter(eventName: ArrayList<String>) {
        // The new list is held by reference, so the caller and this adapter share one list from
        // here on.
        this.eventName = eventName
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CameraNameViewHolder, position: Int) {
        val recipe = eventName[position]
        // Unlike the Cloud AI list, no listener is passed here.
        holder.bindEventName(recipe, position)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraNameViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val itemBinding =
            SingleListItemBinding.inflate(inflater, parent, false)
        return CameraNameViewHolder(itemBinding)
    }

    // Selections are ignored
    private val onItemClickListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {
        }

    }
}
