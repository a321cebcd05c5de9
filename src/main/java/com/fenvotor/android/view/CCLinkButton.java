/*
 * A CCButton drawn with underlined text that opts out of the reseller theme.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CCLinkButton extends CCButton {

    public CCLinkButton(Context context) {
        super(context);
        // OR-ing adds the underline flag and keeps existing paint flags such as antialiasing. Each
        // constructor repeats this after super.
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public CCLinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public CCLinkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public final boolean getShouldUseResellerTheme() {
        // Always false, so this button never takes the reseller theme.
        return false;
    }
}
