/*
 * A button bound to a CameraButton model. setAttributes stores the model, asks
 * CCFieldNameLocalizer for text built from its name and identifier, and shows that text. getText
 * is overridden to return the stored string instead of the displayed text, and getActions reads
 * from the stored model, so both depend on setAttributes having run.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.model.camera.field.CameraButton;
import com.fenvotor.android.model.camera.field.CameraButtonAction;
import com.fenvotor.android.view.CCButton;

import java.util.List;

public class CCFieldButton extends CCButton {

    private CameraButton button;
    private String text;

    public CCFieldButton(Context context) {
        super(context);
    }

    public CCFieldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCFieldButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The button field starts as null, so calling this before setAttributes throws
     * NullPointerException.
     */
    public List<CameraButtonAction> getActions() {
        return this.button.getActions();
    }

    public CameraButton getButtonField() {
        return this.button;
    }

    /**
     * Returns null until setAttributes has stored the localized text.
     */
    @Override
    public String getText() {
        return this.text;
    }

    public void setAttributes(CameraButton button) {
        this.button = button;
        String buttonText = CCFieldNameLocalizer.getButtonText(getContext(), button.getName(), button.getIdentifier());
        this.text = buttonText;
        setText(buttonText);
    }
}
