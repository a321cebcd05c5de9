/*
 * Shows a fixed list of CloudAiFilterOption items in a RecyclerView, one
 * EventAdapterInnerViewHolder per row. RecyclerView asks getItemCount for the row count, then
 * calls onCreateViewHolder to inflate a row and onBindViewHolder to pass the holder the item at
 * that position, the adapter's one listener object and the position.
 */
package com.fenvotor.android.controller.activity.eventplayer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.EventAdapterInnerViewHolder
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.lib.databinding.EventAdapterInnerBinding
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption

class EventInnerAdapter(private val eventList: List<CloudAiFilterOption>) :
    RecyclerView.Adapter<EventAdapterInnerViewHolder>() {
    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {

        }
    }

    /**
     * The count comes straight from the constructor's list; with an empty list no rows appear and
     * onBindViewHolder is never called.
     */
    override fun getItemCount(): Int {
        return eventList.size
    }

    override fun onBindViewHolder(holder: EventAdapterInnerViewHolder, position: Int) {
        val item = eventList[position]
        holder.bind(item, onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventAdapterInnerViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself, while passing parent
        // keeps the row layout's params.
        val itemBinding = EventAdapterInnerBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        return EventAdapterInnerViewHolder(itemBinding)
    }


}
