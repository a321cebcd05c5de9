/*
 * Forwards a click, with its fragment and the clicked view, to one of two static CamerasFragment
 * handlers picked by the index given at construction.
 */
package com.fenvotor.android.controller.activity.camera;

import android.view.View;

public final class CamerasFragmentClickListener implements View.OnClickListener {

    public final int index;
    public final CamerasFragment fragment;

    public CamerasFragmentClickListener(CamerasFragment fragment, int i) {
        this.index = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only index 0 reaches the overlay handler, and any other value goes to the title bar
        // handler.
        switch (this.index) {
            case 0:
                CamerasFragment.onOverlayClick(this.fragment, view);
                break;
            default:
                CamerasFragment.onNotificationTitleBarClick(this.fragment, view);
                break;
        }
    }
}
