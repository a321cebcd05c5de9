/*
 * Shows a list of strings in a RecyclerView, one single-list-item row per string. Each row gets
 * the click listener passed in at construction, so taps reach the owner. notifyEventAdapter swaps
 * in a whole new list and redraws every row.
 */
package com.fenvotor.android.controller.activity.filter.adpter.event

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.filter.adpter.CameraNameViewHolder
import com.fenvotor.android.lib.databinding.SingleListItemBinding

import java.util.ArrayList

class CloudAiEventAdapter(
    private var eventName: ArrayList<String>,
    private var listner : RecyclerItemClick
) : RecyclerView.Adapter<CameraNameViewHolder>() {

    override fun getItemCount(): Int {
        return eventName.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyEventAdapter(eventName: ArrayList<String>) {
        // The caller's list is kept by reference, not copied, so later changes to it show up on
        // the next bind.
        this.eventName = eventName
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CameraNameViewHolder, position: Int) {
        // RecyclerView keeps position below getItemCount, so this index is in range while the list
        // is unchanged.
        val recipe = eventName[position]
        holder.bindCloudAiEvent(recipe, position,listner)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraNameViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding =
            SingleListItemBinding.inflate(inflater, parent, false)
        return CameraNameViewHolder(itemBinding)
    }
}
