/*
 * Forwards LiveData values to static handlers on NewCameraSettingActivity, picking the handler by
 * a kind fixed when the observer is built. This lets one class observe several streams, with each
 * instance always calling the same handler. The activity and the value are passed on unchanged
 * after a cast.
 */
package com.fenvotor.android.controller.activity.newcamera.setting;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class NewCameraSettingEventObserver implements Observer {
    /**
     * Set once in the constructor, and it alone decides which handler each value reaches.
     */
    public final int kind;
    public final NewCameraSettingActivity activity;

    public NewCameraSettingEventObserver(NewCameraSettingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        NewCameraSettingActivity newCameraSettingActivity = this.activity;
        // Kinds 0 to 7 each map to their own handler, and any other kind, negative or above 7,
        // falls to handleLiveDataEvent9. Every value must be a SingleEvent, or the cast throws
        // ClassCastException before any handler runs.
        switch (i) {
            case 0:
                NewCameraSettingActivity.handleLiveDataEvent1(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 1:
                NewCameraSettingActivity.handleLiveDataEvent11(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 2:
                NewCameraSettingActivity.handleLiveDataEvent13(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 3:
                NewCameraSettingActivity.handleLiveDataEvent15(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 4:
                NewCameraSettingActivity.handleLiveDataEvent2(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 5:
                NewCameraSettingActivity.handleLiveDataEvent3(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 6:
                NewCameraSettingActivity.handleLiveDataEvent4(newCameraSettingActivity, (SingleEvent) obj);
                return;
            case 7:
                NewCameraSettingActivity.handleLiveDataEvent8(newCameraSettingActivity, (SingleEvent) obj);
                return;
            default:
                NewCameraSettingActivity.handleLiveDataEvent9(newCameraSettingActivity, (SingleEvent) obj);
                return;
        }
    }
}
