/*
 * A button that applies an app font named in a string resource when it is constructed. In reseller
 * builds that carry a stored theme color, it also recolors itself on every drawable state change.
 * When selected it shows the theme color as background and the app background color as text, and
 * when unselected the roles swap (text uses the compatible theme variant). Otherwise the inherited
 * state handling is left as is.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCUtils;

public class CCToggleButton extends AppCompatButton {

    public CCToggleButton(Context context) {
        super(context);
        setDefaultFont();
    }

    public CCToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultFont();
    }

    public CCToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDefaultFont();
    }

    private void setDefaultFont() {
        // An empty resource string or a null loaded font keeps the default typeface.
        String defaultFont = getContext().getResources().getString(R.string.APP_BUTTON_FONT_NAME_ASSET_FILE);
        if (defaultFont.length() > 0) {
            Typeface typeface = CCUtils.INSTANCE.getFont(getContext(), defaultFont);
            if (typeface != null) {
                this.setTypeface(typeface);
            }
        }
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();

        // Needs both the reseller boolean resource and a stored theme; otherwise nothing is
        // recolored.
        if (getResources().getBoolean(R.bool.RESELLER_APP) && ResellerInfoModel.hasAppTheme(getContext())) {

            boolean selected = false;
            // The position of state_selected in the state array is not fixed, so the array is
            // scanned linearly, stopping at the first match.
            for (int index = 0, numStates = getDrawableState().length; index < numStates; ++index) {
                if (getDrawableState()[index] == android.R.attr.state_selected) {
                    selected = true;
                    break;
                }
            }

            if (selected) {
                this.setBackgroundColor(ResellerInfoModel.getAppTheme(this.getContext()));
                this.setTextColor(ContextCompat.getColor(this.getContext(), R.color.main_app_background_color));
            } else {
                this.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.main_app_background_color));
                // Unselected text uses the compatible theme variant, not the raw theme color used
                // for the selected background.
                this.setTextColor(ResellerInfoModel.getAppThemeCompatible(this.getContext()));
            }

        }
    }
}
