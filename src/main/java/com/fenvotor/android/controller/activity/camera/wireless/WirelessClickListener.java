/*
 * Routes clicks to one of three static handlers on WirelessSettingsActivity, chosen by the index
 * given at construction, so one listener class serves several buttons.
 */
package com.fenvotor.android.controller.activity.camera.wireless;

import android.view.View;

public final class WirelessClickListener implements View.OnClickListener {
    public final int index;
    public final WirelessSettingsActivity activity;

    public WirelessClickListener(WirelessSettingsActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int index = this.index;
        WirelessSettingsActivity activity = this.activity;
        // Index 0 goes back and 1 closes; every other value, negative ones included, opens app
        // settings.
        switch(index) {
            case 0: {
                WirelessSettingsActivity.onBackButtonClicked(activity, v);
                break;
            }
            case 1: {
                WirelessSettingsActivity.onCloseButtonClicked(activity, v);
                break;
            }
            default: {
                WirelessSettingsActivity.onAppSettingsClicked(activity, v);
                break;
            }
        }
    }
}
