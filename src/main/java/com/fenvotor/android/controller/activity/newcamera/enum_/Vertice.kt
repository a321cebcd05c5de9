/*
 * Point of nullable x and y values, each zero unless supplied.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class Vertice(
    var x: Int? = 0,
    var y: Int? = 0
)
