/*
 * A CCView panel used as the body of a dialog. It is drawn with the border, rounded corners and
 * background color of CCView's shared style, and is hidden through the CCDialogFragment held in
 * dialogFragment. Its buttons come from CCDialogButton.create. A click finds the dialog through
 * the button's weakDialog, runs the button's callback with the button's data map, and then asks
 * the dialog to hide. The click listener reaches both the button and the dialog through weak
 * references, so it does not keep either of them alive.
 */
package com.fenvotor.android.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.fenvotor.android.CCAndroidLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CCDialog extends CCView {
    /**
     * Starts null and must be assigned before any hide method is called, because every hide
     * forwards to it.
     */
    public CCDialogFragment dialogFragment;

    public interface OnCCDialogButtonClick {
        void onClick(HashMap<String, Object> hashMap);
    }

    public static class CCDialogButtonConfig {
        public final String buttonId;
        public final String text;

        public CCDialogButtonConfig(String buttonId2, String text2) {
            this.buttonId = buttonId2;
            this.text = text2;
        }
    }

    public static class CCDialogButton extends CCButton {
        private OnCCDialogButtonClick callback = null;
        public String buttonId;
        /**
         * Handed to the callback on click, so callers can put values here for the callback to
         * read.
         */
        public HashMap<String, Object> data = new HashMap<>();
        /**
         * Must be set by whatever adds the button to a dialog. While it is unset or its dialog has
         * been collected, clicks do nothing.
         */
        public WeakReference<CCDialog> weakDialog;

        public CCDialogButton(Context context) {
            this(context, (AttributeSet) null);
        }

        public CCDialogButton(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CCDialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public static CCDialogButton create(Context context, String buttonId2, String text, OnCCDialogButtonClick callbackIN) {
            CCDialogButton result = null;
            try {
                ContextThemeWrapper viewContext = new ContextThemeWrapper(context, CCView.ButtonTextStyle());
                CCDialogButton b = new CCDialogButton(viewContext);
                result = b;
                // 17 is Gravity.CENTER and text alignment 1 is TEXT_ALIGNMENT_GRAVITY, so the
                // label is centred according to that gravity.
                b.setGravity(17);
                b.setTextAlignment(1);
                CCView.skin(b, CCView.BorderColor(), CCView.CornerRadius(), 0, 0);
                b.buttonId = buttonId2;
                b.callback = callbackIN;
                b.setText(text);
                CCView.resizeText(b, 16);
                final WeakReference<CCDialogButton> weakButton = new WeakReference<>(b);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeakReference<CCDialog> weakDialog;
                        CCDialogButton button = (CCDialogButton) weakButton.get();
                        if (!(button == null || (weakDialog = button.weakDialog) == null)) {
                            CCDialog dialog = (CCDialog) weakDialog.get();
                            // If canDismiss() is false, the click does nothing at all, callback
                            // included. Otherwise the callback runs before hiding starts.
                            if (dialog != null && dialog.canDismiss()) {
                                getCallback(button).onClick(button.data);
                                dialog.hide(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                            }
                        }
                    }
                });
                return b;
            } catch (Exception e) {
                CCAndroidLog.DEBUG_LOG(e.getMessage());
                return result;
            }
        }

        public static OnCCDialogButtonClick getCallback(CCDialogButton v) {
            return v.callback;
        }
    }

    public CCDialog(Context context) {
        this(context, (AttributeSet) null);
    }

    public CCDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CCDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.dialogFragment = null;
    }

    @Override
    public int layoutRes() {
        return 0;
    }

    /**
     * Subclasses can override this to veto button clicks; the base dialog allows every click.
     */
    public boolean canDismiss() {
        return true;
    }

    @Override
    public void initialize(Configuration newConfig) {
        super.initialize(newConfig);
        setBorderColor(CCView.BorderColor());
        // With screen density 2 and UI multiplier 1, the border is (int)(1 × 3 × 2) = 6 px and the
        // corner radius is (int)(10 × 2 × 1) = 20 px.
        setBorderWidth((int) (CCView.UIMULTIPLIER() * (3.0f * CCView.getScreenDensity())));
        setCornerRadius((int) (10.0f * CCView.getScreenDensity() * CCView.UIMULTIPLIER()));
        setBackgroundColor(CCView.BGColor());
    }

    public void hide(DialogInterface.OnDismissListener onDismiss) {
        this.dialogFragment.hide(onDismiss);
    }

    public void hide1(DialogInterface.OnClickListener onClick) {
        this.dialogFragment.hide1(onClick);
    }

    public void hide() {
        hide((DialogInterface.OnDismissListener) null);
    }
}
