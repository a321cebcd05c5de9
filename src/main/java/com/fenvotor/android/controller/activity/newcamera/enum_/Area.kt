/*
 * One area's settings: enabled flag, filters, sensitivity, threshold and vertices, all nullable.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class Area (

	var enabled : Boolean? =false,
	var filters : Any? = null,
	var sensitivity : Int? = 0,
	var threshold : Int? = 0,
	var vertices : List<Vertice>? = ArrayList()
)
