/*
 * Groups the view holders for upgrade center rows. These are a selector row with title, value and
 * chevron, a switch row, a button row, and a snapshot row with nested cards around an image. Each
 * holder only looks up its views by id in its constructor and exposes them as public fields, so
 * the code that uses them does all the binding.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.joanzapata.iconify.widget.IconTextView;

public class ViewHolder_UpgradeCenterItem {

    public static class ViewHolder_UpgradeCenterItem_Selector extends CCRecyclerViewAdapter.CCRecyclerViewHolder{
        public CCTextView title;

        public CCTextView value;

        public IconTextView chevron;

        public ViewHolder_UpgradeCenterItem_Selector(@NonNull View itemView) {
            super(itemView);
            title = (CCTextView) itemView.findViewById(R.id.title);
            value = (CCTextView) itemView.findViewById(R.id.value);
            chevron = (IconTextView) itemView.findViewById(R.id.chevron);
        }
    }

    /**
     * The switch is looked up under the id aSwitch, unlike the toggle id used by the edge analytic
     * toggle row.
     */
    public static class ViewHolder_UpgradeCenterItem_Switch extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        public CCTextView title;

        public CCFieldSwitch aSwitch;

        public ViewHolder_UpgradeCenterItem_Switch(@NonNull View itemView) {
            super(itemView);
            title = (CCTextView) itemView.findViewById(R.id.title);
            aSwitch = (CCFieldSwitch) itemView.findViewById(R.id.aSwitch);
        }
    }

    public static class ViewHolder_UpgradeCenterItem_Button extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        public CCButton button;

        public ViewHolder_UpgradeCenterItem_Button(@NonNull View itemView) {
            super(itemView);
            button = (CCButton) itemView.findViewById(R.id.button);
        }
    }

    /**
     * The outer card, the inner card and the image are each exposed, so the binder can style the
     * two cards and fill the image separately.
     */
    public static class ViewHolder_UpgradeCenterItem_Snapshot extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        public CardView cardOuter;

        public CardView cardInner;

        public ImageView imageView;

        public ViewHolder_UpgradeCenterItem_Snapshot(@NonNull View itemView) {
            super(itemView);
            cardOuter = (CardView) itemView.findViewById(R.id.cardOuter);
            cardInner = (CardView) itemView.findViewById(R.id.cardInner);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

}
