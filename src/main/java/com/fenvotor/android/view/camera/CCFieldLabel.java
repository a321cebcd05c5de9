/*
 * Shows the localized label or descriptor of a camera field and applies that field's layout hints.
 * setFieldLabelText records the field name and identifier and sets the text through
 * localizedTextForFieldName. That method picks the descriptor or label lookup of
 * CCFieldNameLocalizer, using the Model singleton's context. setField separately stores the
 * CameraField and maps its alignment, text size and fixed padding onto the view; the two text
 * paths do not touch each other's state.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.field.CameraField;
import com.fenvotor.android.view.CCTextView;

public class CCFieldLabel extends CCTextView {

    private CameraField field;
    private String fieldName;
    private String identifier;

    public CCFieldLabel(Context context) {
        super(context);
        this.fieldName = null;
        this.identifier = null;
    }

    public CCFieldLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fieldName = null;
        this.identifier = null;
    }

    public CCFieldLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.fieldName = null;
        this.identifier = null;
    }

    /**
     * A null field name yields an empty string without calling the localizer; the context comes
     * from Model.getInstance, not from a view, so this static method needs no view instance.
     */
    public static String localizedTextForFieldName(String fieldName, String identifier, boolean descriptor) {
        if (fieldName == null) {
            return "";
        }
        return descriptor ? CCFieldNameLocalizer.getDescriptor(Model.getInstance().getContext(), fieldName, identifier) : CCFieldNameLocalizer.getLabel(Model.getInstance().getContext(), fieldName, identifier);
    }

    public CameraField getField() {
        return this.field;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * cameraField must be non-null because its alignment is read at once.
     */
    public void setField(CameraField cameraField) {
        this.field = cameraField;
        if (cameraField.getAlign() != null) {
            // The align match is case-sensitive and uses Android Gravity values: 3 is LEFT, 17 is
            // CENTER, 5 is RIGHT; any other string leaves the gravity unchanged.
            if (cameraField.getAlign().equals("LEFT")) {
                setGravity(3);
            } else if (cameraField.getAlign().equals("CENTER")) {
                setGravity(17);
            } else if (cameraField.getAlign().equals("RIGHT")) {
                setGravity(5);
            }
        }
        if (cameraField.getTextSize() != null) {
            // The size string is parsed with Float.valueOf, so a non-numeric value throws
            // NumberFormatException; setTextSize(float) reads the number as scaled pixels.
            setTextSize(Float.valueOf(cameraField.getTextSize()).floatValue());
        }
        // Padding is in raw pixels and applied on every call, whether or not alignment or size was
        // set.
        setPadding(30, 0, 30, 0);
    }

    public void setFieldLabelText(String fieldName, String identifier) {
        setFieldLabelText(fieldName, identifier, false);
    }

    public void setFieldLabelText(String fieldName) {
        setFieldLabelText(fieldName, null);
    }

    public void setFieldLabelText(String fieldName, String identifier, boolean descriptor) {
        this.fieldName = fieldName;
        this.identifier = identifier;
        setText(localizedTextForFieldName(fieldName, identifier, descriptor));
    }
}
