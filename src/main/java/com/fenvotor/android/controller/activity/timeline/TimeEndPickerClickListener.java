/*
 * Opens a seconds-capable time picker preset to 30 seconds after the chosen download start, shown
 * in the user's time zone. The picked hour, minute and second replace those fields on the shared
 * calendar, keeping its date. A time after the start and at most ten minutes later becomes
 * downloadEndTime and is shown in the end field; anything else only shows a toast and leaves the
 * end time unchanged.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotor.android.timepickerwithseconds.MyTimePickerDialog;
import com.fenvotor.android.timepickerwithseconds.TimePicker;

import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class TimeEndPickerClickListener implements View.OnClickListener {
    private final TimelineFragment fragment;
    private final Calendar calendar;
    private final TimelineActivity activity;
    private final Date startDate;
    private final TextView endTextView;

    public TimeEndPickerClickListener(TimelineFragment fragment, Calendar calendar, TimelineActivity activity, Date startDate, TextView endTextView) {
        this.fragment = fragment;
        this.calendar = calendar;
        this.activity = activity;
        this.startDate = startDate;
        this.endTextView = endTextView;
    }

    @Override
    public void onClick(View v) {
        // The picker opens at start plus 30000 ms, i.e. 30 seconds, not at the current end time.
        final Date date = new Date(fragment.downloadStartTime + 30000);

        calendar.setTime(date);
        // The zone is set after the instant, so the instant stays the same and the hour and minute
        // fields are read in the user's zone.
        calendar.setTimeZone(TimeZone.getTimeZone(fragment.getUserModel().getUser().getTimezone()));

        final MyTimePickerDialog timePicker = new MyTimePickerDialog(activity, new MyTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePickerView, int hour, int minute, int second) {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);

                Date time = calendar.getTime();
                // A time equal to or before the start goes to the invalid-range branch.
                if (time.getTime() > fragment.downloadStartTime) {
                    // Inside this branch time is after the start, so diffMilli is the positive gap
                    // in milliseconds.
                    long diffMilli = (time.getTime() < fragment.downloadStartTime ? -fragment.downloadStartTime - time.getTime() : time.getTime() - fragment.downloadStartTime);
                    int totalMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(diffMilli);
                    int min = (int) ((diffMilli / (60 * 1000)) % 60);

                    Log.e("invalidTimeRange2=>", (time.getTime() / 1000) + "=>" + (startDate.getTime() / 1000) + "=>" + min + "=>" + (fragment.downloadStartTime / 1000) + "=>" + totalMinutes + "=>" + diffMilli);

                    // Both checks are needed because toMinutes rounds down: from a 10:00:00 start,
                    // 10:10:00 gives 600000 ms and is accepted, while 10:10:01 gives 600001 ms,
                    // still 10 minutes, and is rejected.
                    if (totalMinutes <= 10 && diffMilli <= 10 * 60 * 1000) {
                        endTextView.setText(fragment.getTimeFormatter().format(time));
                        fragment.downloadEndTime = time.getTime();
                    } else {
                        Log.e("invalidTimeRange1=>", (time.getTime() / 1000) + "=>" + (startDate.getTime() / 1000) + "=>" + min + "=>" + (fragment.downloadStartTime / 1000));
                        Toast.makeText(activity, "Maximum download is 10 mins", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // These values are computed only for the log line; the pick is rejected either
                    // way.
                    long diffMilli = time.getTime() - startDate.getTime();
                    long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(diffMilli);
                    int min = (int) ((diffMilli / (60 * 1000)) % 60);

                    Log.e("invalidTimeRange=>", (time.getTime() / 1000) + "=>" + (startDate.getTime() / 1000) + "=>" + min + "=>" + (fragment.downloadStartTime / 1000) + "=>" + diffMilli);
                    Toast.makeText(activity, "Invalid time range", Toast.LENGTH_SHORT).show();
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), false);
        timePicker.show();
    }
}
