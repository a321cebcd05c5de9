/*
 * Relays LiveData changes to one of two static TimelineActivity handlers, picked by the kind value
 * fixed at construction. Each value is cast to SingleEvent, so any other type throws
 * ClassCastException.
 */
package com.fenvotor.android.controller.activity.timeline;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class TimelineEventObserver
implements Observer {
    // Selects which activity handler receives the event
    public final int kind;
    public final TimelineActivity activity;

    @Override
    public final void onChanged(Object object) {
        // Only 0 selects the timeline-event handler; every other value, not just 1, goes to the
        // no-video handler.
        switch (this.kind) {
            case 0: {
                TimelineActivity.onTimelineEvent(this.activity, (SingleEvent)object);
                return;
            }
            default: {
                TimelineActivity.onNoVideoFoundEvent(this.activity, (SingleEvent)object);
                return;
            }
        }
    }

    public TimelineEventObserver(TimelineActivity timelineActivity, int n) {
        this.kind = n;
        this.activity = timelineActivity;
    }
}
