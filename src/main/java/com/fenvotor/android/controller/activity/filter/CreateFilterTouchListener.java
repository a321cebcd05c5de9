/*
 * Delegates touches to one of four popup touch listeners, fetched from CreateFilterActivity on
 * each event rather than at construction, so a listener the activity sets later is the one used.
 * Type 0 is camera, 1 cloud AI, 2 event, and others group.
 */
package com.fenvotor.android.controller.activity.filter;

import android.view.MotionEvent;
import android.view.View;

public final class CreateFilterTouchListener implements View.OnTouchListener {
    public final CreateFilterActivity activity;
    public final int type;

    public CreateFilterTouchListener(CreateFilterActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.type) {
            case 0:
                // The delegate's boolean is returned unchanged, so whether the touch is consumed
                // is up to it.
                return this.activity.getOnCameraPopupTouch().onTouch(view, event);
            case 1:
                return this.activity.getOnCloudAiPopupTouch().onTouch(view, event);
            case 2:
                return this.activity.getOnEventPopupTouch().onTouch(view, event);
            default:
                return this.activity.getOnGroupPopupTouch().onTouch(view, event);
        }
    }
}
