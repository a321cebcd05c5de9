/*
 * Computes the straight-line distance between two integer points with hypot.
 */
package com.fenvotor.android.utilities

import android.graphics.Point

object CCMath {
    fun PointDistance(a: Point, b: Point): Double {
        return Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble())
    }
}
