/*
 * Holds one analytic setting in a mutable data class; its areas list holds AreaData entries, and
 * each field is nullable.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class AnalyticDataApiRequest(

    var areas: ArrayList<AreaData>? = ArrayList(),

    var enabled: Boolean? = false,

    var filters: Any? = null,

    var overlay: Boolean? = false,

    var sensitivity: Int? = null,

    var threshold: Int? = null,

    var type: String? = null

)
