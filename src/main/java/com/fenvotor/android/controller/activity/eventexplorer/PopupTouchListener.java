/*
 * Shared touch listener for popup windows in two screens: the mode chooses whether the explorer
 * activity or the event player handles the touch.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;

public final class PopupTouchListener implements View.OnTouchListener {
    public final int mode;
    public final PopupWindow popupWindow;

    public PopupTouchListener(PopupWindow window, int mode) {
        this.mode = mode;
        this.popupWindow = window;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int m = this.mode;
        PopupWindow window = this.popupWindow;
        // The handler's boolean is returned unchanged, and by the touch listener contract true
        // consumes the event so the view's own touch handling does not run.
        switch (m) {
            case 0: {
                return EventExplorerActivity.onPopupTouchOutside(window, view, motionEvent);
            }
            default: {
                return EventPlayer.onPopupTouch(window, view, motionEvent);
            }
        }
    }
}
