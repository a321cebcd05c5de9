package com.fenvotor.android.controller.activity.schedule;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.schedule.ScheduleProfile;
import com.fenvotor.android.utilities.CCUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adds or edits one entry of a schedule profile: its days, all-day flag and start and end times.
 * The profile comes by hash (key_schedule_hash) and the entry by its index in the profile's entry
 * list (key_schedule_index); index -1 makes a new entry. Changes are made on a copy and sent
 * through ScheduleModel only on save, so leaving without saving changes nothing.
 */
public class ScheduleEntryActivity extends MainAppTemplateActivity {

    private static final String TAG = "ScheduleEntryActivity";

    /**
     * ScheduleEntry keeps minutes 0 and 30 only, so the times offered are the day's half hours.
     */
    private static final int HALF_HOURS_PER_DAY = 48;

    private ScheduleModel scheduleModel = null;
    private String scheduleHash = null;
    private int entryIndex = -1;
    private ScheduleEntry editedEntry = new ScheduleEntry();

    private CheckBox allDayCheckbox = null;
    private final CheckBox[] dayCheckboxes = new CheckBox[7];
    private View startTimeLayout = null;
    private View endTimeLayout = null;
    private TextView startTimeValueLabel = null;
    private TextView endTimeValueLabel = null;

    @Override
    public int getRes() {
        return R.layout.activity_schedule_entry;
    }

    @Override
    public void loadBundle(Bundle extras) {
        if (extras != null) {
            scheduleHash = extras.getString(getResources().getString(R.string.key_schedule_hash));
            entryIndex = extras.getInt(getResources().getString(R.string.key_schedule_index), -1);
        }
    }

    @Override
    public void loadUI() {
        super.loadUI();

        scheduleModel = Model.getInstance().getScheduleModel();
        ScheduleProfile profile = scheduleModel.getScheduleForHash(scheduleHash);
        if (profile != null && entryIndex >= 0 && entryIndex < profile.getEntryList().size()) {
            ScheduleEntry original = profile.getEntryList().get(entryIndex);
            editedEntry = new ScheduleEntry(original.isAllDay(), original.getStartHour(), original.getStartMinute(),
                    original.getEndHour(), original.getEndMinute(), original.getEffectiveDays());
            editedEntry.setEntryHash(original.getEntryHash());
            editedEntry.setId(original.getId());
        } else {
            // An index that does not name an entry of the profile adds a new one.
            entryIndex = -1;
        }

        LinearLayout daysLayout = (LinearLayout) findViewById(R.id.schedule_entry_days_layout);
        String[] dayNames = getResources().getStringArray(R.array.schedule_day_of_week);
        boolean[] effectiveDays = editedEntry.getEffectiveDays();
        for (int i = 0; i < dayCheckboxes.length; i++) {
            CheckBox dayCheckbox = new CheckBox(this);
            dayCheckbox.setText(dayNames[i]);
            dayCheckbox.setChecked(effectiveDays[i]);
            daysLayout.addView(dayCheckbox);
            dayCheckboxes[i] = dayCheckbox;
        }

        allDayCheckbox = (CheckBox) findViewById(R.id.schedule_entry_all_day_checkbox);
        allDayCheckbox.setChecked(editedEntry.isAllDay());
        allDayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTimeViews();
            }
        });

        startTimeLayout = findViewById(R.id.schedule_entry_start_time_layout);
        endTimeLayout = findViewById(R.id.schedule_entry_end_time_layout);
        startTimeValueLabel = (TextView) findViewById(R.id.schedule_entry_start_time_value_label);
        endTimeValueLabel = (TextView) findViewById(R.id.schedule_entry_end_time_value_label);

        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChooser(true);
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeChooser(false);
            }
        });

        updateTimeViews();
    }

    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        setTitle(" " + getResources().getString(R.string.schedule_entry_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedule_entry_menu, menu);
        CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_save_schedule_entry, R.string.SAVE_MENU_ICON_FA_CODE, 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_save_schedule_entry) {
            saveEntry();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }

    /**
     * The times are greyed out for an all-day entry, which ignores them.
     */
    private void updateTimeViews() {
        boolean allDay = allDayCheckbox.isChecked();
        startTimeLayout.setEnabled(!allDay);
        endTimeLayout.setEnabled(!allDay);
        startTimeLayout.setAlpha(allDay ? 0.4f : 1f);
        endTimeLayout.setAlpha(allDay ? 0.4f : 1f);
        startTimeValueLabel.setText(formatTime(editedEntry.getStartHour(), editedEntry.getStartMinute()));
        endTimeValueLabel.setText(formatTime(editedEntry.getEndHour(), editedEntry.getEndMinute()));
    }

    /**
     * Offers the day's half hours, with the entry's current time checked.
     */
    private void showTimeChooser(final boolean isStart) {
        if (allDayCheckbox.isChecked()) {
            return;
        }
        String[] times = new String[HALF_HOURS_PER_DAY];
        for (int i = 0; i < HALF_HOURS_PER_DAY; i++) {
            times[i] = formatTime(i / 2, (i % 2) * 30);
        }
        int hour = isStart ? editedEntry.getStartHour() : editedEntry.getEndHour();
        int minute = isStart ? editedEntry.getStartMinute() : editedEntry.getEndMinute();
        int checked = hour * 2 + (minute >= 30 ? 1 : 0);

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(isStart ? R.string.schedule_entry_start_time : R.string.schedule_entry_end_time))
                .setSingleChoiceItems(times, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setTime(isStart, which / 2, (which % 2) * 30);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.label_alert_cancel), null)
                .show();
    }

    public void setTime(boolean isStart, int hour, int minute) {
        if (isStart) {
            editedEntry.setStartHour(hour);
            editedEntry.setStartMinute(minute);
        } else {
            editedEntry.setEndHour(hour);
            editedEntry.setEndMinute(minute);
        }
        updateTimeViews();
    }

    private String formatTime(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        SimpleDateFormat format = new SimpleDateFormat(getResources().getString(R.string.TIME_FORMAT_HOUR_MINUTES), Locale.getDefault());
        return format.format(calendar.getTime());
    }

    /**
     * An entry that is not all day must end after it starts: the range is sent as start and
     * exclusive end of one day, and ScheduleViewModel would swap a reversed pair into a different
     * range. An all-day entry is sent as 00:00 to 00:00. The screen closes once the change is
     * handed to ScheduleModel; its listeners report the answer.
     */
    public void saveEntry() {
        boolean[] effectiveDays = new boolean[dayCheckboxes.length];
        for (int i = 0; i < dayCheckboxes.length; i++) {
            effectiveDays[i] = dayCheckboxes[i].isChecked();
        }
        editedEntry.setEffectiveDays(effectiveDays);
        boolean allDay = allDayCheckbox.isChecked();
        editedEntry.setAllDay(allDay);

        if (allDay) {
            editedEntry.setStartHour(0);
            editedEntry.setStartMinute(0);
            editedEntry.setEndHour(0);
            editedEntry.setEndMinute(0);
        }

        CCAndroidLog.d(this, TAG, "Save entry " + entryIndex + " of " + scheduleHash);
        if (entryIndex < 0) {
            scheduleModel.addEntry(editedEntry, scheduleHash);
        } else {
            scheduleModel.editEntry(editedEntry, scheduleHash);
        }
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }
}
