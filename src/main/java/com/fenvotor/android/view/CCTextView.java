/*
 * A TextView that, once the superclass has applied its attributes, swaps its typeface for an app
 * font asset. The asset file name is read from string resources, and the variant is chosen from
 * the style the current typeface reports.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

public class CCTextView extends TextView {

    public CCTextView(Context context) {
        super(context);
        setDefaultFont();
    }

    public CCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultFont();
    }

    public CCTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultFont();
    }

    private void setDefaultFont() {

        // Regular is the fallback, and it is also used when no typeface is set.
        int resourceId = R.string.APP_FONT_NAME_ASSET_FILE_REGULAR;

        Typeface tf = getTypeface();
        if(tf != null) {
            // Bold is checked first, so a bold-italic typeface maps to the medium asset, and
            // italic alone maps to the thin one.
            if (tf.isBold()) {
                resourceId = R.string.APP_FONT_NAME_ASSET_FILE_MEDIUM;
            } else if (tf.isItalic()) {
                resourceId = R.string.APP_FONT_NAME_ASSET_FILE_THIN;
            }
        }

        String defaultFont = getContext().getResources().getString(resourceId);
        // An empty resource string keeps the inherited typeface, as does a null result from the
        // font loader.
        if (defaultFont.length() > 0) {
            Typeface tface = CCUtils.INSTANCE.getFont(getContext(), defaultFont);
            if (tface != null) {
                this.setTypeface(tface);
            }
        }
    }
}
