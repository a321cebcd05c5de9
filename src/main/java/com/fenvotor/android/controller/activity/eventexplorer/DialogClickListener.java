/*
 * Routes a dialog button click to one of two static activity handlers, chosen by an integer mode
 * fixed when the listener is built.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;

    public DialogClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int m = this.mode;
        Dialog d = this.dialog;
        // Only mode 0 takes the date-range close path; every other value falls to plain dismissal.
        switch (m) {
            case 0: {
                EventExplorerActivity.closeDateRangeDialog(d, view);
                return;
            }
            default: {
                EventExplorerActivity.dismissDialog(d, view);
                return;
            }
        }
    }
}
