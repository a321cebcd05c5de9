/*
 * Shows notification section headings in a RecyclerView, one row per NotificationResponse, and
 * reports taps back through HeadingCallback by row index. Each row gets a display title built from
 * the heading name and shows its divider only when that response is marked expanded. notifyAdapter
 * swaps in a new list and redraws every row.
 */
package com.fenvotor.android.controller.activity.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

import java.util.ArrayList;

public class NotificationHeadingAdapter extends RecyclerView.Adapter<NotificationHeadingAdapter.ViewHolder> {
    public ArrayList<NotificationResponse> responses;
    public final HeadingCallback callback;

    public NotificationHeadingAdapter(ArrayList<NotificationResponse> responses, HeadingCallback callback) {
        this.responses = responses;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.notification_heading, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        NotificationResponse response = responses.get(position);
        String headerName = response.getHeadingName();
        // Two raw heading names get fixed display titles: "detectors" becomes "Events" and
        // "classifications" becomes "Cloud AI". Any other name is shown as given, and a null name
        // makes the string switch throw.
        switch (response.getHeadingName()) {
            case "detectors" :
                headerName = "Events";
                break;
            case "classifications" :
                headerName = "Cloud AI";
                break;
        }
        // Only the first character is upper-cased, so "motion" shows as "Motion"; an empty title
        // makes setCharAt throw.
        StringBuilder bufferText=new StringBuilder(headerName);
        /*For making first character of header name as Uppercase*/
        bufferText.setCharAt(0,Character.toUpperCase(bufferText.charAt(0)));
        holder.headingText.setText(bufferText.toString());
        holder.divider.setVisibility(response.expanded?View.VISIBLE:View.GONE);
        // The listener captures the position this row was bound at and passes that index to the
        // callback.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.headingItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }

    /**
     * The list is stored by reference, not copied, and notifyDataSetChanged rebinds all rows.
     */
    public void notifyAdapter(ArrayList<NotificationResponse> responses) {
        this.responses = responses;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView headingText;
        public View divider;
        public LinearLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(R.id.headingText);
            divider=  itemView.findViewById(R.id.view);
            rootLayout = itemView.findViewById(R.id.rootLayout);

        }
    }
}
