package com.fenvotor.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

/**
 * Rows of the modal search list: each title, with the selected one highlighted and, when
 * showCheckmark is set, checked. With forceSelected, the first row counts as selected when the
 * selected item is not (or no longer) in the list.
 */
public class SearchSelectAdapter extends ArrayAdapter<String> {
    private final String selectedItem;
    private final boolean showCheckmark;
    private final boolean forceSelected;

    public static class SearchSelectViewHolder {
        public IconTextView checkIcon;
        public TextView titleView;
    }

    public SearchSelectAdapter(Context context, List<String> list, String selectedItem, boolean showCheckmark, boolean forceSelected) {
        super(context, R.layout.string_selector_list_item, list);
        this.selectedItem = selectedItem;
        this.showCheckmark = showCheckmark;
        this.forceSelected = forceSelected;
    }

    public boolean isSelectedPosition(int position) {
        String title = getItem(position);
        if (title != null && title.equals(selectedItem)) {
            return true;
        }
        return forceSelected && position == 0 && getPosition(selectedItem) < 0;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        SearchSelectViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.string_selector_list_item, parent, false);
            viewHolder = new SearchSelectViewHolder();
            viewHolder.checkIcon = (IconTextView) convertView.findViewById(R.id.string_selector_check);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.string_selector_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchSelectViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(getItem(position));
        // Recycled rows keep their old colour and icon, so both are set on every bind.
        boolean selected = isSelectedPosition(position);
        viewHolder.titleView.setTextColor(selected ? CCView.OptionSelectColor() : CCView.OptionUnSelectColor());
        viewHolder.checkIcon.setTextColor(CCView.OptionSelectColor());
        viewHolder.checkIcon.setVisibility(selected && showCheckmark ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
