/*
 * Forwards LiveData values to one of three static handlers on NotificationSetting, chosen by a
 * kind fixed at construction, so separate instances can observe different streams.
 */
package com.fenvotor.android.controller.activity.notification;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class NotificationSettingEventObserver implements Observer {
    public final int kind;
    public final NotificationSetting setting;

    public NotificationSettingEventObserver(NotificationSetting setting, int kind) {
        this.kind = kind;
        this.setting = setting;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        NotificationSetting notificationSetting = this.setting;
        // Kinds 0 and 1 have their own handlers, and any other kind goes to handleResumeEvent2. A
        // value that is not a SingleEvent throws at the cast.
        switch (i) {
            case 0:
                NotificationSetting.handleResumeEvent0(notificationSetting, (SingleEvent) obj);
                return;
            case 1:
                NotificationSetting.handleResumeEvent1(notificationSetting, (SingleEvent) obj);
                return;
            default:
                NotificationSetting.handleResumeEvent2(notificationSetting, (SingleEvent) obj);
                return;
        }
    }
}
