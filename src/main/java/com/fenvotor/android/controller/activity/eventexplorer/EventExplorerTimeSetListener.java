/*
 * Receives the chosen time from the seconds-capable time picker dialog and forwards it, with a
 * date format and the text view to update, to the activity's start or end time handler depending
 * on the mode.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.widget.TextView;

import com.fenvotor.android.timepickerwithseconds.MyTimePickerDialog;
import com.fenvotor.android.timepickerwithseconds.TimePicker;

import java.text.SimpleDateFormat;

public final class EventExplorerTimeSetListener implements MyTimePickerDialog.OnTimeSetListener {
    public final int mode;
    public final EventExplorerActivity activity;
    public final SimpleDateFormat dateFormat;
    public final TextView timeView;

    public EventExplorerTimeSetListener(EventExplorerActivity activity, SimpleDateFormat dateFormat, TextView timeView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.timeView = timeView;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute, int seconds) {
        // Mode 0 means the start time; every other mode is treated as the end time, so a wrongly
        // set mode updates the end field without any error.
        switch (this.mode) {
            case 0: {
                EventExplorerActivity.onStartTimeSet(activity, dateFormat, timeView, timePicker, hourOfDay, minute, seconds);
                return;
            }
            default: {
                EventExplorerActivity.onEndTimeSet(activity, dateFormat, timeView, timePicker, hourOfDay, minute, seconds);
                return;
            }
        }
    }
}
