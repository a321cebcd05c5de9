/*
 * Supplies rows for a suggestion list, showing each string as the label of a checkbox that is
 * always drawn checked. A row is inflated through the hosting CreateFilterActivity's layout
 * inflater when no recycled row is given, and is reused otherwise.
 */
package com.fenvotor.android.controller.activity.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fenvotor.android.lib.R;

import java.util.ArrayList;

public class AutocompleteCustomArrayAdapter extends ArrayAdapter<String> {
    public final Context context;
    public final ArrayList<String> items;
    public final int layoutResourceId;

    public AutocompleteCustomArrayAdapter(Context context, int layoutResourceId, ArrayList<String> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        View itemView = view;
        try {
            if (itemView == null) {
                // Casting context to CreateFilterActivity means this adapter works only when it is
                // built with that activity; any other context throws, the exception is caught
                // below, and a null row is returned.
                itemView = ((CreateFilterActivity) this.context).getLayoutInflater().inflate(this.layoutResourceId, parent, false);
            }
            String item = getItem(i);
            AppCompatCheckBox checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setText(item);
            // Checked is set on every bind, so a reused row never keeps an earlier unchecked
            // state.
            checkBox.setChecked(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) { e.printStackTrace(); }
        // If an exception occurs after inflation, the partly bound row is still returned.
        return itemView;
    }
}
