/*
 * Accepts a broadcast, logs it and marks the result OK, without starting any work of its own.
 */
package com.fenvotor.android.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class ExternalReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Noti1=>","enter");
        setResultCode(Activity.RESULT_OK);
    }
}
