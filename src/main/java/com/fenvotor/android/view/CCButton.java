/*
 * A Button that loads a typeface, named by an asset path in a string resource, in each of its
 * constructors. In a reseller build that has a stored theme, it repaints its background with the
 * theme color every time its drawable state changes. Disabling it also dims it to half opacity.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCUtils;

public class CCButton extends Button {
    /**
     * Every constructor sets this to true. Setting it to false stops the reseller color from being
     * applied on later state changes.
     */
    public boolean shouldUseResellerTheme;

    public CCButton(Context context) {
        super(context);
        this.shouldUseResellerTheme = true;
        setDefaultFont();
    }

    public CCButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shouldUseResellerTheme = true;
        setDefaultFont();
    }

    public CCButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.shouldUseResellerTheme = true;
        setDefaultFont();
    }

    private void setDefaultFont() {
        String fontAssetPath = getContext().getResources().getString(R.string.APP_BUTTON_FONT_NAME_ASSET_FILE);
        // An empty resource string skips font loading and keeps the default typeface, and so does
        // a null font returned by CCUtils.
        if (fontAssetPath.length() > 0) {
            Typeface button_font = CCUtils.INSTANCE.getFont(getContext(), fontAssetPath);
            if (button_font != null) {
                setTypeface(button_font);
            }
        }
    }

    public boolean getShouldUseResellerTheme() {
        return this.shouldUseResellerTheme;
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        // All three conditions must hold. The color is reapplied on every press or focus change,
        // replacing whatever background that state would otherwise show.
        if (getShouldUseResellerTheme() && getResources().getBoolean(R.bool.RESELLER_APP) && ResellerInfoModel.hasAppTheme(getContext())) {
            setBackgroundColor(ResellerInfoModel.getAppTheme(getContext()));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1.0f : 0.5f);
    }
}
