/*
 * Prepares one explorer row, whose nested cameraEventList is set up to scroll horizontally.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.lib.databinding.ExplorerAdapterBinding

class ExplorerAdapterViewHolder(private val itemBinding: ExplorerAdapterBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(
            filterItem: String,
            recyclerItemListener: RecyclerItemListener, position: Int
    ) {

        // A fresh LinearLayoutManager is created on each bind, so a recycled row's nested list
        // resets its scroll position. The list is horizontal and not reversed, so items run from
        // start to end.
        itemBinding.cameraEventList.layoutManager = LinearLayoutManager(itemBinding.cameraEventList.context, LinearLayoutManager.HORIZONTAL, false)


    }

    /**
     * Builds a new ten-entry list on each call, with labels "Event 01" through "Event 10" using
     * two-digit numbers.
     */
    fun returnEventList(): ArrayList<String> {
        val eventList: ArrayList<String> = arrayListOf()
        eventList.add("Event 01")
        eventList.add("Event 02")
        eventList.add("Event 03")
        eventList.add("Event 04")
        eventList.add("Event 05")
        eventList.add("Event 06")
        eventList.add("Event 07")
        eventList.add("Event 08")
        eventList.add("Event 09")
        eventList.add("Event 10")
        return eventList
    }

}
