package com.fenvotor.android.controller.activity.timeline;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner of the timeline scale that knows whether its drop-down is open: it counts as opened from
 * the tap that opens the list until the window gets focus back, which happens when the list closes.
 * The timeline leaves its media alone while the list is open.
 */
public class TimelineToggleSpinner extends AppCompatSpinner {

    private boolean opened = false;

    public TimelineToggleSpinner(Context context) {
        super(context);
    }

    public TimelineToggleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineToggleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Set on the tap, not on a selection, so a list closed without a pick still counts as
        // opened until focus returns.
        opened = true;
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Only regaining focus clears the flag; losing focus while the list is open leaves it set.
        if (opened && hasWindowFocus) {
            opened = false;
        }
    }

    public boolean hasBeenOpened() {
        return opened;
    }
}
