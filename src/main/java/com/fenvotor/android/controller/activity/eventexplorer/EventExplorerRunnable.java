/*
 * Runs deferred work back in the explorer activity: mode 0 starts the filter request, and any
 * other mode loads the next items.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

public final class EventExplorerRunnable implements Runnable {
    public final int mode;
    public final EventExplorerActivity activity;

    public EventExplorerRunnable(EventExplorerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int m = this.mode;
        EventExplorerActivity activity = this.activity;
        if (m == 0) {
            EventExplorerActivity.launchFilterApi(activity);
            return;
        }
        EventExplorerActivity.loadMoreItems(activity);
    }
}
