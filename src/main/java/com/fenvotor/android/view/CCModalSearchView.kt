package com.fenvotor.android.view

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import com.fenvotor.android.lib.R

private fun setSearchSelectWith(
    listView: ListView,
    list: List<String>,
    selectedItem: String?,
    showCheckmark: Boolean
): ArrayAdapter<String> {
    // Defaults forceSelected to false.
    return setSearchSelectWith(listView, list, selectedItem, showCheckmark, false)
}

@Suppress("SameParameterValue")
private fun setSearchSelectWith(
    listView: ListView,
    list: List<String>,
    selectedItem: String?,
    showCheckmark: Boolean,
    forceSelected: Boolean
): ArrayAdapter<String> {
    val context: Context = listView.context
    val adapter: ArrayAdapter<String> = SearchSelectAdapter(
        context,
        list,
        selectedItem,
        showCheckmark,
        forceSelected
    )
    listView.setAdapter(adapter)
    // A null or absent selection gives -1, so no scroll is scheduled.
    val pos: Int = adapter.getPosition(selectedItem)
    if (pos >= 0) {
        // Scroll so the selected item sits in the middle of the list once laid out
        listView.post {
            val lvHeight: Int = listView.height
            val itemHeight: Int = listView.context.resources.getDimension(R.dimen.cc_simple_list_item_height)
                .toInt()
            val offset: Int = lvHeight / 2 - itemHeight / 2
            listView.setSelectionFromTop(pos, offset)
        }
    }
    return adapter
}
