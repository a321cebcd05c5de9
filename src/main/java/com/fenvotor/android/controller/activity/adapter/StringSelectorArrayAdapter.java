/*
 * Backs a list of string choices with checkmarks, keeping the picked row positions in a sparse
 * boolean array that getView reads each time a row is bound. Callers change that array through
 * setSelection, setSelections, toggleSelection and the clear methods, which call
 * notifyDataSetChanged after they change it so the list redraws. Rows listed as separators are
 * drawn as plain headings, and rows after any separator are indented. Display text can be swapped
 * through the shared StringSelectorActivity.alts map. The public multipleSelection flag decides
 * whether a new pick replaces the existing ones or joins them.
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
import com.fenvotor.android.model.camera.field.StringSelectorOptions;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCUtils;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

public class StringSelectorArrayAdapter extends ArrayAdapter<String> {
    public boolean multipleSelection = false;
    public boolean selectFirstItem = false;
    private ArrayList<Integer> separatorIndexes = new ArrayList<Integer>();
    /**
     * Per-row enable flags, looked up by position in getView; null when the adapter is built with
     * the shorter constructor.
     */
    private ArrayList<StringSelectorOptions> selectableOptions;
    /**
     * Keys are row positions, and a true entry means the row is checked. Absent keys read as
     * false, so deselection deletes the key rather than storing false.
     */
    private SparseBooleanArray selectedItemIndexes = new SparseBooleanArray();

    /**
     * Holds a row's two child views so a recycled row can skip findViewById; it is stored as the
     * row view's tag.
     */
    public static class StringSelectorViewHolder {
        public IconTextView checkIcon;
        public TextView titleView;
    }

    public StringSelectorArrayAdapter(Context context, List<String> objects, boolean multipleSelection, boolean selectFirst) {
        super(context, R.layout.basic_text_check_list_item, objects);
        this.multipleSelection = multipleSelection;
        this.selectFirstItem = selectFirst;
    }

    public StringSelectorArrayAdapter(Context context, List<String> objects, boolean multipleSelection, boolean selectFirst, ArrayList<StringSelectorOptions> selectableOptions) {
        super(context, R.layout.basic_text_check_list_item, objects);
        this.multipleSelection = multipleSelection;
        this.selectFirstItem = selectFirst;
        this.selectableOptions = selectableOptions;
    }

    public void clearSelection(int index) {
        this.selectedItemIndexes.delete(index);
        notifyDataSetChanged();
    }

    public void clearSelections() {
        if (this.selectedItemIndexes != null) {
            this.selectedItemIndexes.clear();
            notifyDataSetChanged();
        }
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
            // Inflates string_selector_list_item here rather than the layout passed to super, so
            // every row uses this adapter's own layout.
            convertView = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.string_selector_list_item, parent, false);
            viewHolder = new StringSelectorViewHolder();
            viewHolder.checkIcon = (IconTextView) convertView.findViewById(R.id.string_selector_check);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.string_selector_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StringSelectorViewHolder) convertView.getTag();
        }

        String title = (String) getItem(index);
        // Only the shown text changes; getItem still returns the original string, so selection
        // stays keyed by position.
        if (StringSelectorActivity.alts != null && StringSelectorActivity.alts.containsKey(title)) {
            title = StringSelectorActivity.alts.get(title);
        }
        viewHolder.titleView.setText(title);

        // The default first-row pick is applied lazily, only when row 0 is bound while nothing is
        // selected. After clearSelections it returns the next time row 0 is drawn.
        if (this.selectedItemIndexes.size() == 0 && index == 0 && this.selectFirstItem) {
            this.selectedItemIndexes.put(0, true);
        }

        if (!this.separatorIndexes.contains(index)) {
            // Items placed after any separator are indented
            boolean isIndented = false;
            // Example: with separators [2, 5], row 3 finds 2 < 3 and is indented, while row 1
            // finds no smaller separator and is not indented.
            for (Integer separatorIndex : this.separatorIndexes) {
                if (separatorIndex.intValue() < index) {
                    isIndented = true;
                    break;
                }
            }
            if (isIndented) {
                viewHolder.titleView.setPadding((int) Math.floor((double) CCUtils.INSTANCE.convertDpToPixel(15.0f, getContext())), 0, 0, 0);
            } else {
                // The padding has to be reset because a recycled view may still carry the indent
                // from an earlier row.
                viewHolder.titleView.setPadding(0, 0, 0, 0);
            }

            if (this.selectedItemIndexes.get(index, false)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                // Reseller builds with a configured theme tint both the title and the check; other
                // builds set only the title to the "on" colour.
                if (getContext().getResources().getBoolean(R.bool.RESELLER_APP) && ResellerInfoModel.hasAppTheme(getContext())) {
                    viewHolder.titleView.setTextColor(ResellerInfoModel.getAppThemeCompatible(getContext()));
                    viewHolder.checkIcon.setTextColor(ResellerInfoModel.getAppThemeCompatible(getContext()));
                } else {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_button_text_color_on));
                }
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
                // When there is no options list (shorter constructor), this test fails, so every
                // unselected row gets the disabled colour.
                if (selectableOptions != null && selectableOptions.get(index).isEnable()) {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_cell_text_color));
                } else {
                    viewHolder.titleView.setTextColor(ContextCompat.getColor(getContext(),R.color.main_app_table_view_cell_disabled_text_color));
                }

            }
        } else {
            // A separator row never shows a check, even if its index is marked in the selection
            // array.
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
        // Accepts 0 through getCount() inclusive, and any other index is ignored without a redraw.
        // In single mode the previous choice is dropped first.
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
            // Multi mode adds to the current picks without clearing them and skips negative or
            // above-count entries. For example, [1, -3, 2] with 4 items marks 1 and 2. Single mode
            // keeps only the first entry and does not range-check it.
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
     * Null becomes an empty list, so getView can call contains without a null check. The caller's
     * list is kept by reference and no redraw is requested, so set this before the list shows or
     * call notifyDataSetChanged afterward.
     */
    public void setSeparatorIndexes(ArrayList<Integer> indexes) {
        if (indexes == null) {
            indexes = new ArrayList();
        }
        this.separatorIndexes = indexes;
    }

    /**
     * Returns null for an index outside 0..getCount(), and otherwise the row's new state. In
     * single mode the clear runs before the lookup, so the lookup finds false and the row always
     * ends selected, returning TRUE.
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
     * Returns the live array, not a copy. Edits made through it change what getView draws but do
     * not trigger a redraw.
     */
    public SparseBooleanArray getSelectedPositions(){
        return selectedItemIndexes;
    }
}
