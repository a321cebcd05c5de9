/*
 * Lists camera labels (groups) as checkbox rows on a filter screen, using the same
 * SingleListItemBinding row as the camera list. GroupNameViewHolder keeps each checkbox in step
 * with UtilsMethod.selectedGroupListFilter. notifyGroupAdapter replaces the list and rebinds every
 * row, so checked states are re-read from that shared selection.
 */
package com.fenvotor.android.controller.activity.filter.adpter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemListener
import com.fenvotor.android.lib.databinding.SingleListItemBinding
import com.fenvotor.android.model.camera.CameraLabel

class GroupNameAdapter(private var labelList: ArrayList<CameraLabel>) :
    RecyclerView.Adapter<GroupNameViewHolder>() {
    private val onItemClickListener: RecyclerItemListener = object : RecyclerItemListener {
        override fun onItemSelected(recipe: String, action: String?) {

        }
    }

    override fun getItemCount(): Int {
        return labelList.size
    }

    /**
     * The list is stored by reference rather than copied, and notifyDataSetChanged is needed
     * because RecyclerView is not told which rows changed.
     */
    fun notifyGroupAdapter(labelList: ArrayList<CameraLabel>) {
        this.labelList = labelList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GroupNameViewHolder, position: Int) {
        val item = labelList[position]
        holder.bind(item, onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupNameViewHolder {
        val itemBinding = SingleListItemBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupNameViewHolder(itemBinding)
    }

}
