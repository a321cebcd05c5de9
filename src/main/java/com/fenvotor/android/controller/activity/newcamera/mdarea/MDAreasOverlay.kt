package com.fenvotor.android.controller.activity.newcamera.mdarea

import android.content.Context
import android.util.AttributeSet
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.view.camera.CCRegionsOverlay

/**
 * Draws the motion regions of the new MD-area screen over the live image and lets the user draw, move and
 * resize the region of the selected pager page. It works on the list the fragment hands it (the same
 * instance the pager adapter edits), so the fragment's save sends what is drawn here.
 */
class MDAreasOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CCRegionsOverlay(context, attrs, defStyleAttr) {

    private var fragment: NewMDAreasFragment? = null
    private var regions: ArrayList<AnalyticData>? = null

    fun setup(fragment: NewMDAreasFragment, regions: ArrayList<AnalyticData>?) {
        this.fragment = fragment
        this.regions = regions
        invalidate()
    }

    override fun regionCount(): Int = regions?.size ?: 0

    override fun isRegionActive(index: Int): Boolean = regions?.get(index)?.isRegionActive == true

    override fun regionColor(index: Int): Int = regions?.get(index)?.color ?: 0

    override fun regionValues(index: Int): IntArray {
        val region = regions?.get(index)
        return intArrayOf(region?.x0 ?: 0, region?.y0 ?: 0, region?.x1 ?: 0, region?.y1 ?: 0)
    }

    /**
     * A region the user has drawn is one to save, so it is marked enabled as well.
     */
    override fun setRegionValues(index: Int, x0: Int, y0: Int, x1: Int, y1: Int) {
        val region = regions?.get(index) ?: return
        region.x0 = x0
        region.y0 = y0
        region.x1 = x1
        region.y1 = y1
        region.enabled = true
    }
}
