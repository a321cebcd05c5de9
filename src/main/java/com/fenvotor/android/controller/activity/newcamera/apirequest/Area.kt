/*
 * Describes an area by x0, x1, y0 and y1 bounds, which default to zero, plus a list of Vertice
 * points.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

/**
 * Sensitivity and threshold default to -1 here, not null as in AreaData.
 */
data class Area(

    var enabled: Boolean? = false,

    var filters: Any? = null,

    var sensitivity: Int? = -1,

    var threshold: Int? = -1,

    var vertices: ArrayList<Vertice>? = ArrayList(),

    var x0: Int? = 0,

    var x1: Int? = 0,

    var y0: Int? = 0,

    var y1: Int? = 0

)
