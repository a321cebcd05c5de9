/*
 * List section whose entries are EdgeAnalyticFilterItem values, each bound into an
 * EdgeAnalyticFilterCell.
 */
package com.fenvotor.android.obfuscation.viewholders

import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.sectionedrecyclerviewadapter.CustomViewType

class FilterItemSection (adapter : CCRecyclerViewAdapter, title : String) : CCRecyclerViewAdapter.CCDataSourceSection_Title(adapter, title) {

    override fun makeCopy(): CCRecyclerViewAdapter.CCRecyclerViewAdapterSection {

        // The adapter must still be alive, because !! throws if the weak reference was cleared.
        return FilterItemSection(weakReferenceAdapter.get()!!, title)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, section_item_index: Int) {

        super.onBindItemViewHolder(holder, section_item_index)

        // The cast throws if an entry of another type was added to this section.
        val item = entries[section_item_index] as EdgeAnalyticFilterItem

        val cell : EdgeAnalyticFilterCell? = holder as EdgeAnalyticFilterCell?
        cell?.setup(item)

    }

    /**
     * Returns FilterCell for every index, so all rows in this section share one view type.
     */
    override fun getCustomViewTypeAtPosition(section_item_index: Int): CustomViewType {
        return FilterCell
    }

}
