/*
 * Serves two unrelated callbacks with one set of three untyped slots. A swipe-to-refresh triggers
 * the camera refresh in CamerasFragment. When execute() runs as a synchronization critical
 * section, it passes the same slots to DefaultScheduler. Because each method casts the slots to
 * different types, the arguments must match whichever callback the instance is registered for.
 */
package com.fenvotor.android.controller.activity.camera;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class CamerasRefreshTask
        implements SwipeRefreshLayout.OnRefreshListener, SynchronizationGuard.CriticalSection {

    /**
     * These slots are cast in each method, and a wrong type fails only when that callback fires.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public CamerasRefreshTask(Object object, Object object2, Object object3) {
        this.first = object;
        this.second = object2;
        this.third = object3;
    }

    @Override
    public final Object execute() {
        return DefaultScheduler.b((DefaultScheduler) this.first, (TransportContext) this.second, (EventInternal) this.third);
    }

    @Override
    public final void onRefresh() {
        CamerasFragment.onRefreshCameras((CamerasFragment) this.first, (ViewPager) this.second, (CamerasActivity) this.third);
    }
}
