/*
 * Holds an x and y coordinate, nullable but defaulting to zero.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class Vertice(
        var x: Int? = 0,
        var y: Int? = 0
)
