/*
 * Dispatches a click to one of three static explorer activity handlers, picking by mode and
 * passing two stored values whose types depend on that mode: a date format and text view for the
 * time fields, or a list item and popup window for popup actions.
 */
package com.fenvotor.android.controller.activity.eventexplorer;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class EventExplorerClickListener implements View.OnClickListener {
    public final int mode;
    public final EventExplorerActivity activity;
    public final Serializable argument;
    public final Object target;

    public EventExplorerClickListener(EventExplorerActivity activity, Serializable argument, Object target, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        EventExplorerActivity activity = this.activity;
        Object target = this.target;
        Serializable argument = this.argument;
        // The casts below throw ClassCastException if the argument and target were not built for
        // this mode, so the caller of the constructor must pair them correctly.
        if (mode == 0) {
            EventExplorerActivity.onStartTimeClicked(activity, (SimpleDateFormat) argument, (TextView) target, view);
            return;
        }
        if (mode == 1) {
            EventExplorerActivity.onEndTimeClicked(activity, (SimpleDateFormat) argument, (TextView) target, view);
            return;
        }
        EventExplorerActivity.onPopupActionClick(activity, (SearchEventListItem) argument, (PopupWindow) target, view);
    }
}
