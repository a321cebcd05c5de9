/*
 * Static color helpers: scale a color's alpha or RGB channels, resolve a color resource against
 * the context's theme, tint a progress bar's spinner and wrap text in a color span over its full
 * length.
 */
package com.fenvotor.android.utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

public class CCColor {
    @ColorInt
    public static int adjustAlpha(@ColorInt int color, float factor) {
        // Only alpha is scaled and rounded, and RGB stays as it was; alpha 128 at factor 0.5
        // becomes 64.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int getColor(Context context, int resourceId){
        if(context!=null) {
            return context.getResources().getColor(resourceId, context.getTheme());
        }
        else {
            // A null context yields 0, a fully transparent color, instead of throwing.
            return 0;
        }
    }

    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        // Alpha is kept and each scaled channel is capped at 255; red 230 at factor 1.2 rounds to
        // 276 and is clamped to 255.
        return Color.argb(a, Math.min(r,255), Math.min(g,255), Math.min(b,255));
    }

    public static void setColor(ProgressBar progressBar, int color) {
        // mutate() gives this bar its own drawable state, so the color filter does not tint other
        // views sharing that drawable.
        Drawable indeterminateThemeSwitchDrawable =  progressBar.getIndeterminateDrawable().mutate();
        indeterminateThemeSwitchDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(indeterminateThemeSwitchDrawable);
    }

    public static SpannableString tintText(Context context, CharSequence text, int colorResource){
        SpannableString tintedText=null;
        if (text != null) {
            tintedText = new SpannableString(text);
            tintedText.setSpan(new ForegroundColorSpan(getColor(context, colorResource)),
                    0, tintedText.length(), 0);
        }
        // Null text gives null; otherwise the span covers every character.
        return tintedText;
    }
}
