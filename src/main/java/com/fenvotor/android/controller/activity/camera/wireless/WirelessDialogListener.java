/*
 * Relays dialog and spinner callbacks to static handlers on WirelessSettingsActivity. The
 * spinner's animation-complete callback clears the scan state for every index, while the
 * two-button dialog result is routed by index.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCOKDialog;

public final class WirelessDialogListener implements CCOKDialog.CCTwoButtonDialogResult, CCDialogSpinner.AnimationComplete {
    public final int index;
    public final WirelessSettingsActivity activity;

    public WirelessDialogListener(WirelessSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        // The index is ignored here, so every instance does the same thing when the animation
        // ends.
        WirelessSettingsActivity.clearScanState(this.activity);
    }

    @Override
    public final void onComplete(boolean result) {
        int index = this.index;
        WirelessSettingsActivity activity = this.activity;
        // Index 0 sends the dialog result to the app-info handler; any other index treats it as
        // the result of the save-success dialog.
        switch(index) {
            case 0: {
                WirelessSettingsActivity.onAppInfoRequested(activity, result);
                break;
            }
            default: {
                WirelessSettingsActivity.onSaveSucceeded(activity, result);
                break;
            }
        }
    }
}
