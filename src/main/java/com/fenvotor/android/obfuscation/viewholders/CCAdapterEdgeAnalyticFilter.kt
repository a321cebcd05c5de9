/*
 * Builds a single-section filter list and keeps each item's enabled flag in step with
 * listOfSelectedEvents, a list of analytic titles. On construction, eventType is assigned before
 * any map call. If isContainsKeyInLocal reports no stored key, the list is seeded with every
 * item's title and saved. The list is then replaced by getMap and the section is built from it.
 * After that, setCheck and the select and deselect callbacks change both the item flag and the
 * list, call saveMap, and redraw.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter

class CCAdapterEdgeAnalyticFilter(
        recyclerView: RecyclerView,
        items: List<EdgeAnalyticFilterItem>,
        selectionMode: SelectionMode,
        eventTypes: String
) : CCRecyclerViewAdapter(recyclerView, selectionMode, FilterCell) {
    private fun populate(items: List<EdgeAnalyticFilterItem>) {
        val sections = CCAdapterSections()
        val section = FilterItemSection(this, "Selector")
        val itemSelected = ArrayList<String>()
        for (item in items) {
            var isSelected = true
            // With no stored selection, every entry is selected.
            if (listOfSelectedEvents.size > 0) {
                Log.e("selectedEvent=>", "${listOfSelectedEvents.toString()}=>${item.analytic?.title()}")
                // An item is selected only when its title is already in the list, so titles that
                // are no longer present start unselected.
                isSelected = listOfSelectedEvents.contains(item.analytic?.title())
            }
            if (isSelected) {
                itemSelected.add(item.analytic?.title()!!)
            }
            section.addEntry(item, isSelected)
        }
        // Saves the list as it stands after loading; populate itself does not change the list.
        saveMap()
        sections.add(CCAdapterSectionRecyclerContainer(section))
        reloadSections(sections)
    }

    fun setCheck(checkAll: Boolean) {
        // Assumes position 0 belongs to the single FilterItemSection that populate created.
        val section = getSectionForPosition(0) as FilterItemSection
        for (entry in section.entries) {
            val item = entry as EdgeAnalyticFilterItem
            item.enabled = checkAll
            // An item without a title still has its enabled flag changed, but it is skipped for
            // list updates.
            val title = item.analytic?.title() ?: continue
            if (!checkAll) listOfSelectedEvents.remove(title)
            else if (!listOfSelectedEvents.contains(title)) listOfSelectedEvents.add(title)
        }
        saveMap()
        notifyDataSetChanged()
    }

    fun intialCall() {

    }

    override fun didDeselectItem(obj: Any?, indexPath: CCIndexPath?) {
        val item = obj as EdgeAnalyticFilterItem
        item.enabled = false
        notifyDataSetChanged()
        listOfSelectedEvents.remove(item.analytic?.title()!!)
        Log.e("selectedEvent11=>", "${listOfSelectedEvents.toString()}=>${item.analytic?.title()}")
        saveMap()
        item.listener?.onFilterUpdated()
    }

    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
        super.didSelectItem(obj, indexPath)

        val item = obj as EdgeAnalyticFilterItem

        Log.e("selectedEvent1=>", "${listOfSelectedEvents.toString()}=>${item.analytic?.title()}")

        // A title that is already in the list leaves the item unchanged and sends no listener
        // update.
        if (!listOfSelectedEvents.contains(item.analytic?.title()!!)) {
            item.enabled = true
            notifyDataSetChanged()
            listOfSelectedEvents.add(item.analytic?.title()!!)
            saveMap()
            item.listener?.onFilterUpdated()
        }
    }

    init {
        eventType = eventTypes
        // Seeding happens only when no stored key exists, so a saved selection that was
        // deliberately left empty is not overwritten here.
        if (!isContainsKeyInLocal()) {
            for (item in items) {
                listOfSelectedEvents.add(item.analytic?.title().toString())
            }
            saveMap()
        }
        listOfSelectedEvents = getMap()
        populate(items)
    }
}
