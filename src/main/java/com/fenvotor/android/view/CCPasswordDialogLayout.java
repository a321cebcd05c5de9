/*
 * Shows a dialog that asks for a single password, with a title, an optional description, an OK
 * button and an indicator button. show creates the view through the one-argument constructor,
 * which runs initialize; set then fills in the texts and the callback, and the view goes to
 * CCDialogFragment. OK stays disabled and half transparent until the field has text. Both buttons
 * call hide and then report to the callback.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;

import java.lang.ref.WeakReference;

public class CCPasswordDialogLayout extends CCDialog {
    private CCTextView titleView;
    private CCTextView descriptionView;
    private CCButton okButton;
    private CCEditText password;

    /**
     * OK reports true with the typed text. The indicator reports false with an empty string.
     */
    public interface onRequestPasswordFinish {
        void onComplete(boolean ok, String password);
    }

    private onRequestPasswordFinish callback;

    /**
     * Only this constructor runs initialize, after the whole constructor chain has finished. The
     * other two constructors only reach the superclass.
     */
    public CCPasswordDialogLayout(Context context) {
        this(context, null);
        this.initialize(null);
    }

    public CCPasswordDialogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCPasswordDialogLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(Configuration newConfig) {
        // Unlike the change dialog, every call here looks up the views and attaches a new watcher
        // and new listeners, whatever newConfig is.
        super.initialize(newConfig);

        // Get Label
        this.titleView = findViewById(R.id.title);
        this.descriptionView = findViewById(R.id.description);
        final CCButton indicatorView = findViewById(R.id.indicator);
        this.okButton = findViewById(R.id.okButton);
        this.password = findViewById(R.id.password);
        View line = findViewById(R.id.line);

        // The button starts disabled at half opacity, which marks it as unusable until text is
        // entered.
        this.okButton.setEnabled(false);
        this.okButton.setAlpha(0.5f);
        this.password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If getText returns null, the enabled state is left unchanged. The alpha line
                // below still brings the opacity in line with it.
                if (password.getText() != null) {
                    okButton.setEnabled(password.getText().toString().length() > 0);
                }
                okButton.setAlpha(okButton.isEnabled() ? 1.0f : 0.5f);
            }
        });

        this.titleView.setTextColor(CCView.BodyTextColor());
        this.descriptionView.setTextColor(CCView.BodyTextColor());

        line.setBackgroundColor(CCView.BorderColor());

        // The listeners reach the layout only through a weak reference. They read callback at
        // click time, so a callback stored later by set is still used.
        final WeakReference<CCPasswordDialogLayout> weakThis = new WeakReference<>(this);
        indicatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // If the layout is gone or has no callback, hide still runs but nothing is
                // reported.
                if (weakThis.get() != null && weakThis.get().callback != null) {
                    weakThis.get().callback.onComplete(false, "");
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (weakThis.get() != null && weakThis.get().callback != null && password.getText() != null) {
                    weakThis.get().callback.onComplete(true, password.getText().toString());
                }
            }
        });

    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_password_dialog;
    }

    public void set(String title, String description, onRequestPasswordFinish callback) {
        // The views are looked up again only when both are null, which happens when initialize has
        // not run.
        if (this.titleView == null && this.descriptionView == null) {
            this.titleView = findViewById(R.id.title);
            this.descriptionView = findViewById(R.id.description);
        }

        this.titleView.setText(title);
        this.descriptionView.setText(description);
        // Nothing here makes the description visible again, so a later set with text leaves it
        // hidden.
        if (this.descriptionView.getText().toString().length() <= 0) {
            this.descriptionView.setVisibility(GONE);
        }
        this.callback = callback;
    }

    static public void show(CCFragmentActivity activity, String title, String description, onRequestPasswordFinish callback) {
        CCPasswordDialogLayout dialog = new CCPasswordDialogLayout(activity);
        dialog.set(title, description, callback);
        CCDialogFragment.Companion.showAlert(activity.getSupportFragmentManager(), dialog);
    }


    // statics
    static public CCEditText getPassword(CCPasswordDialogLayout viewController) { return viewController.password; }
    /**
     * These static accessors expose private fields, with the dialog passed in.
     */
    static public CCButton getOkButton(CCPasswordDialogLayout viewController) { return viewController.okButton; }
    static public onRequestPasswordFinish getCallback(CCPasswordDialogLayout viewController) { return viewController.callback; }
}
