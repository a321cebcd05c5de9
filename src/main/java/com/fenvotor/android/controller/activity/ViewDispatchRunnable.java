/*
 * Runs one of two deferred actions, chosen by the integer kind. Kind 0 applies a menu background,
 * using the target activity, a second activity and a view group; any other value binds a
 * time-range click for a pagination adapter row, using the adapter, a search event item and a view
 * holder. The three objects are cast only when run, so they must match the types for their kind.
 */
package com.fenvotor.android.controller.activity;

import android.view.ViewGroup;

import com.fenvotor.android.controller.activity.eventexplorer.adapter.PaginationAdapter;
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;

/**
 * Runnable that dispatches to one of several deferred actions selected by {@code kind},
 * passing {@code target}, {@code first} and {@code second} as arguments.
 */
public final class ViewDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The constructor takes target, first, kind, second, unlike the field order.
     */
    public ViewDispatchRunnable(Object target, Object first, int kind, Object second) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        Object target = this.target;
        switch (kind) {
            case 0: MainAppTemplateActivity.applyMenuBackground((MainAppTemplateActivity) target, (MainAppTemplateActivity) first, (ViewGroup) second); return;
            default: PaginationAdapter.bindTimeRangeClick((PaginationAdapter) target, (SearchEventListItem) first, (PaginationAdapter.MovieVH) second); return;
        }
    }
}
