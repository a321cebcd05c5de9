/*
 * A relative layout whose background is the footer theme color. In a reseller build that has a
 * reseller app theme, the reseller color is used instead. The color is set once, when the view is
 * constructed.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCColor;

public class CCFooterView extends RelativeLayout {
    public CCFooterView(Context context) {
        super(context);
        init(context);
    }

    public CCFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both the RESELLER_APP flag and a stored theme must be present; otherwise the footer color
     * resource stays.
     */
    private void init(Context context) {
        int bgColor = CCColor.getColor(context, R.color.app_theme_footer_color);
        if (getContext().getResources().getBoolean(R.bool.RESELLER_APP)) {
            if (ResellerInfoModel.isAppTheme(context)) {
                bgColor = ResellerInfoModel.getAppTheme(getContext());
            }
        }
        this.setBackgroundColor(bgColor);
    }

}
