package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MeasuredSpinner extends RelativeLayout {
    public MeasuredSpinner(Context context) {
        super(context);
    }

    public MeasuredSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same 4:3 fit as MeasuredFilterView: a 640x600 space becomes 640x480 when measured AT_MOST.
     * The result stays within the offered width and height.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = RelativeLayout.getDefaultSize(0/* the min width */, widthMeasureSpec);
        int height = RelativeLayout.getDefaultSize(0/* the min height */, heightMeasureSpec);
        if (width * 3 < height * 4) {
            height = (width / 4) * 3;
        } else {
            width = (height * 4) / 3;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
