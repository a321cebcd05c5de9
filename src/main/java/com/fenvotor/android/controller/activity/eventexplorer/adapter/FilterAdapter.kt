/*
 * Shows FilterResponse rows and forwards each row's selection to the FilterItemListener given at
 * construction. The list can be swapped later through notifyAdapter.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.lib.databinding.FilterAdpterBinding

class FilterAdapter(
    private var filterList: List<FilterResponse>,
    private val filterItemListener: FilterItemListener
) :
    RecyclerView.Adapter<FilterViewHolder>() {


    override fun getItemCount(): Int {
        return filterList.size
    }


    /**
     * This keeps a reference to the caller's list rather than a copy, then rebinds every visible
     * row because no per-item change ranges are reported.
     */
    fun notifyAdapter(list: ArrayList<FilterResponse>) {
        filterList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // Each row gets the same listener together with its current position.
        holder.bind(filterList[position], filterItemListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemBinding =
            FilterAdpterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterViewHolder(itemBinding)
    }
}
