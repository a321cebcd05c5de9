/*
 * Receives a selected FilterResponse along with a non-null action string.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import com.fenvotor.android.controller.activity.filter.response.FilterResponse

interface FilterItemListener {
    fun onItemSelected(filterResponse: FilterResponse,action: String)
}
