/*
 * RelativeLayout that limits its measured size to the largest 4:3 box inside the space offered by
 * its parent.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasuredFilterView extends RelativeLayout {
    public MeasuredFilterView(Context context) {
        super(context);
    }

    public MeasuredFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A minimum of 0 means the offered size is used for both AT_MOST and EXACTLY specs.
        int width = RelativeLayout.getDefaultSize(0/* the min width */, widthMeasureSpec);
        int height = RelativeLayout.getDefaultSize(0/* the min height */, heightMeasureSpec);
        // Compares aspect ratios without division. For 640x600, 1920 < 2400, so height becomes
        // (640 / 4) × 3 = 480. For 800x480, 2400 < 1920 is false, so width becomes 480 × 4 / 3 =
        // 640.
        if (width * 3 < height * 4) {
            height = (width / 4) * 3;
        } else {
            width = (height * 4) / 3;
        }

        // AT_MOST lets the layout and its children end up smaller than the 4:3 box, never larger.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
