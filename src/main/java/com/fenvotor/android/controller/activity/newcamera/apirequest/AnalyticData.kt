package com.fenvotor.android.controller.activity.newcamera.apirequest

import com.fenvotor.android.controller.activity.newcamera.enum_.MD_AREA_BUTTON_ACTION
import com.fenvotor.android.utilities.CCUtils

/**
 * Motion detection settings and one editable region; every field is nullable and has a default, so
 * a partial payload still builds an instance.
 */
data class AnalyticData(
    /* @property {array}  [areas] The motion areas. */
    var areas: ArrayList<Area>? = arrayListOf(),

    /* @property {boolean} [enabled=false] Whether motion detection is enabled. */
    var enabled: Boolean? = false,

    /* @property {object} [filters] The motion detection filters. */
    var filters: Filters? = Filters(),

    /* @property {boolean} [overlay=false] Whether motion detection markers are shown. */
    var overlay: Boolean? = false,

    /* @property {number} [sensitivity=-1] The sensitivity of the motion detector. */
    var sensitivity: Int? = -1,

    /* @property {number} [threshold=-1] The area threshold of the motion detector. */
    var threshold: Int? = -1,

    var type: String? = null,
    var color: Int? = 0,
    var x0: Int? = 0,
    var x1: Int? = 0,
    var y0: Int? = 0,
    var y1: Int? = 0,

    var isRegionActive: Boolean? = false,
    var isLocalAdd: Boolean? = false,
    var regionAction: MD_AREA_BUTTON_ACTION? = MD_AREA_BUTTON_ACTION.NONE,
    var isSensitivityHandleGlobally : Boolean? = true,
    var isThresholdHandleGlobally: Boolean? = true
) {
    /**
     * Returns the position unchanged and reads no state of this object.
     */
    fun activeRegion(position: Int): Int {
        return position
    }

    /**
     * Returns the region color with its alpha replaced by the given value; a null color falls back
     * to 0.
     */
    fun colorWithAlpha(alpha: Float): Int {
        return CCUtils.adjustAlpha(color ?: 0, alpha)
    }
}
