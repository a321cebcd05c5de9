/*
 * Closes popups on click for two screens: mode 0 hands the window and view to the explorer
 * activity's dismiss handler, any other mode to the event player's cancel handler.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.view.View;
import android.widget.PopupWindow;

import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;

public final class PopupClickListener implements View.OnClickListener {
    public final int mode;
    public final PopupWindow popupWindow;

    public PopupClickListener(PopupWindow window, int mode) {
        this.mode = mode;
        this.popupWindow = window;
    }

    @Override
    public final void onClick(View view) {
        int m = this.mode;
        PopupWindow window = this.popupWindow;
        switch (m) {
            case 0: {
                EventExplorerActivity.dismissPopup(window, view);
                return;
            }
            default: {
                EventPlayer.onPopupCancelClick(window, view);
            }
        }
    }
}
