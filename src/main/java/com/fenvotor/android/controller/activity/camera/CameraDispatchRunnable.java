/*
 * Packs a deferred call into a Runnable. The index chosen at construction picks which of three
 * static targets run() invokes. The four untyped slots are cast, in order, to that target's
 * parameter types. Callers must pass objects that match the chosen case, because a mismatch only
 * shows up as a ClassCastException when run() executes.
 */
package com.fenvotor.android.controller.activity.camera;

import android.graphics.Point;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.controller.activity.camera.adapter.CameraGridViewAdapter;
import com.fenvotor.android.data.schedule.ScheduleViewModel;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

public final class CameraDispatchRunnable implements Runnable {

    public final int index;
    /**
     * The slots hold the arguments in call order, and what each one means differs per index.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public CameraDispatchRunnable(int i, Object object, Object object2, Object object3, Object object4) {
        this.index = i;
        this.first = object;
        this.second = object2;
        this.third = object3;
        this.fourth = object4;
    }

    @Override
    public final void run() {
        // Index 0 goes to CamerasFragment and index 1 to ScheduleViewModel. Every other value,
        // including a negative one, falls to the DefaultScheduler call.
        switch (this.index) {
            case 0:
                CamerasFragment.loadSnapshotImage((CameraSnapshotManager.CameraSnapshotTimer) this.first, (CameraGridViewAdapter.CameraGridItemHolder) this.second, (Point) this.third, (CamerasFragment) this.fourth);
                break;
            case 1:
                ScheduleViewModel.forwardUpdateScheduleSetting((String) this.first, (String) this.second, (ScheduleViewModel) this.third, (String) this.fourth);
                break;
            default:
                DefaultScheduler.a((DefaultScheduler) this.first, (TransportContext) this.second, (TransportScheduleCallback) this.third, (EventInternal) this.fourth);
                break;
        }
    }
}
