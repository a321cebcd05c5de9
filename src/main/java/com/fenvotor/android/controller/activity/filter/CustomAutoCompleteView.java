/*
 * Provides an autocomplete text field that ignores whatever the user has typed when it filters, so
 * its adapter always gets the full suggestion list. Its three constructors pass straight through
 * to AppCompatAutoCompleteTextView for creation in code, from XML, and with a style attribute.
 */
package com.fenvotor.android.controller.activity.filter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {
    public CustomAutoCompleteView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    // Always filters with empty text so every suggestion is shown
    @Override
    public final void performFiltering(CharSequence charSequence, int i) {
        CharSequence emptyText = "";
        // The key code is passed on unchanged; only the text is replaced.
        super.performFiltering(emptyText, i);
    }
}
