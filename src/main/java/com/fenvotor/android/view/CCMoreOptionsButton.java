/*
 * An AppCompat button with only the standard view constructors and no behavior of its own, so it
 * looks and acts exactly like its superclass.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CCMoreOptionsButton extends AppCompatButton {

    public CCMoreOptionsButton(Context context) {
        super(context);
    }

    public CCMoreOptionsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCMoreOptionsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
