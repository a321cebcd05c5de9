/*
 * Extension helpers for views. Lazy findViewById binding for activities, views and view holders,
 * with an unchecked cast that fails only on first access. Geometry helpers build a view's
 * rectangle and centre from its position, and other helpers move or detach views.
 */
package com.fenvotor.android.utilities

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.view.mosaic.CCMosaic

@Suppress("UNCHECKED_CAST")
fun <T : View?> Activity.bind(@IdRes id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun<T : View?> View.bind(@IdRes id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun<T : View> RecyclerView.ViewHolder.bind(@IdRes id: Int): Lazy<T> =
        lazy { itemView.findViewById<View>(id) as T }

fun Rect.center() = Point().also {
    it.x = centerX()
    it.y = centerY()
}

fun View.center() = rect().center()

fun CCMosaic.ViewHolder.center() = itemView.center()

operator fun Point.plus(anotherPoint: Point) = Point(x + anotherPoint.x, y + anotherPoint.y)

/**
 * When width or height is 0, the layoutParams size is used instead, with negative values counted
 * as 0. For example, x 10, width 0 and layoutParams.width 100 give left 10 and right 110.
 */
fun View.rect() = Rect(x.toInt(), y.toInt(), x.toInt() + if (width == 0) if (layoutParams.width < 0) 0 else layoutParams.width else width, y.toInt() + if (height == 0) if (layoutParams.height < 0) 0 else layoutParams.height else height)

fun CCMosaic.ViewHolder.rect() = itemView.rect()

fun View.removeFromParent(): Boolean {
        return when {
          parent is ViewGroup -> {
            (parent as ViewGroup).removeView(this)
            true
          }
          else -> false
        }
}

fun View.setCenter(center: Point) {
    // Uses the measured size. For example, centre (100, 50) with size 40×20 puts the view at x 80,
    // y 40.
    x = center.x - width * 0.5f
    y = center.y - height * 0.5f
}
