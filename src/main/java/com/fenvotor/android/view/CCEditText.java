/*
 * An edit text that sets a font to match its current typeface style, uses the Done IME action,
 * selects all text on focus, and can show an end icon that switches the text between masked and
 * plain. The icon's two string resource ids come from XML attributes in init, from the setters, or
 * from convertToType. Each setter calls updateToggleButton, which shows the icon and a touch
 * listener only when both ids are nonzero and the input type is exactly password text. Otherwise
 * it removes both. It also keeps its own list of added text watchers so clearTextChangeListeners
 * can remove them all.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CCEditText extends AppCompatEditText {

    /**
     * Zero means no icon; both this and the Off id must be nonzero for the toggle to appear.
     */
    private int toggleSecureTextEntryButtonOn = 0;
    private int toggleSecureTextEntryButtonOff = 0;
    /**
     * Filled only through addTextChangedListener, and holds each distinct watcher once.
     */
    private ArrayList<TextWatcher> mListeners = new ArrayList<>();

    //for code creation to calling this view
    public CCEditText(Context context) {
        super(context);
        init(context, null);
    }

    //for view hierarchy inflation
    public CCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CCEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Static entry point that toggles masking on the given field, as if its icon had been tapped.
     */
    public static void toggleSecureTextFromButton(CCEditText tx) {
        tx.onToggleSecureTextButtonClick();
    }

    /**
     * Builds the icon drawable from the text of the given string resource, tinted with the hint
     * color resource, through CCUtils.
     */
    private Drawable getFADrawable(final int resID) {
        final String fontAwesome = getContext().getResources().getString(resID);
        return CCUtils.INSTANCE.createAwesomeMenuIcon(getContext(), fontAwesome, R.color.hintcolor);
    }

    // switch between showing the entered text as *'s and as plain text
    private void onToggleSecureTextButtonClick() {
        // A non-null transformation method means the text is masked, so it is cleared to show
        // plain text or a password method is set to mask it. The icon is then redrawn to match the
        // new state.
        setTransformationMethod(secureTextEntryEnabled() ? null : new PasswordTransformationMethod());
        updateToggleButton();
    }

    private boolean secureTextEntryEnabled() {
        return getTransformationMethod() != null;
    }

    /**
     * Bold wins over italic, so a bold-italic typeface gets the medium font, an italic one the
     * thin font and any other the regular font. An empty font name or a null result from getFont
     * keeps the current typeface.
     */
    private void setDefaultFont() {
        String font = getContext().getResources().getString(R.string.APP_FONT_NAME_ASSET_FILE_REGULAR);
        Typeface typeface = getTypeface();
        if (typeface != null) {
            if (typeface.isBold()) {
                font = getContext().getResources().getString(R.string.APP_FONT_NAME_ASSET_FILE_MEDIUM);
            } else if (typeface.isItalic()){
                font = getContext().getResources().getString(R.string.APP_FONT_NAME_ASSET_FILE_THIN);
            }
        }
        if (font.length() > 0) {
            typeface = CCUtils.INSTANCE.getFont(getContext(), font);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    private void setRightDrawable(Drawable image) {
        this.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, image, null);
    }

    /**
     * The input type must equal text class plus password variation exactly, so a type with an
     * extra flag such as no-suggestions, or a number password, gets no toggle.
     */
    private boolean shouldShowSecureTextToggle() {
        int inputType = getInputType();
        boolean result = (inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT ) );
        return result;
    }

    /**
     * Runs on every id change and every toggle. While masked it shows the Off icon, while plain
     * the On icon. Input type changes made outside convertToType do not rerun it.
     */
    private void updateToggleButton() {
        boolean showToggleButton = toggleSecureTextEntryButtonOff > 0 && toggleSecureTextEntryButtonOn > 0;
        if (showToggleButton && shouldShowSecureTextToggle()) {
            setRightDrawable(getFADrawable(secureTextEntryEnabled() ? toggleSecureTextEntryButtonOff : toggleSecureTextEntryButtonOn));
            final CCEditText editText = this;
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the up event inside the icon area is consumed. All other touches return
                    // false, so normal cursor and selection handling goes on.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Touch position is compared in view coordinates against the view's
                        // width, so the hit area matches the icon wherever the view is placed.
                        int Right = editText.getWidth();
                        Drawable[] drawables = editText.getCompoundDrawables();
                        // Index 2 of the left, top, right and bottom array is the right drawable.
                        if (drawables.length > 2) {
                            Drawable Y_PIC = drawables[2];
                            boolean inBounds = (Y_PIC != null && event.getX() >= (Right - Y_PIC.getBounds().width()));

                            if (inBounds) {
                                toggleSecureTextFromButton(CCEditText.this);
                                // Lets the view's click handling run after the toggle.
                                v.performClick();
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            setRightDrawable(null);
            setOnTouchListener(null);
        }
    }

    // Override this method if not calling super for performClick()
    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        return result;
    }

    // Helpers
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        // mListeners is null while the superclass constructor runs, because field initializers run
        // after it. A watcher added from there reaches super but is not tracked.
        if (watcher != null && mListeners != null && !mListeners.contains(watcher)) {
            mListeners.add(watcher);
        }
    }

    /**
     * Removes from the view only the watchers recorded in mListeners, then empties the list.
     */
    public void clearTextChangeListeners() {
        Iterator<TextWatcher> itr = mListeners.iterator();
        while (itr.hasNext()) {
            TextWatcher watcher = itr.next();
            super.removeTextChangedListener(watcher);
        }
        mListeners.clear();
    }

    /**
     * Enum values with no case leave the field unchanged.
     */
    public void convertToType(CCTextfieldDialog.TextFieldDialogType type) {
        switch (type) {
            case TEXTFIELD_DIALOG_TYPE_DEFAULT: {
                // Person-name variation is set with the text class, and the toggle ids are zeroed
                // so no icon is shown.
                this.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
                setToggleSecureTextEntryButtonOn(0);
                setToggleSecureTextEntryButtonOff(0);
            } break;
            case TEXTFIELD_DIALOG_TYPE_PASSWORD: {
                // The input type is set before the icon ids, so the updateToggleButton calls in
                // the setters already see the password type.
                this.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT );
                setToggleSecureTextEntryButtonOff(R.string.EYE_FA);
                setToggleSecureTextEntryButtonOn(R.string.EYE_SLASH_FA);
            } break;
        }
    }

    /**
     * Called from every constructor. The font is applied before XML attributes are read, and the
     * toggle ids stay zero unless the attributes are present.
     */
    public void init(Context context,  AttributeSet attrs) {
        setFocusableInTouchMode(true);
        setFocusable(true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setDefaultFont();
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CCEditText, 0, 0);
            try {
                int on_res = R.styleable.CCEditText_toggleSecureTextEntryButtonOn;
                if (a.hasValue(on_res)) {
                    toggleSecureTextEntryButtonOn = a.getResourceId(on_res, 0);
                }
                int off_res = R.styleable.CCEditText_toggleSecureTextEntryButtonOff;
                if (a.hasValue(off_res)) {
                    toggleSecureTextEntryButtonOff = a.getResourceId(off_res, 0);
                }
            } finally {
                // The typed array is recycled in finally, so it is released even if reading an
                // attribute throws.
                a.recycle();
            }
        }
        // Passing the fields back through the setters makes updateToggleButton run with the values
        // read from XML.
        setToggleSecureTextEntryButtonOff(toggleSecureTextEntryButtonOff);
        setToggleSecureTextEntryButtonOn(toggleSecureTextEntryButtonOn);
        this.setSelectAllOnFocus(true);
    }

    /**
     * Hides the soft keyboard for this view's window and returns whether the input method manager
     * reported hiding it.
     */
    public boolean resignFirstResponder() {
        CCEditText tx = this;
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean result = imm.hideSoftInputFromWindow(tx.getWindowToken(), 0);
        return result;
    }

    public void setToggleSecureTextEntryButtonOff(int toggleSecureTextEntryButtonOff) {
        this.toggleSecureTextEntryButtonOff = toggleSecureTextEntryButtonOff;
        updateToggleButton();

    }

    public void setToggleSecureTextEntryButtonOn(int toggleSecureTextEntryButtonOn) {
        this.toggleSecureTextEntryButtonOn = toggleSecureTextEntryButtonOn;
        updateToggleButton();
    }

    public void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, for example through
        // resignFirstResponder.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
