/*
 * Lists strings, each row an ExplorerAdapterBinding that holds a nested horizontal event list. The
 * strings go to ExplorerAdapterViewHolder.bind together with a shared item listener and the row
 * position.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.lib.databinding.ExplorerAdapterBinding

class ExplorerAdapter(
        private val filterList: List<String>
) : RecyclerView.Adapter<ExplorerAdapterViewHolder>() {

    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String,action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: ExplorerAdapterViewHolder, position: Int) {
        // The position is passed as bound, so it matches filterList only until the list changes.
        holder.bind(filterList[position],onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExplorerAdapterViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val itemBinding = ExplorerAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ExplorerAdapterViewHolder(itemBinding)
    }
}
