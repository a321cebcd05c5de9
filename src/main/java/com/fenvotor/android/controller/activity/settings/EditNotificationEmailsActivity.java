package com.fenvotor.android.controller.activity.settings;

import android.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

/**
 * Hosts EditNotificationEmailsFragment (opened from the settings list). Its action bar adds an
 * e-mail and deletes the selected ones; the fragment enables the delete action through
 * enableDeleteItem whenever its selection changes.
 */
public class EditNotificationEmailsActivity extends MainAppTemplateActivity {

    private MenuItem deleteMenuItem = null;
    /**
     * Kept so that a selection reported before the menu exists still applies once it is built.
     */
    private boolean deleteEnabled = false;

    @Override
    public void loadUI() {
        super.loadUI();

        EditNotificationEmailsFragment fragment = getEmailsFragment();
        if (fragment == null) {
            fragment = EditNotificationEmailsFragment.newInstance();
            getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
        }
    }

    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
    }

    private EditNotificationEmailsFragment getEmailsFragment() {
        return (EditNotificationEmailsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    public void enableDeleteItem(boolean enable) {
        deleteEnabled = enable;
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(enable);
            deleteMenuItem.setVisible(enable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_emails_menu, menu);
        CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_add_notification_email, R.string.APP_MENU_ADD_CAMERA_FA_ICON, 0);
        deleteMenuItem = CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_delete_notification_email, R.string.DELETE_MENU_ICON_FA, 0);
        enableDeleteItem(deleteEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        EditNotificationEmailsFragment fragment = getEmailsFragment();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_add_notification_email) {
            if (fragment != null) fragment.addNewNotificationEmailClicked();
            return true;
        } else if (id == R.id.action_delete_notification_email) {
            if (fragment != null && deleteEnabled) fragment.deleteNotificationsEmailClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
