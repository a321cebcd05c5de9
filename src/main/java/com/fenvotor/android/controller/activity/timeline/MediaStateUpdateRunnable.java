/*
 * Starts or stops the fragment's media on a callback thread, based on the started flag it was
 * built with. Nothing happens when the state manager or spinner is missing, the spinner has been
 * opened, or the calendar view is showing. Media starts when started is true and no forced stop is
 * pending; it stops when started is false and media had been started, or whenever a forced stop is
 * pending, after which the forced stop flag is reset. mMediaStarted keeps repeated stop calls from
 * stopping twice.
 */
package com.fenvotor.android.controller.activity.timeline;

import com.fenvotor.android.utilities.CCUtils;

class MediaStateUpdateRunnable implements CCUtils.RunOnThreadCallback {
    private final TimelineFragment fragment;
    private final boolean started;

    public MediaStateUpdateRunnable(TimelineFragment fragment, boolean started) {
        this.fragment = fragment;
        this.started = started;
    }

    @Override
    public void run() {
        if (fragment.getTimelineStateManager() != null) {
            if (fragment.timelineToggleSpinner != null && fragment.getTimelineStateManager() != null) {
                if (!fragment.timelineToggleSpinner.hasBeenOpened()) {
                    if (fragment.getTimelineCalendarView() != null && fragment.getTimelineCalendarView().isShown()) {
                        return;
                    }

                    if (started && !fragment.isForceStopLiveView()) {
                        fragment.getTimelineStateManager().mMediaStarted = true;
                        fragment.startMediaFromResumeOf();
                    } else if ((!started && fragment.getTimelineStateManager().mMediaStarted) || fragment.isForceStopLiveView()) {
                        fragment.getTimelineStateManager().mMediaStarted = false;
                        fragment.stopMediaFromPauseOf();
                        fragment.setForceStopLiveView(false);
                    }
                }
            }
        }
    }
}
