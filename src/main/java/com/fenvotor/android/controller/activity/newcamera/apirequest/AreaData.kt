/*
 * Describes one area by a VerticeData list, which defaults to null rather than to an empty list.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class AreaData(

    var enabled: Boolean? = false,

    var filters: Any? = null,

    var sensitivity: Int? = null,

    var threshold: Int? = null,

    var vertices: List<VerticeData>? = null

)
