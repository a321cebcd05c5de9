/*
 * Builds a modal dialog with a title, an optional description, one text field and a set of
 * buttons, shown through CCDialogFragment. The public show overloads wrap each caller-supplied
 * button config in a CCDialogButton tagged with BUTTON_TYPE_DISABLE_IF_EMPTY and then append an
 * untagged cancel button. The private constructor inflates and skins the views, adds the buttons
 * and sets the field up for plain or password entry. A text watcher keeps every tagged button
 * disabled while the trimmed text is empty and copies the text into the button's data map. Each
 * config button's click callback reads that map to report the entered value to the completion.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.utilities.CCUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCTextfieldDialog extends CCDialog {
    public enum TextFieldDialogType{
        TEXTFIELD_DIALOG_TYPE_DEFAULT,
        TEXTFIELD_DIALOG_TYPE_PASSWORD;
    }

    /**
     * Key under which the watcher stores the field text in each tagged button's data map, and from
     * which the click callback reads it.
     */
    private static String TEXTFIELD_DIALOG_VALUE = "TEXTFIELD_DIALOG_VALUE";
    /**
     * Id shared by all caller-supplied buttons; it marks the buttons that depend on non-empty
     * input, while cancel has a null id and is never disabled.
     */
    private static String BUTTON_TYPE_DISABLE_IF_EMPTY = "BUTTON_TYPE_DISABLE_IF_EMPTY";

    private CCTextView title;
    private CCTextView textView;
    private CCEditText editText;
    private LinearLayout buttonContainer;

    private View line;

    public CCTextfieldDialog(Context context) {
        this(context, null);
    }

    public CCTextfieldDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCTextfieldDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Order matters: initialize must look up the child views before setupButton adds to
     * buttonContainer and before any text, hint or listener is set.
     */
    private CCTextfieldDialog(Context context, String titleText, String descriptionText, List<CCDialogButton> btns, String defaultText, TextFieldDialogType textFieldDialogType, String hintText){
        super(context);
        initialize(null);
        setupButton(btns);

        CCView.resizeText(title, 20);
        title.setText(titleText);
        textView.setText(descriptionText);
        // An empty description hides its view so it takes no space.
        if (textView.getText().length() <= 0) {
            textView.setVisibility(View.GONE);
        }

        // set default text
        if(CCUtils.INSTANCE.IS_DEBUG() == true && defaultText != null) {
            // Default text is only applied when CCUtils reports debug mode. It is set before the
            // watcher is added, so it does not enable the tagged buttons.
            editText.setText(defaultText);
        }

        switch (textFieldDialogType){
            case TEXTFIELD_DIALOG_TYPE_PASSWORD:
                editText.setHint(R.string.label_camera_wireless_ssid_password_placeholder);
                // Password mode uses its own fixed hint resource and gives the CCEditText the pair
                // of toggle resources.
                editText.setInputType(EditorInfo.IME_ACTION_NONE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setToggleSecureTextEntryButtonOff(R.string.EYE_FA);
                editText.setToggleSecureTextEntryButtonOn(R.string.EYE_SLASH_FA);
                break;
            case TEXTFIELD_DIALOG_TYPE_DEFAULT:
                // A null hint becomes empty before it reaches setHint.
                if(hintText == null){
                    hintText = "";
                }
                editText.setHint(hintText);
                editText.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
                editText.setToggleSecureTextEntryButtonOn(0);
                editText.setToggleSecureTextEntryButtonOff(0);
                break;
            default:
                break;
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input counts as empty: "  " keeps the tagged buttons
                // disabled, while " a" enables them.
                boolean textfeildIsNotEmpty = editText.getText().toString().trim() != null && editText.getText().toString().trim().length() > 0;
                for (int i = 0 ; i < buttonContainer.getChildCount() ; i++) {
                    // Every child of buttonContainer is cast to CCDialogButton, so only such
                    // buttons may be added to the container.
                    CCDialogButton button = (CCDialogButton) CCObjectUtil.uncheckedCast(buttonContainer.getChildAt(i));
                    if (button.buttonId != null && button.buttonId.equals(BUTTON_TYPE_DISABLE_IF_EMPTY)) {
                        button.setEnabled(textfeildIsNotEmpty);
                        // The untrimmed text is stored on every change, so a clicked button's data
                        // holds the latest value.
                        button.data.put(TEXTFIELD_DIALOG_VALUE, editText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Delegates with an empty hint.
     */
    public static void show(final CCFragmentActivity activity, final String titleText, final String descriptionText, final List<CCDialogButtonConfig> btns,
                            final String defaultText, final TextFieldDialogType textFieldDialogType, final onTextfieldDialogFinish completion) {
        show(activity, titleText, descriptionText, btns, defaultText, textFieldDialogType, "", completion);
    }

    /**
     * Takes ready-built buttons; the public overloads build them from configs.
     */
    private static void show(final CCFragmentActivity activity, final String titleText, final String descriptionText, final List<CCDialogButton> btns,
                             final String defaultText, final TextFieldDialogType textFieldDialogType, final String hintText){
        CCTextfieldDialog dialog = new CCTextfieldDialog(activity, titleText, descriptionText, btns, defaultText, textFieldDialogType, hintText);
        CCDialogFragment.Companion.showAlert(activity.getSupportFragmentManager(), dialog);
    }

    public static void show(final CCFragmentActivity activity, final String titleText, final String descriptionText, final List<CCDialogButtonConfig> btns,
                         final String defaultText, final TextFieldDialogType textFieldDialogType, final String hintText,
                         final onTextfieldDialogFinish completion) {
        List<CCDialogButton> dialogBtns = new ArrayList<>();
        for (final CCDialogButtonConfig btn : btns) {
            // Each config becomes a button with the shared tag as its id, so the config's own
            // buttonId survives only in this closure and goes back to the caller as buttonValue.
            dialogBtns.add(CCDialogButton.create(activity, BUTTON_TYPE_DISABLE_IF_EMPTY, btn.text, new OnCCDialogButtonClick() {
                @Override
                public void onClick(HashMap<String, Object> data) {
                    String buttonValue = btn.buttonId;
                    String value = (String) data.get(TEXTFIELD_DIALOG_VALUE);
                    completion.onComplete(true, buttonValue, value);
                }
            }));
        }
        // add in the cancel button
        dialogBtns.add(CCDialogButton.create(activity, null, activity.getString(R.string.label_alert_cancel), new OnCCDialogButtonClick() {
            @Override
            public void onClick(HashMap<String, Object> data) {
                // Cancel reports failure with null button value and text.
                completion.onComplete(false, null, null);
            }
        }));

        show(activity, titleText, descriptionText, dialogBtns, defaultText, textFieldDialogType, hintText);
    }

    /**
     * Shortest overload: plain text entry with an empty hint.
     */
    public static void show(final CCFragmentActivity activity, final String titleText, final String descriptionText, final List<CCDialogButtonConfig> btns, final String defaultText, final onTextfieldDialogFinish completion) {
        show(activity, titleText, descriptionText, btns, defaultText, TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT, completion);
    }

    @Override
    public boolean canDismiss() {
        // Takes focus away from the field first; dismissal is never refused.
        editText.resignFirstResponder();
        return true;
    }

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        title = (CCTextView)findViewById(R.id.title);
        textView = (CCTextView)findViewById(R.id.description);
        editText = (CCEditText)findViewById(R.id.editText);
        buttonContainer = (LinearLayout) findViewById(R.id.buttonContainer);

        line = findViewById(R.id.line);

        title.setTextColor(CCView.BodyTextColor());
        textView.setTextColor(CCView.BodyTextColor());
        line.setBackgroundColor(CCView.BorderColor());
        CCView.skin(editText);
        editText.setTextColor(CCView.BodyTextColor());
        int baseColor = CCView.BodyTextColor();
        // The hint uses the body text color at half alpha.
        editText.setHintTextColor(CCColor.adjustAlpha(baseColor, 0.5f));

        CCView.resizeHeight(line, 4);
        CCView.skin(this);

        CCView.resizeText(textView, 16);
        CCView.resizeText(editText, 20);
    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_textfield_dialog;
    }

    public void setupButton(List<CCDialogButton> btns) {
        for (CCDialogButton btn : btns) {
            // A weak back-reference lets each button reach its dialog without keeping it alive.
            btn.weakDialog = new WeakReference<>(this);
            if (btn.buttonId != null && btn.buttonId.equals(BUTTON_TYPE_DISABLE_IF_EMPTY)) {
                // Tagged buttons start disabled, and only a later text change can enable them.
                btn.setEnabled(false);
            }
            buttonContainer.addView(btn);
        }

        // Button sizes depend on the container width, which is known only after layout, so sizing
        // waits for the first global layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run once rather than on every
                // layout pass.
                CCTextfieldDialog.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                CCTextfieldDialog.this.layoutButtons();
            }
        });
    }

    private void layoutButtons() {
        for (int i = 0 ; i < buttonContainer.getChildCount() ; i++) {
            View view = buttonContainer.getChildAt(i);

            // Each button gets the full container width.
            int width = buttonContainer.getWidth();
            // Height is 50 dp scaled by CCView's UI multiplier: a multiplier of 1 at density 2
            // gives 100 px, with 10 px margins above and below.
            int height = (int)(CCView.UIMULTIPLIER() * 50.0f * getResources().getDisplayMetrics().density);
            int padding = (int)(5.0f * getResources().getDisplayMetrics().density);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(0, padding, 0, padding);
            view.setLayoutParams(params);
        }
    }

    /**
     * success is true for a config button, with that config's buttonId and the field text; cancel
     * sends false with both values null.
     */
    public interface onTextfieldDialogFinish {
        void onComplete(boolean success, String buttonValue, String value);
    }

}
