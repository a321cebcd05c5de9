/*
 * Routes a view click to a static handler on AccountManagementActivity, passing the stored
 * activity and the clicked view; the type fixed at construction picks which handler runs.
 */
package app.settings.callbacks;

import android.view.View;

import com.fenvotor.android.controller.activity.settings.management.AccountManagementActivity;

public final class AccountManagementClickListener implements View.OnClickListener {
    public final int type;
    public final AccountManagementActivity your_view;

    public AccountManagementClickListener(AccountManagementActivity accountManagementActivity, int type) {
        this.type = type;
        this.your_view = accountManagementActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountManagementActivity.onPrimaryClick(this.your_view, view);
                return;
            // Any type other than 0, not just 1, goes to the secondary handler.
            default:
                AccountManagementActivity.onSecondaryClick(this.your_view, view);
                return;
        }
    }
}
