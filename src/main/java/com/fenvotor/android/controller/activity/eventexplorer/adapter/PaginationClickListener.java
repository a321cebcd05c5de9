/*
 * Routes a click on an event list entry back to PaginationAdapter, passing the adapter, the item
 * and the position that were captured when the listener was created. Type 0 calls
 * bindSnapShotClick, and any other value calls bindImageClick.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter;

import android.view.View;

import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;

public final class PaginationClickListener implements View.OnClickListener {
    public final PaginationAdapter adapter;
    public final SearchEventListItem item;
    public final int position;
    public final int type;

    public PaginationClickListener(PaginationAdapter adapter, SearchEventListItem item, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                PaginationAdapter.bindSnapShotClick(this.adapter, this.item, this.position, view);
                return;
            // Catches type 1 and every other non-zero value.
            default:
                PaginationAdapter.bindImageClick(this.adapter, this.item, this.position, view);
                return;
        }
    }
}
