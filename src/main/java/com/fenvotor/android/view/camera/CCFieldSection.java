/*
 * A RelativeLayout container that draws a thin colored line along its bottom edge, added as a
 * child view by every constructor.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCColor;

public class CCFieldSection extends RelativeLayout {

    public CCFieldSection(Context context) {
        super(context);
        init(context);
    }

    public CCFieldSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CCFieldSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = new View(context);

        // Full width and 3 pixels tall, since a LayoutParams height is in pixels;
        // ALIGN_PARENT_BOTTOM keeps the line at the bottom as the section grows.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);

        view.setLayoutParams(layoutParams);
        // Uses the app's selected menu tint unless the RESELLER_APP boolean resource is true, in
        // which case it uses the theme color from ResellerInfoModel.
        view.setBackgroundColor(!getContext().getResources().getBoolean(R.bool.RESELLER_APP) ? CCColor.getColor(context, R.color.app_menu_text_tint_color_selected) : ResellerInfoModel.getAppTheme(getContext()));

        addView(view);
    }

}
