package com.fenvotor.android.controller.activity.newcamera.setting;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

/**
 * Routes a LiveData value to one of two static handlers on the activity, picked by kind, so one
 * class serves several observers without a lambda per handler.
 */
public final class CommonSubSettingEventObserver implements Observer {
    public final int kind;
    public final CommonSubSettingActivity activity;

    public CommonSubSettingEventObserver(CommonSubSettingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        CommonSubSettingActivity commonSubSettingActivity = this.activity;
        // Kind 0 goes to handleLoadingEvent; every other value, including negatives, falls to
        // handleUpdatePasswordEvent. The value must be a SingleEvent or the cast throws.
        switch (i) {
            case 0:
                CommonSubSettingActivity.handleLoadingEvent(commonSubSettingActivity, (SingleEvent) obj);
                return;
            default:
                CommonSubSettingActivity.handleUpdatePasswordEvent(commonSubSettingActivity, (SingleEvent) obj);
                return;
        }
    }
}
