/*
 * Result listener for a two-button confirm dialog: a confirmed result calls the fragment's
 * handleMediaDelete, and a declined one does nothing.
 */
package com.fenvotor.android.controller.activity.timeline;

import com.fenvotor.android.view.CCOKDialog;

class TwoButtonResultListener implements CCOKDialog.CCTwoButtonDialogResult {
    private final TimelineFragment fragment;

    public TwoButtonResultListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(boolean aConfirmed) {
        if (aConfirmed) {
            fragment.handleMediaDelete();
        }
    }
}
