/*
 * When the dialog appears, bolds the button matching the fragment's static storage location: null
 * gives the negative button, "nas" the neutral one and "sd" the positive one; any other value
 * leaves all buttons unchanged.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;

class StorageLocationShowListener implements DialogInterface.OnShowListener {
    private final AlertDialog dialog;

    public StorageLocationShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        String storageLocation = TimelineFragment.storageLocation;
        int button;
        if (storageLocation == null) {
            button = AlertDialog.BUTTON_NEGATIVE;
        } else if (storageLocation.equals("nas")) {
            button = AlertDialog.BUTTON_NEUTRAL;
        } else if (storageLocation.equals("sd")) {
            button = AlertDialog.BUTTON_POSITIVE;
        } else {
            return;
        }

        // getButton is read in onShow because the dialog's buttons exist only once it has been
        // shown.
        Button b = dialog.getButton(button);
        b.setTypeface(null, Typeface.BOLD);
    }
}
