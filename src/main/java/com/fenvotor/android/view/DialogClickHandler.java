/*
 * Click listener that hides the given CCDialogFragment. Every action value leads to the same
 * hide() call, so action does not change what a click does.
 */
package com.fenvotor.android.view;

import android.view.View;

public final class DialogClickHandler implements View.OnClickListener {
    public final int action;
    public final CCDialogFragment fragment;

    public DialogClickHandler(CCDialogFragment dialogFragment, int action) {
        this.action = action;
        this.fragment = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        CCDialogFragment dialogFragment = this.fragment;
        // All three branches are identical; action is kept as a field but has no effect on the
        // outcome.
        switch (action) {
            case 0:
                dialogFragment.hide();
                return;
            case 1:
                dialogFragment.hide();
                return;
            default:
                dialogFragment.hide();
                return;
        }
    }
}
