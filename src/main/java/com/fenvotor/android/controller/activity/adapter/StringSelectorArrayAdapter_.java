/*
 * Backs a checkmark list of strings. Selected row positions live in a sparse boolean array: the
 * selection methods edit it and call notifyDataSetChanged, and getView reads it back as each row
 * is bound. Rows listed in separatorIndexes render as plain headings, later rows are indented by
 * 15dp, and titles may be replaced through StringSelectorActivity.alts. The multipleSelection flag
 * decides whether a new pick replaces the existing ones or joins them. Unselected rows always use
 * the normal cell text colour.
 */
package com.fenvotor.android.controller.activity.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StringSelectorArrayAdapter_ extends ArrayAdapter<String> {
    public boolean multipleSelection = false;
    public boolean selectFirstItem = false;
    private ArrayList<Integer> separatorIndexes = new ArrayList<Integer>();
    /**
     * Maps a row position to its checked flag. Missing keys read as false, which is why
     * deselection deletes the key.
     */
    private SparseBooleanArray selectedItemIndexes = new SparseBooleanArray();
    private HashMap<String, Boolean> selectableObjects;

    /**
     * Caches a row's check icon and title so a reused view can skip the lookups; it is kept in the
     * view tag.
     */
    public static class StringSelectorViewHolder {
        public IconTextView checkIcon;
        public TextView titleView;
    }

    public StringSelectorArrayAdapter_(Context context, List<String> objects, HashMap<String, Boolean> selectableObjects, boolean multipleSelection, boolean selectFirst) {
        super(context, R.layout.basic_text_check_list_item, objects);
        this.multipleSelection = multipleSelection;
        this.selectFirstItem = selectFirst;
        this.selectableObjects = selectableObjects;
    }
    public void clearSelection(int index) {
        this.selectedItemIndexes.delete(index);
        notifyDataSetChanged();
    }

    public void clearSelections() {
        this.selectedItemIndexes.clear();
        notifyDataSetChanged();
    }

    public void clearSelections(List<Integer> indexes) {
        for (Integer intValue : indexes) {
            this.selectedItemIndexes.delete(intValue.intValue());
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public View getView(int index, View convertView, @NonNull ViewGroup parent) {
        StringSelectorViewHolder viewHolder;
        if (convertView == null) {
            // Rows use string_selector_list_item regardless of the layout id handed to the
            // superclass.
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.string_selector_list_item, parent, false);
            viewHolder = new StringSelectorViewHolder();
            viewHolder.checkIcon = (IconTextView) convertView.findViewById(R.id.string_selector_check);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.string_selector_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StringSelectorViewHolder) convertView.getTag();
        }

        String title = (String) getItem(index);
        // Swaps only the visible text; the stored item and its position stay unchanged.
        if (StringSelectorActivity.alts != null && StringSelectorActivity.alts.containsKey(title)) {
            title = StringSelectorActivity.alts.get(title);
        }
        viewHolder.titleView.setText(title);

        // Row 0 is selected by default during binding, and only while the array is empty, so the
        // default comes back after a full clear once row 0 redraws.
        if (this.selectedItemIndexes.size() == 0 && index == 0 && this.selectFirstItem) {
            this.selectedItemIndexes.put(0, true);
        }

        if (!this.separatorIndexes.contains(index)) {
            // Items placed after any separator are indented
            boolean isIndented = false;
            // With separators [0, 3], row 2 is indented because 0 < 2, while row 0 itself takes
            // the separator branch.
            for (Integer separatorIndex : this.separatorIndexes) {
                if (separatorIndex.intValue() < index) {
                    isIndented = true;
                    break;
                }
            }
            if (isIndented) {
                viewHolder.titleView.setPadding((int) Math.floor((double) CCUtils.INSTANCE.convertDpToPixel(15.0f, getContext())), 0, 0, 0);
            } else {
                // This reset is needed because a reused view may still carry an indent from
                // another row.
                viewHolder.titleView.setPadding(0, 0, 0, 0);
            }

            if (this.selectedItemIndexes.get(index, false)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                // Themed reseller builds colour both the title and the check; other builds set
                // only the title, to the "on" colour.
                if (getContext().getResources().getBoolean(R.bool.RESELLER_APP) && ResellerInfoModel.hasAppTheme(getContext())) {
                    viewHolder.titleView.setTextColor(ResellerInfoModel.getAppThemeCompatible(getContext()));
                    viewHolder.checkIcon.setTextColor(ResellerInfoModel.getAppThemeCompatible(getContext()));
                } else {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_button_text_color_on));
                }
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_cell_text_color));
            }
        } else {
            // A separator never shows a check, whatever the selection array holds for its index.
            viewHolder.checkIcon.setVisibility(View.GONE);
            viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_cell_title_text_color));
            viewHolder.titleView.setPadding(0, 0, 0, 0);
        }
        return convertView;
    }

    public boolean isSeparatorIndex(int index) {
        return this.separatorIndexes != null && this.separatorIndexes.contains(Integer.valueOf(index));
    }

    public void setSelection(int index) {
        // Accepts indexes 0 through getCount(); others are dropped silently without a redraw.
        if (index >= 0 && index <= getCount()) {
            if (!this.multipleSelection) {
                this.selectedItemIndexes.clear();
            }
            this.selectedItemIndexes.put(index, true);
            notifyDataSetChanged();
        }
    }

    public void setSelections(List<Integer> indexes) {
        int i = 0;
        if (indexes != null && indexes.size() > 0) {
            // Multi mode merges in-range entries into the existing picks, while single mode keeps
            // only the list's first entry. An empty or null list leaves everything untouched and
            // skips the redraw.
            if (this.multipleSelection) {
                int itemCount = getCount();
                for (Integer num : indexes) {
                    int intValue = num.intValue();
                    if (i <= intValue && intValue <= itemCount) {
                        this.selectedItemIndexes.put(num.intValue(), true);
                    }
                }
            } else {
                this.selectedItemIndexes.clear();
                this.selectedItemIndexes.put(indexes.get(0).intValue(), true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Null is replaced by an empty list so getView's contains calls have a list to check. The list
     * is held by reference, and no redraw follows.
     */
    public void setSeparatorIndexes(ArrayList<Integer> indexes) {
        if (indexes == null) {
            indexes = new ArrayList();
        }
        this.separatorIndexes = indexes;
    }

    /**
     * A null return means the index is out of range. Because single mode clears before the lookup,
     * the row ends selected every time there, so the result in that mode is always TRUE.
     */
    public Boolean toggleSelection(int index) {
        if (index < 0 || index > getCount()) {
            return null;
        }
        if (!this.multipleSelection) {
            this.selectedItemIndexes.clear();
        }
        if (this.selectedItemIndexes.get(index)) {
            this.selectedItemIndexes.delete(index);
        } else {
            this.selectedItemIndexes.put(index, true);
        }
        notifyDataSetChanged();
        return Boolean.valueOf(this.selectedItemIndexes.get(index));
    }

    /**
     * Returns the live selection array; changes made through it show only after the next redraw.
     */
    public SparseBooleanArray getSelectedPositions(){
        return selectedItemIndexes;
    }
}
