/*
 * Toggle button tied to an index, whose background is fully opaque when selected and half
 * transparent (alpha 127) otherwise.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.fenvotor.android.view.CCToggleButton;

/**
 * The index is held for callers through getIndex and setIndex and plays no part in drawing.
 */
public class MotionDetectionAreaSelectorButton extends CCToggleButton {
    private int index;

    public MotionDetectionAreaSelectorButton(Context context) {
        super(context);
    }

    public MotionDetectionAreaSelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionDetectionAreaSelectorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getIndex() {
        return index;
    }

    /**
     * Setting a colour replaces the background, so the alpha matching the current selection state
     * is applied again right after.
     */
    public void setColor(int color) {
        setBackgroundColor(color);
        Drawable background = getBackground();
        if (isSelected()) {
            background.setAlpha(255);
        } else {
            background.setAlpha(127);
        }
    }

    public void setIndex(int newIndex) {
        index = newIndex;
    }

    /**
     * Keeps the background alpha in step with the selection state whenever selection changes.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        Drawable background = getBackground();
        if (selected) {
            background.setAlpha(255);
        } else {
            background.setAlpha(127);
        }
    }
}
