package com.fenvotor.android.controller.activity.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.schedule.ScheduleEntry;
import com.fenvotor.android.model.schedule.ScheduleEntryList;

/**
 * Rows of a schedule profile's entries: the days and the time range of each, with a checkbox that
 * selects one entry at a time. The selection is kept on the entries themselves (ScheduleEntry
 * isSelected), so it lasts as long as the entry objects do; clearSelectedEntry resets it.
 */
public class ScheduleEntryArrayAdapter extends ArrayAdapter<ScheduleEntry> {

    public interface ScheduleEntryArrayAdapterListener {
        void reportSelection();
    }

    public static class ScheduleEntryHolder {
        public TextView daysText;
        public TextView timeText;
        public CheckBox checkbox;
    }

    private final ScheduleEntryArrayAdapterListener listener;

    /**
     * The list is the caller's own object, so entries it adds or removes show on the next
     * notifyDataSetChanged. The row layout is the adapter's own; resource is handed to the
     * superclass only.
     */
    public ScheduleEntryArrayAdapter(Context context, int resource, ScheduleEntryList entries, ScheduleEntryArrayAdapterListener listener) {
        super(context, resource, entries);
        this.listener = listener;
    }

    public ScheduleEntry getScheduleEntryAtPosition(int position) {
        return getItem(position);
    }

    /**
     * The first selected entry, or null when none is selected.
     */
    public ScheduleEntry getSelectedEntry() {
        for (int i = 0; i < getCount(); i++) {
            ScheduleEntry entry = getItem(i);
            if (entry != null && entry.isSelected()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Takes the selected entry out of the list; the entry keeps its selected flag.
     */
    public void removeSelectedEntry() {
        ScheduleEntry entry = getSelectedEntry();
        if (entry != null) {
            remove(entry);
        }
    }

    public void clearSelectedEntry() {
        for (int i = 0; i < getCount(); i++) {
            ScheduleEntry entry = getItem(i);
            if (entry != null) {
                entry.setSelected(false);
            }
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View item;
        ScheduleEntryHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.schedule_entry_list_item, parent, false);
            holder = new ScheduleEntryHolder();
            holder.daysText = (TextView) item.findViewById(R.id.schedule_entry_days_label);
            holder.timeText = (TextView) item.findViewById(R.id.schedule_entry_time_label);
            holder.checkbox = (CheckBox) item.findViewById(R.id.schedule_entry_checkbox);
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckboxClick((CheckBox) v);
                }
            });
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (ScheduleEntryHolder) item.getTag();
        }

        ScheduleEntry entry = getItem(position);
        holder.daysText.setText(entry.dayStringForSchedule(getContext()));
        holder.timeText.setText(entry.timeStringForSchedule(getContext()));
        // The tag is rewritten on every bind so a click reports the row now shown, not the one the
        // view was inflated for.
        holder.checkbox.setTag(position);
        holder.checkbox.setChecked(entry.isSelected());
        return item;
    }

    /**
     * Checking a row selects that entry alone; unchecking leaves no entry selected.
     */
    private void onCheckboxClick(CheckBox checkbox) {
        int position = (Integer) checkbox.getTag();
        boolean checked = checkbox.isChecked();
        clearSelectedEntry();
        ScheduleEntry entry = getItem(position);
        if (entry != null) {
            entry.setSelected(checked);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.reportSelection();
        }
    }
}
