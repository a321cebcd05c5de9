/*
 * Routes view clicks to one of two static handlers on NewCameraSettingActivity, picked by a kind
 * fixed at construction, so one class can serve several views.
 */
package com.fenvotor.android.controller.activity.newcamera.setting;

import android.view.View;

public final class NewCameraSettingClickListener implements View.OnClickListener {
    public final int kind;
    public final NewCameraSettingActivity activity;

    public NewCameraSettingClickListener(NewCameraSettingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        NewCameraSettingActivity newCameraSettingActivity = this.activity;
        // Kind 0 goes to handleEditTextClick26; any other value, negatives included, goes to
        // handleEditTextClick29.
        switch (i) {
            case 0:
                NewCameraSettingActivity.handleEditTextClick26(newCameraSettingActivity, view);
                return;
            default:
                NewCameraSettingActivity.handleEditTextClick29(newCameraSettingActivity, view);
                return;
        }
    }
}
