/*
 * A CCDialog with a title, a description and one close button. The static show methods build it
 * with the activity's OK label and pass it to CCDialogFragment to display. initialize must run
 * before set, because set writes into the views that initialize looks up. The close button hides
 * the dialog and then calls the optional listener.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;

public class CCOKDialog extends CCDialog {

    /**
     * These fields stay null until initialize has run.
     */
    private CCTextView titleView;
    private CCTextView descriptionView;
    private CCButton closeButton;
    private View.OnClickListener okClickListener;

    public CCOKDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCOKDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CCOKDialog(Context context, String title, String description, View.OnClickListener onClick, String closeButtonLabel) {
        this(context, null);
        // The convenience constructor calls initialize itself so that set below has views to fill.
        // Calling set first would fail on a null titleView.
        initialize(null);
        this.set(title, description, onClick, closeButtonLabel);
    }

    /**
     * The listener is read when the button is clicked, so a later call to set changes what the
     * close button does.
     */
    public static View.OnClickListener getOkClickListener(CCOKDialog okDialog) {
        return okDialog.okClickListener;
    }

    /**
     * Shows the dialog with no listener, so the close button only hides it.
     */
    public static void show(CCFragmentActivity act, String title, String description) {
        CCOKDialog.show(act, title, description, null);
    }

    public static void show(final CCFragmentActivity act, String title, String description, View.OnClickListener onClick) {
        String closeButtonLabel = act.getString(R.string.label_alert_ok);
        CCOKDialog okDialog = new CCOKDialog(act, title, description, onClick, closeButtonLabel);
        CCDialogFragment.Companion.showAlert(act.getSupportFragmentManager(), okDialog);
    }

    @Override
    public void initialize(Configuration configuration) {
        super.initialize(configuration);

        this.titleView = (CCTextView)this.findViewById(R.id.title);
        this.descriptionView = (CCTextView)this.findViewById(R.id.description);
        this.closeButton = (CCButton)this.findViewById(R.id.indicator);
        View line = this.findViewById(R.id.line);

        // Title text size 20, description and button text size 16, divider height 4, with units as
        // defined by CCView.
        CCView.resizeText(this.titleView, 20);
        CCView.resizeHeight(line, 4);
        this.titleView.setTextColor(CCView.BodyTextColor());
        this.descriptionView.setTextColor(CCView.BodyTextColor());
        CCView.resizeText(this.descriptionView, 16);
        line.setBackgroundColor(CCView.BorderColor());

        // The dialog is hidden before the listener runs, and the listener receives the close
        // button as its view.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCOKDialog dialog = CCOKDialog.this;
                dialog.hide();

                if (getOkClickListener(dialog) != null) {
                    getOkClickListener(dialog).onClick(v);
                }
            }
        });

        CCView.skin(this.closeButton, CCView.BorderColor(), CCView.CornerRadius(), 0, 0);
        CCView.resizeText(this.closeButton, 16);
    }

    @Override
    public int layoutRes() {
        return R.layout.cc_ok_dialog;
    }

    /**
     * The listener may be null. The label replaces whatever text the layout gave the button.
     */
    public void set(String title, String description, View.OnClickListener onClick, String closeButtonLabel) {
        this.titleView.setText(title);
        this.descriptionView.setText(description);
        this.okClickListener = onClick;
        this.closeButton.setText(closeButtonLabel);
    }

    /**
     * Callback that reports whether the yes button was chosen.
     */
    public interface CCTwoButtonDialogResult {
        void onComplete(boolean yesButton);
    }
}
