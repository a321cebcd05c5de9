/*
 * Touch listener that dismisses the given popup on the first touch event of any kind and returns
 * true, so the view does not handle that event.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissTouchListener implements View.OnTouchListener {
    private final PopupWindow window;

    public PopupDismissTouchListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        window.dismiss();

        return true;
    }
}
