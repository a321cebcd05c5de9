package com.fenvotor.android.controller.activity.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that reports a selection every time one is made, also when the chosen item is the one
 * already selected (a plain Spinner stays silent then). The sort toggles rely on it to store their
 * option when setSelection picks the current item.
 */
public class SpinnerTrigger extends AppCompatSpinner {

    public SpinnerTrigger(Context context) {
        super(context);
    }

    public SpinnerTrigger(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerTrigger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        // This is compared before super runs, because after super.setSelection the positions would
        // always be equal.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // super reports only a changed position, so a reselection is reported here. A change
            // is reported by super alone, never twice.
            triggerItemSelected(position);
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // This must also be read before the call, for the same reason as in the one-argument
        // overload.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            triggerItemSelected(position);
        }
    }

    private void triggerItemSelected(int position) {
        AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null) {
            // The listener runs at once, inside setSelection, with whatever view is selected at
            // that moment.
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
