/*
 * Lets MdAreaPagerAdapter report a region, the chosen button or slider action, and its page index.
 */
package com.fenvotor.android.controller.activity.newcamera.mdarea

import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.controller.activity.newcamera.enum_.MD_AREA_BUTTON_ACTION

interface PagerAdapterCallBack {
    fun setActive(analyticData: AnalyticData, actionStatus: MD_AREA_BUTTON_ACTION, position: Int)
}
