/*
 * Wraps SwipeRefreshLayout so pull-to-refresh only responds to gestures with fewer than two
 * pointers. Each intercepted or handled touch event recomputes the enabled state from the pointer
 * count. A second finger therefore switches the layout off until a later one-finger event switches
 * it back on. A separate hard flag, set through setHARDEnable, keeps it off whatever the finger
 * count, and nested scroll callbacks are dropped while disabled.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CCSingleFingerSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Master switch: while false, neither touch handler ever re-enables the layout.
     */
    private boolean hardEnabled = true;

    public CCSingleFingerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCSingleFingerSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hardEnabled) {
            try {
                // A pinch with getPointerCount() of 2 gives setEnabled(false), so the event is not
                // intercepted.
                setEnabled(ev.getPointerCount() < 2 ? true : false);

                if (isEnabled()) {
                    return super.onInterceptTouchEvent(ev);
                }
            } catch (Exception ignored) {
                // Exceptions from the superclass are printed and swallowed, and the event is then
                // not intercepted.
                ignored.printStackTrace();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // To not send the call to super if disabled.
        if (isEnabled()) {
            super.onStopNestedScroll(target);
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (isEnabled()) {
            super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // && binds before ?:, so the layout is enabled only when the hard flag is on and fewer
        // than two pointers are down.
        setEnabled(hardEnabled && ev.getPointerCount() < 2 ? true : false);
        if (isEnabled()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    /**
     * Sets both the view state and the hard flag, so false also stops later touch events from
     * re-enabling the layout.
     */
    public void setHARDEnable(boolean value) {
        super.setEnabled(value);
        hardEnabled = value;
    }
}
