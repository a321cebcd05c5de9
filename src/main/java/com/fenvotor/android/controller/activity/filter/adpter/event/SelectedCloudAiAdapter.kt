/*
 * Lists the chosen Object conditions, each as a row with a cross icon. Every holder gets the
 * adapter's own listener, and a tap on a cross removes that entry and redraws the list. The list
 * is held by reference, so the removal also changes the list the caller passed in.
 */
package com.fenvotor.android.controller.activity.filter.adpter.event

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.filter.response.Object
import com.fenvotor.android.lib.databinding.SelectSelectionCrossBinding

import java.util.ArrayList

class SelectedCloudAiAdapter(
    private var selectedEventName: ArrayList<Object>
) : RecyclerView.Adapter<SelectedCrossViewHolder>() {

    override fun getItemCount(): Int {
        return selectedEventName.size
    }

    override fun onBindViewHolder(holder: SelectedCrossViewHolder, position: Int) {
        val recipe = selectedEventName[position]
        // The internal listener is passed here, so a cross tap never goes past this adapter.
        holder.bind(recipe, onItemClickListener, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedCrossViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemBinding =
            SelectSelectionCrossBinding.inflate(inflater, parent, false)
        return SelectedCrossViewHolder(itemBinding)


    }
    private val onItemClickListener: RecyclerItemClick = object : RecyclerItemClick {
        override fun onItemClick(item: Any, position: Int) {
            // remove(element) drops the first entry equal to the one at position. For example, [A,
            // B, C] tapped at position 1 becomes [A, C].
            selectedEventName.remove(selectedEventName[position])
            // A full redraw rebinds every row, so each holder picks up its shifted position for
            // its next tap.
            notifyDataSetChanged()



        }

    }
}
