/*
 * Callback that reports a tapped list item, untyped, with its position.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

interface RecyclerItemClick {
    fun onItemClick(item: Any, position: Int)
}
