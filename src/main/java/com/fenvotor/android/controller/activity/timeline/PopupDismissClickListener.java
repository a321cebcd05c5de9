/*
 * Click listener that dismisses the given popup window on any click of the view it is attached to.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    private final PopupWindow window;

    public PopupDismissClickListener(PopupWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
