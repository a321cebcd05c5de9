package com.fenvotor.android.controller.activity.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of event thumbnails that only code scrolls (the explorer list pans it every
 * few seconds). It takes no touch gestures, so taps reach the image inside it and vertical drags
 * reach the list.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch, horizontal drags included, to the child image and
        // the parent list.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Because this returns false, the strip handles no gesture and cannot be flung. scrollTo
        // and smoothScrollTo called from code still move it.
        return false;
    }
}
