/*
 * Draws one edge-analytic filter row: a coloured rounded square, the analytic's title, and a
 * chevron marking whether it is selected. Selection depends on whether the saved data from
 * getMap() contains the title. Unsupported analytics are dimmed while
 * EdgeAnalyticManager.purchaseStatus is false.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.mixDarker
import com.fenvotor.android.view.CCView
import com.joanzapata.iconify.widget.IconTextView

class EdgeAnalyticFilterCell(itemView : View) : CCRecyclerViewAdapter.CCRecyclerViewHolder(itemView) {

    var square : CCView? = null
    var title : TextView? = null
    var chevron : IconTextView? = null
    var mainLayout : ConstraintLayout? = null

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    init {
        // Views are looked up once here. Any of them may be null if the layout lacks the id, hence
        // the safe calls below.
        square = itemView.findViewById<CCView>(R.id.square)
        title = itemView.findViewById<TextView>(R.id.labelText)
        chevron = itemView.findViewById<IconTextView>(R.id.chevron)
        mainLayout = itemView.findViewById(R.id.mainLayout)

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    fun setup(item: EdgeAnalyticFilterItem?) {
        title?.let { title ->
            title.text = item?.analytic?.title()
            title.setTextColor(CCView.BodyTextColor())
        }

        // Without an analytic the colour falls back to 0, and the border is a darker mix of that
        // same value.
        val color = item?.analytic?.color()?:0
        square?.setBackgroundColor(color)
        square?.setBorderColor(mixDarker(color, 0.6f))
        square?.setBorderWidth(6)
        square?.setCornerRadius(30)

        var savedEventData = getMap()
        Log.e("savedEventsData=>", "" + savedEventData.toString())
        // Enabled means the saved data contains the analytic's title. A null item gives a null
        // title to look up.
        val isEnabled = savedEventData.contains(item?.analytic?.title())
        Log.e("isEnabled=>",""+item?.analytic?.getisSupported() + "=>" + item?.analytic?.title() + "=>" + isEnabled)

        if(isEnabled){
            chevron?.visibility = View.VISIBLE
            title?.setTextColor(CCView.OptionSelectColor())
            chevron?.setTextColor(CCView.OptionSelectColor())
        } else {
            chevron?.visibility = View.INVISIBLE
            title?.setTextColor(CCView.OptionUnSelectColor())
            // The chevron keeps the select colour in both branches, so only its visibility shows
            // the state.
            chevron?.setTextColor(CCView.OptionSelectColor())
        }

        // The support flag is compared as text with "0". A null item or analytic yields null, and
        // equals then returns false, so the row is not dimmed.
        if(item?.analytic?.getisSupported().equals("0")){
            // Dimming overrides the styling above, hiding the chevron even when the analytic is
            // selected.
            if(!EdgeAnalyticManager.purchaseStatus){
                chevron?.visibility = View.INVISIBLE
                title?.setTextColor(CCView.OptionUnSelectColor())
                mainLayout?.alpha = 0.5f;
            }
        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

}
