/*
 * Callback that reports a selected string, with an optional action that defaults to null.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

interface RecyclerItemListener {
    fun onItemSelected(recipe: String, action: String? = null)
}
