/*
 * Paints a motion-detection area as a tinted background whose look depends on a colour and a
 * selection flag. Each change to either one rebuilds the drawable through updateView.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class MotionDetectionAreaView extends View {
    private int color;
    private boolean selected;

    public MotionDetectionAreaView(Context context) {
        super(context);
    }

    public MotionDetectionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionDetectionAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateView() {
        GradientDrawable drawable = new GradientDrawable();
        if (selected) {
            // A selected area uses alpha 0x88 (136) fill with a solid 1-pixel outline; an
            // unselected area uses alpha 0x32 (50) fill with no outline.
            drawable.setColor(color & 0x88ffffff);
            drawable.setStroke(1, color);
        } else {
            drawable.setColor(color & 0x32ffffff);
        }
        setBackground(drawable);
    }

    public void setColor(int newColor) {
        // The colour's alpha is forced to 0xff, so the masks in updateView alone set the fill
        // transparency, and the outline stays opaque.
        color = 0xff000000 | newColor;
        updateView();
    }

    @Override
    public void setSelected(boolean newSelected) {
        selected = newSelected;
        updateView();
    }
}
