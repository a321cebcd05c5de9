/*
 * Caps the list's height at 200 dp, scaled by UIMULTIPLIER, unless it is drawn in the layout
 * editor.
 */
package com.fenvotor.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class CCRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RecyclerView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // AT_MOST allows a shorter list. For example, density 2 and multiplier 1 give 200*2+0.5,
        // which truncates to 400 px.
        val measureHeight = if (isInEditMode) heightSpec else MeasureSpec.makeMeasureSpec(convertDiptoPix(), MeasureSpec.AT_MOST)
        super.onMeasure(widthSpec, measureHeight)
    }

    private fun convertDiptoPix(): Int {
        val density = CCView.getScreenDensity()
        return (200 * (CCView.UIMULTIPLIER() * density) + 0.5f).toInt()
    }
}
