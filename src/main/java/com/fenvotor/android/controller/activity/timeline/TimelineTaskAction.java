/*
 * Serves two callback roles from one object. As a critical section, execute passes owner, data and
 * position to Uploader.h. As a two-button dialog result, onComplete passes the button choice to a
 * TimelineActivity handler picked by kind. The casts depend on the role: owner must be an Uploader
 * with TransportContext data for execute, or a TimelineActivity with a List for onComplete.
 */
package com.fenvotor.android.controller.activity.timeline;

import com.fenvotor.android.view.CCOKDialog;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.List;

public final class TimelineTaskAction
implements CCOKDialog.CCTwoButtonDialogResult,
SynchronizationGuard.CriticalSection {
    // Selects which dialog callback onComplete forwards to
    public final int kind;
    public final Object owner;
    public final Object data;
    public final int position;

    @Override
    public final Object execute() {
        return Uploader.h((Uploader)this.owner, (TransportContext)this.data, this.position);
    }

    @Override
    public final void onComplete(boolean bl) {
        // Kind 0 reaches the confirm handler; any other kind reaches the permission handler.
        switch (this.kind) {
            case 0: {
                TimelineActivity.onConfirmDialogResult((TimelineActivity)this.owner, (List)this.data, this.position, bl);
                return;
            }
            default: {
                TimelineActivity.onAskPermissionResult((TimelineActivity)this.owner, (List)this.data, this.position, bl);
                return;
            }
        }
    }

    /**
     * Arguments come in a different order from the fields. For example, (3, activity, 0, list)
     * sets position 3 and kind 0, so onComplete calls onConfirmDialogResult.
     */
    public TimelineTaskAction(int n, Object object, int n2, Object object2) {
        this.kind = n2;
        this.owner = object;
        this.data = object2;
        this.position = n;
    }
}
