/*
 * Callbacks a search-result row sends to its host: one when the event image is tapped and one when
 * the download button is tapped. Each callback carries the SearchEventListItem and its adapter
 * position.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.view.View
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem

interface EventExplorerInterface {
    fun eventImageClick( searchEventListItem: SearchEventListItem,position: Int)

    fun clickOnDownloadButton(
        searchEventListItem: SearchEventListItem,
        position: Int,
        view: View
    )
}
