/*
 * Displays strings as single-text rows, with an optional next indicator, and caches each row's
 * text view in a holder tag so recycled rows only need their text set.
 */
package com.fenvotor.android.controller.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;

import java.util.List;

public class StringArrayAdapter extends ArrayAdapter<String> {

    public static class BasicStringHolder {
        public TextView textView;
    }

    public boolean nextVisible = false;

    public StringArrayAdapter(Context context, List<String> data, boolean nextVisible) {
        super(context, R.layout.basic_text_list_item, data);
        this.nextVisible = nextVisible;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        BasicStringHolder holder = null;
        // If we're not re-using a view, then create one
        View item;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.basic_text_list_item, parent, false);

            holder = new BasicStringHolder();

            // The indicator is hidden only when a row is inflated. Reused rows keep that state,
            // which is correct because nextVisible is the same for every row.
            View next = item.findViewById(R.id.basic_next);
            if (!nextVisible) {
                next.setVisibility(View.GONE);
            }

            holder.textView = (TextView)item.findViewById(R.id.basic_text_field);

            // Attach the holder as a tag on the view
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (BasicStringHolder)item.getTag();
        }

        // The text is set on every bind, new or recycled, so a reused row shows its current
        // position's string.
        holder.textView.setText(getItem(position));

        return item;
    }
}
