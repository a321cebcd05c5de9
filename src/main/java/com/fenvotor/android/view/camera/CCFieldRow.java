/*
 * A RelativeLayout row container that each constructor gives a transparent background, so whatever
 * lies behind it shows through.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CCFieldRow extends RelativeLayout {

    public CCFieldRow(Context context) {
        super(context);
        init(context);
    }

    public CCFieldRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCFieldRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
