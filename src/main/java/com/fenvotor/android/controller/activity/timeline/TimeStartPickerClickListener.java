/*
 * Opens a seconds-capable time picker preset to the start date given at construction, shown in the
 * user's time zone. The picked hour, minute and second replace those fields on the shared
 * calendar, which sets the download start and resets the end to 30 seconds later, updating both
 * fields and both text views.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.timepickerwithseconds.MyTimePickerDialog;
import com.fenvotor.android.timepickerwithseconds.TimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

class TimeStartPickerClickListener implements View.OnClickListener{
    private final TimelineFragment fragment;
    private final Calendar calendar;
    private final Date startDate;
    private final TimelineActivity activity;
    private final TextView endTextView;
    private final TextView startTextView;

    public TimeStartPickerClickListener(TimelineFragment fragment, Calendar calendar, Date startDate, TimelineActivity activity, TextView endTextView, TextView startTextView) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.startDate = startDate;
        this.activity = activity;
        this.endTextView = endTextView;
        this.startTextView = startTextView;
    }

    @Override
    public void onClick(View v) {
        // Each click presets the picker from startDate, not from the last picked start time.
        calendar.setTime(startDate);
        calendar.setTimeZone(TimeZone.getTimeZone(fragment.getUserModel().getUser().getTimezone()));

        final MyTimePickerDialog timePicker = new MyTimePickerDialog(activity, new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePickerView, int hour, int minute, int second) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);

                Date time = calendar.getTime();

                // The end always moves with the start: picking 14:05:00 sets the end to 14:05:30,
                // discarding any end chosen earlier.
                Date endDate = new Date(time.getTime() + 30000);
                endTextView.setText(fragment.getTimeFormatter().format(endDate));
                startTextView.setText(fragment.getTimeFormatter().format(time));
                // Stored in epoch milliseconds; the end picker reads this to preset itself and to
                // check the ten-minute limit.
                fragment.downloadStartTime = time.getTime();
                fragment.downloadEndTime = fragment.downloadStartTime + 30000;
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);

        timePicker.show();
    }
}
