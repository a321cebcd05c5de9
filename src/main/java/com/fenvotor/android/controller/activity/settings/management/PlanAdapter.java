/*
 * Binds a list of plan objects to a RecyclerView, one text row each, built as title, consumed
 * count, the out-of text, available count, title again and the add-on text. Example: title
 * "Camera", consumed 2, available 5 gives ". Camera: 2 <out-of> 5 Camera <add-on>". notifyAdapter
 * swaps in a new list and redraws every row.
 */
package com.fenvotor.android.controller.activity.settings.management;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.lib.R;

import java.util.ArrayList;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
    
    public ArrayList<UserPlanObject> plans;
    
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView planText;
        public ViewHolder(View itemView) {
            super(itemView);
            planText = itemView.findViewById(R.id.planText);
        }
    }
    
    public PlanAdapter(ArrayList<UserPlanObject> plans) {
         this.plans = plans;
    }

    @Override
    public PlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_adapter, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PlanAdapter.ViewHolder holder, int position) {
        UserPlanObject userPlanObject = plans.get(position);
        String text = userPlanObject.getTitle() + ": " + userPlanObject.getConsumed() + " " + holder.planText.getContext().getString(R.string.out_off_text) + " " + userPlanObject.getAvailable() + " " + userPlanObject.getTitle() + " " + holder.planText.getContext().getString(R.string.camera_add_on_text);
        holder.planText.setText(". " + text);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }
    /**
     * Replaces the list reference rather than copying it, then redraws all rows, since no finer
     * change is reported.
     */
    public void notifyAdapter(ArrayList<UserPlanObject> plans){
        this.plans = plans;
        notifyDataSetChanged();
    }
}
