/*
 * Extends the OK dialog with a confirming button and an optional hint line. The convenience
 * constructor wires the views through initialize, then set fills the texts and stores the
 * completion, and show builds the dialog and hands it to CCDialogFragment. The confirm button
 * calls hide() and reports true. The listener handed to the superclass's set reports false.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCColor;
import com.joanzapata.iconify.widget.IconTextView;

public class CCTwoButtonDialog extends CCOKDialog {

    /**
     * Stored by set and read when the confirm button is clicked; while null, a confirm click
     * reports nothing.
     */
    private CCTwoButtonDialogResult completion;
    private CCTextView hint;
    private IconTextView hintIcon;

    public CCButton okButton;

    public CCTwoButtonDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCTwoButtonDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CCTwoButtonDialog(Context context, String title, String description, String hint, CCTwoButtonDialogResult completion, String cancelTitle, String okTitle) {
        this(context, null);
        // initialize must run before set, which writes into okButton and the hint views it looks
        // up.
        initialize(null);
        set(title, description, hint, completion, cancelTitle, okTitle);
    }

    public static void show(CCFragmentActivity activity, String title, String description, String hint, CCTwoButtonDialogResult completion, String cancelTitle, String okTitle) {
        CCTwoButtonDialog dialog = new CCTwoButtonDialog(activity, title, description, hint, completion, cancelTitle, okTitle);
        CCDialogFragment.Companion.showAlert(activity.getSupportFragmentManager(), dialog);
    }

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        okButton = (CCButton) findViewById(R.id.okButton);
        CCView.resizeHeight(findViewById(R.id.percentRelativeLayout), 50);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide() is called before the callback, so the completion runs after the dialog
                // has been hidden.
                hide();
                if (completion != null) {
                    completion.onComplete(true);
                }
            }
        });
        CCView.resizeText(okButton, 16);
        CCView.skin(okButton, CCView.BorderColor(), CCView.CornerRadius(), 0, 0);

        hintIcon = (IconTextView)this.findViewById(R.id.hintIcon);
        hint = (CCTextView)this.findViewById(R.id.hint);
        // The icon and hint share the body text color at 80% alpha.
        int hintColor = CCColor.adjustAlpha(CCView.BodyTextColor(), 0.8f);
        hintIcon.setTextColor(hintColor);
        hint.setTextColor(hintColor);
    }

    @Override
    public final int layoutRes() {
        return R.layout.cc_two_button_dialog;
    }

    public void set(String title, String description, String hint, final CCTwoButtonDialogResult completion, String cancelTitle, String okTitle) {
        // The superclass gets a listener that captures this method's completion directly and
        // reports false.
        super.set(title, description, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completion != null) {
                    completion.onComplete(false);
                }
            }
        }, cancelTitle);

        okButton.setText(okTitle);

        // Only a null hint hides the icon and text; an empty string still shows both.
        if (hint != null) {
            hintIcon.setVisibility(View.VISIBLE);
            this.hint.setVisibility(View.VISIBLE);
            this.hint.setText(hint);
        } else {
            hintIcon.setVisibility(View.GONE);
            this.hint.setVisibility(View.GONE);
        }

        // Assigned last, after the views have been filled.
        this.completion = completion;
    }
}
