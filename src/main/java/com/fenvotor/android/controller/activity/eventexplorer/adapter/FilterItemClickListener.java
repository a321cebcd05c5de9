/*
 * Forwards a click on a filter row to one of four static handlers on FilterViewHolder, passing
 * each the same listener, filter response and holder plus the clicked view. The type field picks
 * the handler: 0 for item, 1 for edit, 2 for delete, and anything else for select. The first
 * constructor takes type from the caller, while the other two fix it at 3 and 2.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter;

import android.view.View;

import com.fenvotor.android.controller.activity.filter.response.FilterResponse;

public final class FilterItemClickListener implements View.OnClickListener {
    public final FilterItemListener listener;
    public final FilterResponse response;
    public final FilterViewHolder holder;
    public final int type;

    public FilterItemClickListener(FilterItemListener listener, FilterResponse response, FilterViewHolder holder, int type) {
        this.type = type;
        this.listener = listener;
        this.response = response;
        this.holder = holder;
    }

    /**
     * Fixes type at 3, so clicks fall through to the select handler in onClick's default branch.
     */
    public FilterItemClickListener(FilterViewHolder holder, FilterItemListener listener, FilterResponse response) {
        this.type = 3;
        this.holder = holder;
        this.listener = listener;
        this.response = response;
    }

    /**
     * Fixes type at 2 for the delete handler; only its argument order, with response before
     * listener, tells it apart from the select constructor.
     */
    public FilterItemClickListener(FilterViewHolder holder, FilterResponse response, FilterItemListener listener) {
        this.type = 2;
        this.holder = holder;
        this.response = response;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FilterViewHolder.onFilterItemClick(this.listener, this.response, this.holder, view);
                return;
            case 1:
                FilterViewHolder.onFilterEditClick(this.listener, this.response, this.holder, view);
                return;
            case 2:
                FilterViewHolder.onFilterDeleteClick(this.listener, this.response, this.holder, view);
                return;
            // Covers 3 and any value outside 0 to 2 that was passed to the first constructor.
            default:
                FilterViewHolder.onFilterSelectClick(this.listener, this.response, this.holder, view);
                return;
        }
    }
}
