/*
 * Builds a dialog with a title, an optional description, two password fields and a column of
 * buttons. The public static show turns each config into a button that carries the shared password
 * button id, appends a cancel button, builds the dialog through the private constructor and hands
 * it to CCDialogFragment. Text watchers on both fields copy both texts into the data map of each
 * password button and enable those buttons only when both fields hold text. Clicking a password
 * button reads the texts back under the same keys and reports them to the caller's listener. Once
 * the first layout pass is done, every button is sized to the container's width.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCObjectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCPasswordChangeDialog extends CCDialog {

    // Constants
    private static String PASSWORD_CHANGE_VALUE = "PASSWORD_CHANGE_VALUE";
    /**
     * This key and the one above name the entries in each password button's data map where the
     * watchers store the two field texts. The click handler in show reads the texts back under
     * these same keys.
     */
    private static String PASSWORD_CONFIRM_CHANGE_VALUE = "PASSWORD_CONFIRM_CHANGE_VALUE";


    // UI Components
    private CCEditText password;
    private CCEditText password2;
    private LinearLayout buttonContainer;


    /**
     * This id is given to every button made from a config. Only buttons with this id start
     * disabled and receive the field texts. The cancel button gets a null id, so it is skipped and
     * stays enabled.
     */
    private static String BUTTON_TYPE_PASSWORD = "BUTTON_TYPE_PASSWORD";



    /**
     * Only the private constructor sets these three fields. initialize reads all three, so they
     * must be assigned before it runs.
     */
    private String title;
    private String description;
    private List<CCDialogButton> buttons;

    /**
     * The public constructors only chain to the superclass and set no title, description or
     * buttons.
     */
    public CCPasswordChangeDialog(Context context) {
        this(context, null);
    }

    public CCPasswordChangeDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPasswordChangeDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * The fields are stored before initialize(null) because initialize sets the labels from title
     * and description and adds the buttons list to the view.
     */
    private CCPasswordChangeDialog(Context context, String title, String description, List<CCDialogButton> buttons) {
        super(context);

        this.title = title;
        this.description = description;
        this.buttons = buttons;

        this.initialize(null);
    }




    /**
     * A password button reports ok true, the config's own buttonId and both texts. Cancel reports
     * false and nulls.
     */
    public interface OnRequestPasswordChangeFinish {
        void onComplete(boolean ok, String buttonId, String password, String password2);
    }

    @Override
    public boolean canDismiss() {
        // Both fields give up focus before dismissal, and dismissal is never refused.
        password.resignFirstResponder();
        password2.resignFirstResponder();

        return true;
    }

    @Override
    public void initialize(Configuration newConfig) {
        super.initialize(newConfig);

        // A null newConfig marks the first setup. Views are looked up, styled and given watchers
        // only then, so a configuration change does not attach a second watcher. Buttons are set
        // up again on every call.
        if (newConfig == null) {
            // Get Title Label
            CCTextView title = findViewById(R.id.title);
            ConstraintLayout line = findViewById(R.id.line);
            CCTextView description = findViewById(R.id.description);

            password = findViewById(R.id.password);
            password2 = findViewById(R.id.password2);


            buttonContainer = findViewById(R.id.buttonContainer);

            title.setTextColor(CCView.BodyTextColor());
            description.setTextColor(CCView.BodyTextColor());

            line.setBackgroundColor(CCView.BorderColor());


            CCView.skin(password);
            CCView.skin(password2);


            password.setTextColor(CCView.BodyTextColor());
            password2.setTextColor(CCView.BodyTextColor());
            password.setHint(getResources().getString(R.string.password_change_dialog_hint_1));
            password2.setHint(getResources().getString(R.string.password_change_dialog_hint_2));


            CCView.skin(this);

            // Each watcher reads both fields, so typing in either one refreshes both stored
            // values.
            setupEditText(password);
            setupEditText(password2);

            title.setText(this.title);
            description.setText(this.description);
            // An empty or null description leaves no text, so the label is removed from the layout
            // instead of keeping an empty gap.
            if (description.getText().length() <= 0){
                description.setVisibility(GONE);
            }
        }

        // Setup Buttons
        setupButton(buttons);
    }

    private void setupEditText(CCEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the emptiness of the two fields is checked; their contents are never
                // compared here. For example, "abc" and "" disable the buttons, while "abc" and
                // "xyz" enable them.
                if (password.getText() != null && password2.getText() != null) {
                    boolean didEnter = password.getText().length() > 0 && password2.getText().length() > 0;
                    int childCount = buttonContainer.getChildCount();
                    for (int i=0;i<childCount;i++) {
                        // The cast relies on setupButton adding only CCDialogButton children to
                        // the container.
                        CCDialogButton button = CCObjectUtil.uncheckedCast(buttonContainer.getChildAt(i));

                        if (button.buttonId != null && button.buttonId.equals(BUTTON_TYPE_PASSWORD)) {
                            // The texts are rewritten on every edit, so a click always sees the
                            // latest values.
                            button.data.put(getPasswordChangeValue(), password.getText().toString());
                            button.data.put(getPasswordConfirmChangeValue(), password2.getText().toString());
                            button.setEnabled(didEnter);
                        }
                    }
                }
            }
        });
    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_password_change_dialog;
    }

    // Button Configuration

    public void setupButton(List<CCDialogButton> buttons) {
        // Clearing first lets this run again, for example after a configuration change, without
        // adding the same buttons twice.
        buttonContainer.removeAllViews();

        for(CCDialogButton button : buttons) {
            button.weakDialog = new WeakReference<>(this);

            // Set button initial enable state
            if (button.buttonId != null && button.buttonId.equals(BUTTON_TYPE_PASSWORD)) {
                // Password buttons stay disabled until both fields have text. The watcher is the
                // only place that enables them.
                button.setEnabled(false);
            }

            // Add the button to view
            buttonContainer.addView(button);
        }

        // Layout the buttons after View are fully measured
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the sizing runs once per setupButton call.
                // Otherwise every later layout pass would set the layout params again and request
                // another layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Layout Buttons
                layoutButtons();
            }
        });
    }

    /**
     * Each button is given the container's current width, a height of 44 dp and 5 dp of margin
     * above and below. With a density of 2.0, that is 88 px tall with 10 px margins. The width is
     * read when this runs, which is why the call waits for a global layout.
     */
    private void layoutButtons() {
        int childCount = buttonContainer.getChildCount();
        for (int i=0;i<childCount;i++) {
            View button = buttonContainer.getChildAt(i);

            int width = buttonContainer.getWidth();
            float scale = getResources().getDisplayMetrics().density;
            int buffer = (int)(5.0f * scale);
            int height = (int)(44.0f * scale);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.setMargins(0, buffer, 0, buffer);

            button.setLayoutParams(layoutParams);
        }
    }


    // Statics
    private static void show(CCFragmentActivity activity, String title, String description, List<CCDialogButton> buttons) {
        // Create dialog
        CCPasswordChangeDialog dialog = new CCPasswordChangeDialog(activity, title, description, buttons);
        CCDialogFragment.Companion.showAlert(activity.getSupportFragmentManager(), dialog);
    }

    static public void show(CCFragmentActivity activity, String title, String description, List<CCDialogButtonConfig> buttonConfigs, final OnRequestPasswordChangeFinish listener) {
        // Create buttons from configs
        List<CCDialogButton> buttons = new ArrayList<>();
        for(CCDialogButtonConfig config : buttonConfigs) {
            // Every config button gets the same password id, so the listener tells buttons apart
            // by config.buttonId, not by this id.
            CCDialogButton button = CCDialogButton.create(activity, BUTTON_TYPE_PASSWORD, config.text, new OnCCDialogButtonClick() {
                @Override
                public void onClick(HashMap<String, Object> data) {
                    String id = config.buttonId;
                    // These are the texts the watchers stored under the shared keys.
                    String password = (String) data.get(getPasswordChangeValue());
                    String password2 = (String) data.get(getPasswordConfirmChangeValue());
                    listener.onComplete(true, id, password, password2);
                }
            });
            buttons.add(button);
        }

        // Add a cancel button
        CCDialogButton cancelButton = CCDialogButton.create(activity, null, activity.getString(R.string.label_alert_cancel), new OnCCDialogButtonClick() {
            @Override
            public void onClick(HashMap<String, Object> data) {
                listener.onComplete(false, null, null, null);
            }
        });
        // Cancel is added last, so it sits below the config buttons.
        buttons.add(cancelButton);

        // Show Password Change Dialog
        show(activity, title, description, buttons);
    }

    /**
     * These static accessors expose private fields and the button sizing, with the dialog passed
     * in.
     */
    static public String getPasswordChangeValue() { return PASSWORD_CHANGE_VALUE; }
    static public String getPasswordConfirmChangeValue() { return PASSWORD_CONFIRM_CHANGE_VALUE; }
    static public CCEditText getPassword(CCPasswordChangeDialog viewController) { return viewController.password; }
    static public CCEditText getPassword2(CCPasswordChangeDialog viewController) { return viewController.password2; }
    static public LinearLayout getButtonContainer(CCPasswordChangeDialog viewController) { return viewController.buttonContainer; }

    static public String getButtonTypePassword() { return BUTTON_TYPE_PASSWORD; }

    /**
     * Reruns the width-based sizing, for example after the container's width has changed.
     */
    static public void relayoutButtons(CCPasswordChangeDialog viewController) {
        viewController.layoutButtons();
    }

}
