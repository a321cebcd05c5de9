/*
 * Lists cameras as checkbox rows on a filter screen, each row inflated from SingleListItemBinding
 * and bound by CameraNameViewHolder. The holder reads and updates the selection held in
 * UtilsMethod, so the adapter only supplies the list. notifiyDataSetChanged swaps in a new list
 * and rebinds every row, and each checkbox then re-reads its state from that selection.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.lib.databinding.SingleListItemBinding
import com.fenvotor.android.model.camera.Camera

class CameraNameAdapter(private var filterList: ArrayList<Camera>) :
    RecyclerView.Adapter<CameraNameViewHolder>() {

    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * The new list is stored by reference, so later edits to the caller's list show up on the next
     * rebind; a full refresh is used because no per-item change is reported.
     */
    fun notifiyDataSetChanged(filterList: ArrayList<Camera>) {
        this.filterList = filterList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CameraNameViewHolder, position: Int) {
        val item = filterList[position]
        holder.bind(item, onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraNameViewHolder {
        val itemBinding = SingleListItemBinding
            .inflate(LayoutInflater.from(parent.context),
                parent, false
            )
        return CameraNameViewHolder(itemBinding)
    }

}
