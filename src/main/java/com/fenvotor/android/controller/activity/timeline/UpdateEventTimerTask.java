/*
 * Timer task that holds the timeline fragment only through a weak reference and, on each run,
 * posts work to the activity's UI thread. There it increments the fragment's update counter, sets
 * the wait flag to false only on every sixtieth tick, and reloads the current time. Nothing is
 * posted once the fragment is gone or detached from its activity.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.app.Activity;

import com.fenvotor.android.utilities.CCWeakReference;

import java.util.TimerTask;

class UpdateEventTimerTask extends TimerTask {
    private final CCWeakReference fragmentRef;

    public UpdateEventTimerTask(CCWeakReference fragmentRef) {
        super();
        this.fragmentRef = fragmentRef;
    }

    @Override
    public void run() {
        if (fragmentRef.get() != null) {
            Activity act = ((TimelineFragment)fragmentRef.get()).getActivity();
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment may be released between posting and
                        // running on the UI thread.
                        if (fragmentRef.get() != null) {
                            TimelineFragment fragment = ((TimelineFragment)fragmentRef.get());
                            fragment.incrementUpdateEventCounter();
                            // Example: counter 60 or 120 clears the wait flag, while 61 sets it
                            // again.
                            fragment.setWaitToUpdateEvents((fragment.getUpdateEventCounter() % 60) != 0);
                            fragment.reloadCurrentTime();
                        }
                    }
                });
            }
        }
    }
}
