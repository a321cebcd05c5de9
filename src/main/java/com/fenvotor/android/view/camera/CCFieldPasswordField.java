/*
 * A CCFieldTextField whose constructors each set a masked password input type, and whose init
 * assigns the two strings for its secure-entry toggle button.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.field.CameraField;

public class CCFieldPasswordField extends CCFieldTextField {

    public CCFieldPasswordField(Context context) {
        super(context);
        // The password variation makes Android mask the typed characters; it needs the text class
        // flag to apply.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public CCFieldPasswordField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public CCFieldPasswordField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * The toggle strings are assigned before super.init, so they are already set while the parent
     * initializes; final keeps subclasses from changing that order.
     */
    @Override
    public final void init(Context context, AttributeSet attrs) {
        setToggleSecureTextEntryButtonOff(R.string.EYE_FA);
        setToggleSecureTextEntryButtonOn(R.string.EYE_SLASH_FA);
        super.init(context, attrs);
    }

    @Override
    public void setAttributes(CameraField field) {
        super.setAttributes(field);
    }
}
