/*
 * A text view that, after each layout pass in a reseller build with a reseller theme, recolors its
 * text with the theme-compatible color from ResellerInfoModel.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;

public class CCIconTextView extends TextView {

    public CCIconTextView(Context context) {
        super(context);
    }

    public CCIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public final void onLayout(boolean b, int i, int i1, int i2, int i3) {
        super.onLayout(b, i, i1, i2, i3);

        if (getContext().getResources().getBoolean(R.bool.RESELLER_APP)) {
            if (ResellerInfoModel.hasAppTheme(getContext())) {
                int destination =ResellerInfoModel.getAppThemeCompatible(getContext());
                this.setTextColor(destination);
            }
        }
    }
}
