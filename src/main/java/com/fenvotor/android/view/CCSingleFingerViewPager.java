/*
 * A CCViewPager that never intercepts multi-touch events. The superclass decides only for events
 * with fewer than two pointers, and any exception it throws is printed and treated as not
 * intercepting.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CCSingleFingerViewPager extends CCViewPager {

    public CCSingleFingerViewPager(Context context) {
        super(context);
    }

    public CCSingleFingerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        try {
            // Short-circuit: with two or more pointers the superclass is not consulted at all.
            result = ev.getPointerCount() < 2 && super.onInterceptTouchEvent(ev);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            result = false;
        }
        return result;
    }
}
