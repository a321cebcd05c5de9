/*
 * Button that carries a string key, set by setFieldKey and read back by getFieldKey, linking it to
 * the field whose value a QR reader should fill.
 */
package com.fenvotor.android.view.camera;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvotor.android.view.CCButton;

public class CCStartQRReaderButton extends CCButton {
    public String fieldKey;

    public CCStartQRReaderButton(Context context) {
        super(context);
    }

    public CCStartQRReaderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCStartQRReaderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getFieldKey()
    {
        return fieldKey;
    }

    public void setFieldKey(String newFieldKey)
    {
        fieldKey = newFieldKey;
    }
}
