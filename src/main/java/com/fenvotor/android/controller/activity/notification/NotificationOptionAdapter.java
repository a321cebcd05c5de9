/*
 * Fills a list of notification options, each row showing a check icon and a text, and marks a row
 * as selected when its name appears in the selected list. In toggle mode every row shows the same
 * health-check text. Otherwise rows show option names, match them ignoring case, and dim disabled
 * options. Selected rows take the reseller theme color in a reseller build that has a theme, and
 * the app theme color otherwise. notifyAdapter copies fresh lists in and redraws, while
 * updateSwitch replaces one option in place.
 */
package com.fenvotor.android.controller.activity.notification;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.field.StringSelectorOptions;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class NotificationOptionAdapter extends BaseAdapter {

    private ArrayList<StringSelectorOptions> optionList;
    private ArrayList<String> selectedList;
    private LayoutInflater mInflater;
    /**
     * Fixed at construction, it chooses between the two row layouts in getView for the adapter's
     * whole life.
     */
    private boolean toggleStatus;
    private Context context;
    private OptionAdapterCallback optionAdapterCallback;
    public NotificationOptionAdapter(Context context, ArrayList<StringSelectorOptions> optionList, ArrayList<String> selectedList, boolean toggleStatus, OptionAdapterCallback optionAdapterCallback) {
        this.optionList = optionList;
        this.selectedList = selectedList;
        this.toggleStatus = toggleStatus;
        this.context = context;
        this.optionAdapterCallback = optionAdapterCallback;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return optionList.size();
    }

    @Override
    public Object getItem(int i) {
        return optionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final StringSelectorOptions option = optionList.get(i);

        // Rows are recycled: a new row is inflated only when none is passed in, and its holder is
        // kept in the view tag so later calls skip findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.notification_option_item, null);
            holder = new ViewHolder();
            holder.checkIcon = view.findViewById(R.id.string_selector_check);
            holder.textView = view.findViewById(R.id.string_selector_text_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (toggleStatus) {
            holder.textView.setText(R.string.health_check_text);
            // Selection here is tested as a substring of the selected list's toString text, such
            // as "[A, B]", rather than element by element.
            if(selectedList.toString().contains(option.getName())){
                holder.checkIcon.setVisibility(View.VISIBLE);
                // In the reseller branch the check icon also takes the theme color; in the other
                // branch only the text is recolored and the icon keeps its layout color.
                if(context.getResources().getBoolean(R.bool.RESELLER_APP)&& ResellerInfoModel.hasAppTheme(context)){
                    holder.textView.setTextColor(ResellerInfoModel.getAppThemeCompatible(context));
                    holder.checkIcon.setTextColor(ResellerInfoModel.getAppThemeCompatible(context));
                }else{
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.app_theme_color));
                }

            }else{
                holder.checkIcon.setVisibility(View.GONE);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.main_app_text_color));
            }
            Log.e("updated=>",option.getName());
        } else {
            holder.textView.setText(option.getName());
            holder.textView.setVisibility(View.VISIBLE);

            // In this mode a null selected list leaves every row unselected.
            if (selectedList != null && isContainsElement(option.getName())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                if(context.getResources().getBoolean(R.bool.RESELLER_APP)&& ResellerInfoModel.hasAppTheme(context)){
                    holder.textView.setTextColor(ResellerInfoModel.getAppThemeCompatible(context));
                    holder.checkIcon.setTextColor(ResellerInfoModel.getAppThemeCompatible(context));
                }else{
                    holder.textView.setTextColor(ContextCompat.getColor(context, R.color.app_theme_color));
                }

            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.main_app_text_color));
            }
            // Disabled options hide the check by making it fully transparent and dim the text to
            // half opacity. Enabled rows set both back to full opacity.
            if(!option.isEnable()){
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.main_app_text_color));
                holder.checkIcon.setAlpha(0f);
                holder.textView.setAlpha(.5f);
            }else{
                holder.checkIcon.setAlpha(1f);
                holder.textView.setAlpha(1f);
            }
        }

        return view;

    }

    /**
     * Compares ignoring case, so "motion" matches "Motion". It walks the whole list and returns
     * false when the list is empty.
     */
    public boolean isContainsElement(String element) {
        for (String selectedModel : selectedList) {
            if(element.equalsIgnoreCase(selectedModel.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static class ViewHolder {
        public IconTextView checkIcon;
        public TextView textView;
    }

    /**
     * Both lists are copied into new ArrayLists, so later changes to the caller's lists do not
     * reach the adapter; a null argument throws from addAll.
     */
    public void notifyAdapter(ArrayList<StringSelectorOptions> optionList, ArrayList<String> selectedList) {
        this.selectedList = new ArrayList<>();
        this.optionList=new ArrayList<>();
        this.selectedList.addAll(selectedList);
        this.optionList.addAll(optionList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the option at position with a new StringSelectorOptions built from the text "true"
     * or "false" and the flag true. The position must lie within the list, and no redraw is
     * requested here.
     */
    public void updateSwitch(int position, boolean switchStatus) {
        Log.e("switchStatus=>",switchStatus+"");
        StringSelectorOptions option=new StringSelectorOptions(switchStatus?"true":"false",true);
        optionList.set(position,option);

    }
}
