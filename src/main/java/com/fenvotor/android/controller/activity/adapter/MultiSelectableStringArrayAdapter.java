/*
 * Shows strings as rows with checkboxes and records the checked positions in selectedIndexes, in
 * the order they were added. A checkbox click adds or removes its position, redraws the list and
 * calls the listener's reportSelection. Callers read the selection as positions or strings, or
 * preselect rows with setSelectedIndex before the rows are drawn.
 */
package com.fenvotor.android.controller.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectableStringArrayAdapter extends ArrayAdapter<String> {

    public interface MultiSelectableStringArrayAdapterListener {
        void reportSelection();
    }

    public static class BasicSelectableStringHolder {
        public CheckBox checkBox;
        public TextView textView;
    }

    /**
     * When false, the row's next indicator is hidden. It is read only when a row is inflated.
     */
    public boolean nextVisible = false;
    public ArrayList<Integer> selectedIndexes = null;
    public MultiSelectableStringArrayAdapterListener listener = null;

    public MultiSelectableStringArrayAdapter(Context context, List<String> data, boolean nextVisible, MultiSelectableStringArrayAdapterListener listener) {
        super(context, R.layout.basic_text_check_list_item, data);
        this.nextVisible = nextVisible;
        this.listener = listener;

        selectedIndexes = new ArrayList<>();
    }

    /**
     * Returns strings in the same order as selectedIndexes. For example, with data ["A","B","C"],
     * checking C and then A gives ["C","A"].
     */
    public ArrayList<String> getAllSelectedString() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < selectedIndexes.size(); i++) {
            list.add(this.getItem(selectedIndexes.get(i)));
        }
        return list;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The field is public, so an outside caller may have set it to null; it is recreated empty
        // here.
        if (selectedIndexes == null) {
            selectedIndexes = new ArrayList<>();
        }

        BasicSelectableStringHolder holder = null;
        // If we're not re-using a view, then create one
        View item;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.basic_text_check_list_item, parent, false);

            holder = new BasicSelectableStringHolder();

            View next = item.findViewById(R.id.basic_next);
            if (!nextVisible) {
                next.setVisibility(View.GONE);
            }

            holder.textView = (TextView)item.findViewById(R.id.basic_text_field);
            holder.checkBox = (CheckBox)item.findViewById(R.id.basic_checkbox);
            // The listener is attached once per inflated row. It reads the position from the
            // checkbox tag, which getView sets again on every bind, so a recycled checkbox reports
            // its current row.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox checkBox = ((CheckBox)view);
                    Integer index = (Integer)checkBox.getTag();
                    boolean checked = checkBox.isChecked();

                    if (checked) {
                        selectedIndexes.add(index);
                    } else {
                        // Because index is an Integer, remove(Object) deletes that value and not
                        // the element at that index. For example, [5, 0] with row 0 unchecked
                        // becomes [5].
                        selectedIndexes.remove(index);
                    }

                    MultiSelectableStringArrayAdapter.this.notifyDataSetChanged();

                    if (listener != null) {
                        listener.reportSelection();
                    }
                }
            });

            // Attach the holder as a tag on the view
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (BasicSelectableStringHolder)item.getTag();
        }

        holder.textView.setText(getItem(position));
        // Sets the check state from selectedIndexes on every bind, so a recycled checkbox never
        // keeps another row's state.
        holder.checkBox.setChecked(selectedIndexes.contains(position));
        holder.checkBox.setTag(position);

        return item;
    }

    /**
     * Uses the first position added to selectedIndexes. The result stays null when that entry is
     * negative.
     */
    public String getSelectedString() {
        String text = null;
        if (selectedIndexes.get(0) >= 0) {
            text = getItem(selectedIndexes.get(0));
        }
        return text;
    }

    /**
     * Returns the live list, so changes made by the caller change the adapter's selection.
     */
    public ArrayList<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    /**
     * Adds the position without checking whether it is already there and without redrawing; rows
     * show it on their next getView.
     */
    public void setSelectedIndex(int i) {
        selectedIndexes.add(i);
    }

}
