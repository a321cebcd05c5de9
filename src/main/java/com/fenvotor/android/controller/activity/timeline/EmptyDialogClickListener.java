/*
 * Dialog button listener whose onClick ignores both the dialog and the button index, so a click
 * adds nothing to the dialog's own handling.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public EmptyDialogClickListener() {}
    public void onClick(DialogInterface dialog, int v) {
        /* Do Nothing */
    }
}
