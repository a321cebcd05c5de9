/*
 * Packages a deferred popup display for CreateFilterActivity: the activity and the anchor view are
 * captured at construction, and run() shows the popup chosen by type. Type 0 shows the camera
 * dropdown, 1 the cloud AI dropdown, 2 the event popup at a location, and any other value the
 * group dropdown.
 */
package com.fenvotor.android.controller.activity.filter;

import android.view.View;

public final class CreateFilterRunnable implements Runnable {
    public final CreateFilterActivity activity;
    /**
     * The anchor passed to whichever show method runs; it is held until run() is called.
     */
    public final View view;
    public final int type;

    public CreateFilterRunnable(CreateFilterActivity activity, View view, int type) {
        this.type = type;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                CreateFilterActivity.showCameraPopupAsDropDown(this.activity, this.view);
                return;
            case 1:
                CreateFilterActivity.showCloudAiDropDown(this.activity, this.view);
                return;
            case 2:
                CreateFilterActivity.showEventPopupAtLocation(this.activity, this.view);
                return;
            default:
                CreateFilterActivity.showGroupPopupAsDropDown(this.activity, this.view);
                return;
        }
    }
}
