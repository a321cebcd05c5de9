/*
 * Receives the yes or no outcome of a two-button dialog and passes it to the activity's read media
 * permission handler for mode 0, or to its write storage permission handler for any other mode.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import com.fenvotor.android.view.CCOKDialog;

public final class TwoButtonDialogResultListener implements CCOKDialog.CCTwoButtonDialogResult {
    public final int mode;
    public final EventExplorerActivity activity;

    public TwoButtonDialogResultListener(EventExplorerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onComplete(boolean result) {
        int mode = this.mode;
        EventExplorerActivity activity = this.activity;
        if (mode == 0) {
            EventExplorerActivity.onReadMediaPermissionResult(activity, result);
            return;
        }
        EventExplorerActivity.onWriteStoragePermissionResult(activity, result);
    }
}
