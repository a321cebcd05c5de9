/*
 * Routes a click to one of three CamerasActivity actions, picked by the index fixed at
 * construction, so one listener class can serve several buttons.
 */
package com.fenvotor.android.controller.activity.camera;

import android.view.View;

public final class CameraActionClickListener implements View.OnClickListener {

    public final int index;
    public final CamerasActivity activity;

    public CameraActionClickListener(CamerasActivity activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any index other than 0 or 1, including a negative one, falls through to label editing.
        switch (this.index) {
            case 0:
                this.activity.choosePageSelected();
                break;
            case 1:
                this.activity.startAddCameraActivity();
                break;
            default:
                this.activity.startEditLabelActivity();
                break;
        }
    }
}
