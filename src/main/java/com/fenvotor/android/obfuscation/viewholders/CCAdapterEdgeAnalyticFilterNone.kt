/*
 * Shows the same single-section filter list without the stored title list. Each item's enabled
 * flag is its only selection state. Items are added using their current enabled value, and
 * setCheck and the select and deselect callbacks flip that flag, redraw, and, for single items,
 * notify the item's listener.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter

class CCAdapterEdgeAnalyticFilterNone(
    recyclerView: RecyclerView,
    items: List<EdgeAnalyticFilterItem>
) : CCRecyclerViewAdapter(recyclerView, SelectionMode.NONE, FilterCell) {
    private fun populate(items: List<EdgeAnalyticFilterItem>) {
        val sections = CCAdapterSections()
        val section = FilterItemSection(this, "Selector")
        for (item in items) {
            section.addEntry(item, item.enabled)
        }
        sections.add(CCAdapterSectionRecyclerContainer(section))
        reloadSections(sections)
    }

    fun setCheck(checkAll: Boolean) {
        // Like the stored variant, this relies on the one FilterItemSection built by populate
        // sitting at position 0.
        val section = getSectionForPosition(0) as FilterItemSection
        for (entry in section.entries) {
            val item = entry as EdgeAnalyticFilterItem
            item.enabled = checkAll
        }
        // setCheck redraws but does not call any item listener, while the single-item callbacks
        // below do.
        notifyDataSetChanged()
    }

    override fun didDeselectItem(obj: Any?, indexPath: CCIndexPath?) {
        Log.e("didDeselectItem=>", "")
        val item = obj as EdgeAnalyticFilterItem
        item.enabled = false
        notifyDataSetChanged()
        item.listener?.onFilterUpdated()
    }

    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
        super.didSelectItem(obj, indexPath)
        Log.e("didDeselectItem1=>", "")
        val item = obj as EdgeAnalyticFilterItem
        item.enabled = true
        notifyDataSetChanged()
        item.listener?.onFilterUpdated()
    }

    init {
        populate(items)
    }
}
