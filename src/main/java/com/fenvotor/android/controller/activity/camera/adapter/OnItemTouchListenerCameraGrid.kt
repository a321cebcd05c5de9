package com.fenvotor.android.controller.activity.camera.adapter

import android.content.Context
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

/**
 * Gestures of the camera grid: a tap on a cell, a two-finger pinch (reported as the change of the
 * distance between the fingers in dp, positive when they spread) and a long press that then pans
 * with the finger (reported as the translation from where the press began).
 *
 * While disabled no tap, pinch or long press starts; the end of a long press that has begun is
 * still reported, so the grid can finish it once its animation is over.
 */
class OnItemTouchListenerCameraGrid(
    context: Context,
    private val recyclerView: WeakReference<out RecyclerView?>,
    private val listener: OnItemClickListener
) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onPinchBegin()
        fun onPinchChange(pinch: Float)
        fun onPinchEnd()
        fun onHandleLongPressPanBegin(beginPt: Point, view: View?, position: Int)
        fun onHandleLongPressPanChanged(translate: Point)
        fun onHandleLongPressPanEnded()
    }

    /**
     * Changed only through setEnable.
     */
    var isEnabled: Boolean = true
        private set

    /**
     * Pixels per dp. Pinch changes are divided by it so the same finger movement gives the same
     * value on every screen.
     */
    private val density: Float = context.resources.displayMetrics.density
    private var longPressing = false
    private var pinching = false
    /**
     * Raw screen coordinates of where the press began. The pan is measured from them, so the grid
     * moving under the finger does not shift the translation.
     */
    private var longPressRawX = 0f
    private var longPressRawY = 0f

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap that ends a pinch is not taken as a tap on a cell.
            if (isEnabled && !pinching) {
                val rv = recyclerView.get() ?: return false
                val child = rv.findChildViewUnder(e.x, e.y) ?: return false
                val position = rv.getChildAdapterPosition(child)
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(child, position)
                    return true
                }
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {
            if (isEnabled && !pinching) {
                val rv = recyclerView.get() ?: return
                val child = rv.findChildViewUnder(e.x, e.y) ?: return
                val position = rv.getChildAdapterPosition(child)
                // Only a press on a cell with an adapter position starts a pan.
                if (position != RecyclerView.NO_POSITION) {
                    longPressing = true
                    longPressRawX = e.rawX
                    longPressRawY = e.rawY
                    listener.onHandleLongPressPanBegin(Point(e.x.toInt(), e.y.toInt()), child, position)
                }
            }
        }
    })

    private val scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Together with the pinching check in onLongPress, this lets at most one of pinch and
            // long press run at a time.
            if (!isEnabled || longPressing) {
                return false
            }
            pinching = true
            listener.onPinchBegin()
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Example: fingers going from 300 px to 330 px apart at density 2 report (330 - 300) /
            // 2 = 15; closing them gives a negative value.
            listener.onPinchChange((detector.currentSpan - detector.previousSpan) / density)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            pinching = false
            listener.onPinchEnd()
        }
    })

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }

    private fun handle(e: MotionEvent) {
        // During a long press the scale detector gets no events, so a second finger cannot drive a
        // pinch.
        if (!longPressing) {
            scaleGestureDetector.onTouchEvent(e)
        }
        gestureDetector.onTouchEvent(e)
        if (longPressing) {
            when (e.actionMasked) {
                // Moves are dropped while disabled, but up and cancel still end the pan, so every
                // begun pan gets its ended call.
                MotionEvent.ACTION_MOVE -> if (isEnabled) {
                    listener.onHandleLongPressPanChanged(Point((e.rawX - longPressRawX).toInt(), (e.rawY - longPressRawY).toInt()))
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    longPressing = false
                    listener.onHandleLongPressPanEnded()
                }
            }
        }
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        handle(e)
        // Once a long press or a pinch has started, the grid gets the rest of the gesture instead
        // of scrolling.
        return longPressing || pinching
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        handle(e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
