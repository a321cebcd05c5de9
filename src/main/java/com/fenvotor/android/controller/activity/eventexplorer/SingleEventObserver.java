/*
 * LiveData observer that forwards each emitted value, cast to SingleEvent, to one of eleven static
 * explorer activity handlers chosen by the mode set at construction. One class thus covers the
 * activity's observed streams, such as toasts, loading state, search results, download job ids and
 * response codes, with the mode acting as the stream's identity.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class SingleEventObserver implements Observer {
    public final int mode;
    public final EventExplorerActivity activity;

    public SingleEventObserver(EventExplorerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = this.mode;
        EventExplorerActivity activity = this.activity;
        // Each mode must be registered on a stream that emits SingleEvent, or the cast throws
        // ClassCastException; modes 0 to 9 have their own handlers and any other value reaches the
        // cloud AI image handler.
        switch (mode) {
            case 0:
                EventExplorerActivity.showFilterActionToast(activity, (SingleEvent) value);
                return;
            case 1:
                EventExplorerActivity.updateRecordingLayout(activity, (SingleEvent) value);
                return;
            case 2:
                EventExplorerActivity.onFilterLoadingChanged(activity, (SingleEvent) value);
                return;
            case 3:
                EventExplorerActivity.onSearchResultLoaded(activity, (SingleEvent) value);
                return;
            case 4:
                EventExplorerActivity.onDownloadJobIdReceived(activity, (SingleEvent) value);
                return;
            case 5:
                EventExplorerActivity.onNoVideoFound(activity, (SingleEvent) value);
                return;
            case 6:
                EventExplorerActivity.onNoDataEvent(activity, (SingleEvent) value);
                return;
            case 7:
                EventExplorerActivity.showLoadingIfHandled(activity, (SingleEvent) value);
                return;
            case 8:
                EventExplorerActivity.onFilterItemsChanged(activity, (SingleEvent) value);
                return;
            case 9:
                EventExplorerActivity.onResponseCodeReceived(activity, (SingleEvent) value);
                return;
            default:
                EventExplorerActivity.onCloudAiImageReceived(activity, (SingleEvent) value);
        }
    }
}
