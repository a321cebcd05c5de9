/*
 * Fills one row with an Object shown as its type, a sign for its operator and its argument, joined
 * by spaces. The cross image reports that object and its bind-time position to the listener it was
 * given.
 */
package com.fenvotor.android.controller.activity.filter.adpter.event

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.filter.response.Object
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.lib.databinding.SelectSelectionCrossBinding

class SelectedCrossViewHolder(private val itemBinding: SelectSelectionCrossBinding):RecyclerView.ViewHolder(itemBinding.root){
    fun bind(cloudAiMetaData: Object, recyclerItemListener: RecyclerItemClick, position: Int) {
        // The operator is lowercased before lookup, so upper- and lower-case spellings map to the
        // same sign.
        val operator=UtilsMethod.returnSignSymbol(cloudAiMetaData.operator.lowercase())
        itemBinding.eventName.text=cloudAiMetaData.type+" "+operator+" "+cloudAiMetaData.argument

        // The position is fixed at bind time, so it stays correct only while the adapter rebinds
        // rows after every change.
        itemBinding.crossImage.setOnClickListener { recyclerItemListener.onItemClick(cloudAiMetaData, position) }
    }
}
