/*
 * Forwards updates received through the androidx lifecycle Observer interface to
 * CreateFilterActivity, with one observer per stream and type picking the handler. Each value is
 * cast to SingleEvent. Types 0 to 3 cover loading state, API errors, a saved filter and hardware
 * event changes, and any other type reaches onCloudAiStatusChanged.
 */
package com.fenvotor.android.controller.activity.filter;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class CreateFilterEventObserver implements Observer {
    public final CreateFilterActivity activity;
    public final int type;

    public CreateFilterEventObserver(CreateFilterActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * A value that is not a SingleEvent makes the cast fail with ClassCastException on delivery.
     */
    @Override
    public final void onChanged(Object singleEvent) {
        switch (this.type) {
            case 0:
                CreateFilterActivity.onLoadingChanged(this.activity, (SingleEvent) singleEvent);
                return;
            case 1:
                CreateFilterActivity.onApiErrorEvent(this.activity, (SingleEvent) singleEvent);
                return;
            case 2:
                CreateFilterActivity.onFilterSavedEvent(this.activity, (SingleEvent) singleEvent);
                return;
            case 3:
                CreateFilterActivity.onHardwareEventsChanged(this.activity, (SingleEvent) singleEvent);
                return;
            default:
                CreateFilterActivity.onCloudAiStatusChanged(this.activity, (SingleEvent) singleEvent);
                return;
        }
    }
}
