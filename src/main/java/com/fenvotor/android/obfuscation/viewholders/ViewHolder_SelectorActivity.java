/*
 * Binds one option row of a selector list: its title, a selected indicator, and title colours that
 * mark the item as selected, enabled or disabled. Text sizes are set once in the constructor,
 * while setup runs for each item shown.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.CCSelectorActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.CCView;
import com.joanzapata.iconify.widget.IconTextView;

public class ViewHolder_SelectorActivity {

    public static class ViewHolder extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        CCTextView vTitle;

        IconTextView vIndicator;

        ConstraintLayout clRoot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vTitle = (CCTextView) itemView.findViewById(R.id.labelText);
            vIndicator = (IconTextView) itemView.findViewById(R.id.indicator);
            clRoot = (ConstraintLayout) itemView.findViewById(R.id.clRoot);
            CCView.resizeText(this.vTitle, 20);
            CCView.resizeText(this.vIndicator, 25);
        }

        /**
         * Selection is checked before enablement, so a selected item takes the selected colour
         * even when it is disabled. The indicator is visible only for selected items. In every
         * case the root's clickability follows item.enabled.
         */
        public void setup(CCSelectorActivity.Item item){

            this.vTitle.setText(item.title());
            if(item.selected){
                this.vIndicator.setVisibility(View.VISIBLE);
                this.vTitle.setTextColor(CCView.OptionSelectColor());
            }else{
                if(!item.enabled){
                    this.vIndicator.setVisibility(View.INVISIBLE);
                    this.vTitle.setTextColor(CCView.OptionDisabledColor());
                }else{
                    this.vIndicator.setVisibility(View.INVISIBLE);
                    this.vTitle.setTextColor(CCView.OptionUnSelectColor());
                }
            }
            // The indicator colour is set on every bind, whatever the item's state.
            this.vIndicator.setTextColor(CCView.OptionSelectColor());
            this.clRoot.setClickable(item.enabled);
        }
    }

}
