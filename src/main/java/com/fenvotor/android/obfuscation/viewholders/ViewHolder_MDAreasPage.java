/*
 * Holds the view references for the button and slider rows of an MD areas page. Both holders look
 * up their widgets by id once, at creation, and expose them as public fields, leaving binding and
 * listeners to the code that uses them.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldSlider;

public class ViewHolder_MDAreasPage {

    public static class ViewHolder_MDAreasPageCell_Button extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        public Button button;

        public ViewHolder_MDAreasPageCell_Button(@NonNull View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }
    }

    /**
     * Slider row with a title label, a value label and a slider, looked up under the same ids as
     * the edge analytic slider row.
     */
    public static class ViewHolder_MDAreasPageCell_Slider extends CCRecyclerViewAdapter.CCRecyclerViewHolder{

        public CCFieldLabel title;

        public CCFieldLabel sliderValue;

        public CCFieldSlider slider;

        public ViewHolder_MDAreasPageCell_Slider(@NonNull View itemView) {
            super(itemView);
            title = (CCFieldLabel) itemView.findViewById(R.id.title);
            sliderValue = (CCFieldLabel) itemView.findViewById(R.id.sliderValue);
            slider = (CCFieldSlider) itemView.findViewById(R.id.slider);
        }
    }

}
