/*
 * Shows notifications as rows with a title, a message body and a close button for dismissable
 * items. Closing a row removes its notification from the list and redraws. The list is the same
 * one passed to ArrayAdapter, so removals change what the adapter shows. notifyDataSetChanged is
 * overridden so every redraw also writes the current count into countLabel.
 */
package com.fenvotor.android.controller.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.notification.CCCustomNotification;

import java.util.List;

public class NotificationCenterArrayAdapter extends ArrayAdapter<CCCustomNotification> {

    public static class NotificationItemHolder {
        public TextView titleLabel;
        public TextView messageLabel;
        public Button closeButton;
    }

    public List<CCCustomNotification> notifications = null;
    public TextView countLabel = null;

    public NotificationCenterArrayAdapter(Context context, List<CCCustomNotification> items, TextView countLabel) {
        super(context, R.layout.custom_cell_item, items);
        this.notifications = items;
        this.countLabel = countLabel;
    }

    @NonNull
    @Override
    public View getView(final int i, View convertView, @NonNull ViewGroup parent) {
        View item;
        NotificationItemHolder holder = null;
        // If we're not re-using a view, then create one
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = inflater.inflate(R.layout.custom_cell_item, parent, false);

            holder = new NotificationItemHolder();

            // Attach the holder as a tag on the view
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (NotificationItemHolder)item.getTag();
        }

        final CCCustomNotification notification = notifications.get(i);
        // The close button is shown only for dismissable notifications. Its listener is replaced
        // on each bind so it captures this row's notification and not the one a recycled view last
        // showed.
        holder.closeButton = (Button)item.findViewById(R.id.closeCellButton);
        holder.closeButton.setVisibility(notification.dismissable ? View.VISIBLE : View.GONE);
        ImageView iconImage = item.findViewById(R.id.iconImage);
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (notifications != null) {
                    // Removes by object and not by position, so the intended notification goes
                    // even if positions have shifted since the bind.
                    notifications.remove(notification);
                    NotificationCenterArrayAdapter.this.notifyDataSetChanged();
                }
            }
        });

        holder.titleLabel = item.findViewById(R.id.cellTitleLabel);
        holder.messageLabel = item.findViewById(R.id.cellMessageBody);

        holder.titleLabel.setText(notification.title);
        holder.messageLabel.setText(notification.messageBody);

        return item;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Picks the singular or plural title by size and puts the count in front. A size of 1 uses
        // the single string; 0 or 3 use the plural string, as in "3 " followed by that text.
        String text = this.getContext().getResources().getString(notifications.size() == 1 ? R.string.Notification_Center_title_single : R.string.Notification_Center_title_plural);
        text = notifications.size() + " " + text;
        countLabel.setText(text);
    }

}
