/*
 * Shows a fixed list of CloudAiFilterOption items as cards. The list is taken at construction and
 * never replaced, so the item count is its size. Each row is inflated from
 * EventAdapterInnerBinding and filled by EventAdapterInnerViewHolder.bind with the item, a shared
 * listener and its position.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.lib.databinding.EventAdapterInnerBinding
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption

class EventAdapterInner(
    private val hardwareCloudEventList: List<CloudAiFilterOption>
) : RecyclerView.Adapter<EventAdapterInnerViewHolder>() {

    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String,action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return hardwareCloudEventList.size
    }
    override fun onBindViewHolder(holder: EventAdapterInnerViewHolder, position: Int) {
        // Each row gets the same listener instance.
        holder.bind(hardwareCloudEventList[position],onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventAdapterInnerViewHolder {
        // The parent is passed so that its layout params apply, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        val itemBinding = EventAdapterInnerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EventAdapterInnerViewHolder(itemBinding)
    }

}
