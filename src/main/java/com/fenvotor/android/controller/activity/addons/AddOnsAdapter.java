package com.fenvotor.android.controller.activity.addons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.settings.management.UserPlanObject;
import com.fenvotor.android.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of ManageAddOns: one per add-on of the account (by its camera-setting title, e.g. "Ai"),
 * showing its name, how many of the account's add-ons are used and whether this camera has it.
 * Add-ons with nothing available (addOnsMap value 0) are dimmed, as the screen does not let them
 * be turned on; the toggling itself is the screen's item click.
 */
public class AddOnsAdapter extends BaseAdapter {

    private ArrayList<String> addOnList;
    private ArrayList<String> selectedList;
    private final HashMap<String, Integer> addOnsMap;
    private final boolean isAddOnsAvailable;
    private final ArrayList<UserPlanObject> planObjectList;
    private final Context context;
    private final LayoutInflater mInflater;

    public static class ViewHolder {
        public TextView titleText;
        public TextView usageText;
        public CheckBox selectedCheck;
    }

    /**
     * The lists are kept by reference, not copied, until notifyAdapter is called.
     */
    public AddOnsAdapter(Context context, ArrayList<String> addOnList, ArrayList<String> selectedList,
                         HashMap<String, Integer> addOnsMap, boolean isAddOnsAvailable, ArrayList<UserPlanObject> planObjectList) {
        this.context = context;
        this.addOnList = addOnList;
        // May be null: every row's check box is then unchecked.
        this.selectedList = selectedList;
        this.addOnsMap = addOnsMap;
        this.isAddOnsAvailable = isAddOnsAvailable;
        this.planObjectList = planObjectList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // addOnList must not be null; each entry is one row, in list order.
        return addOnList.size();
    }

    @Override
    public Object getItem(int i) {
        return addOnList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across notifyAdapter.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row keeps its holder in the tag, so the child views are looked up only once
        // per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.add_ons_item, viewGroup, false);
            holder = new ViewHolder();
            holder.titleText = view.findViewById(R.id.add_on_title);
            holder.usageText = view.findViewById(R.id.add_on_usage);
            holder.selectedCheck = view.findViewById(R.id.add_on_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String addOn = addOnList.get(i);
        UserPlanObject plan = planFor(addOn);
        // Without a matching plan the row shows the raw add-on key, e.g. "Ai".
        holder.titleText.setText(plan != null ? plan.getTitle() : addOn);
        if (plan != null) {
            // With consumed 2 and available 5 this reads "2 <out_off_text> 5
            // <camera_add_on_text>".
            holder.usageText.setText(plan.getConsumed() + " " + context.getString(R.string.out_off_text) + " " + plan.getAvailable() + " " + context.getString(R.string.camera_add_on_text));
        } else {
            // Cleared so a recycled row does not keep the usage line of the add-on it showed
            // before.
            holder.usageText.setText("");
        }

        // The same membership test the screen toggles with: the add-on's title within the
        // selected list's text.
        holder.selectedCheck.setChecked(selectedList != null && selectedList.toString().contains(addOn));

        Integer available = addOnsMap.get(addOn);
        // A missing map entry, 0 or a negative count disables the row, and so does
        // isAddOnsAvailable being false.
        boolean canToggle = isAddOnsAvailable && available != null && available > 0;
        holder.selectedCheck.setEnabled(canToggle);
        // Set in both cases so a recycled row does not stay dimmed.
        view.setAlpha(canToggle ? 1f : 0.5f);
        return view;
    }

    private UserPlanObject planFor(String addOn) {
        // planObjectList must not be null; the first plan whose camera-setting title equals the
        // key wins.
        for (UserPlanObject plan : planObjectList) {
            if (addOn.equals(plan.getCameraSettingTitle())) {
                return plan;
            }
        }
        return null;
    }

    /**
     * Replaces both lists and redraws every row.
     */
    public void notifyAdapter(ArrayList<String> addOnList, ArrayList<String> selectedList) {
        // Kept by reference, like the constructor's lists; null selectedList is allowed.
        this.addOnList = addOnList;
        this.selectedList = selectedList;
        notifyDataSetChanged();
    }
}
