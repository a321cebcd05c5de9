/*
 * Lets one click listener class stand in for five different buttons of the explorer activity: the
 * mode given at construction picks which static activity handler receives the click and the
 * clicked view.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.view.View;

public final class EventExplorerButtonListener implements View.OnClickListener {
    public final int mode;
    public final EventExplorerActivity activity;

    public EventExplorerButtonListener(EventExplorerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        EventExplorerActivity activity = this.activity;
        // Modes 0 to 3 map to their own handlers; any other value, whether 4 and above or
        // negative, ends up in the date sort handler.
        switch (mode) {
            case 0:
                EventExplorerActivity.onBackClicked(activity, view);
                return;
            case 1:
                EventExplorerActivity.onBackImageClicked(activity, view);
                return;
            case 2:
                EventExplorerActivity.onAddFilterClicked(activity, view);
                return;
            case 3:
                EventExplorerActivity.onSimpleFilterClicked(activity, view);
                return;
            default:
                EventExplorerActivity.onDateSortClicked(activity, view);
                return;
        }
    }
}
