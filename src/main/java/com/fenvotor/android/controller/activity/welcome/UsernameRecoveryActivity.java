/*
 * Runs a screen where the user enters an email address to have their username sent to them.
 * Tapping submit validates the address, shows a spinner and starts a UsernameRemindDataTask with
 * this activity as its listener. onUsernameRemindComplete then hides the spinner and either
 * returns to LoginActivity on success or shows an alert describing the failure. The showProgress
 * flag is shared state, so onResume can restore the spinner. The single task reference is
 * cancelled before a new request starts and when the activity is destroyed.
 */
package com.fenvotor.android.controller.activity.welcome;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.user.UsernameRemindDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;

public class UsernameRecoveryActivity extends CCFragmentActivity
        implements UsernameRemindDataTask.UsernameRemindDataTaskListener {
    static private final String TAG = UsernameRecoveryActivity.class.getSimpleName();
    /**
     * Applied through a LengthFilter in onCreate, so typed or pasted text beyond 100 characters is
     * cut off.
     */
    private static final int EMAIL_MAX_LENGTH = 100;

    // UI references
    private EditText emailView = null;
    /**
     * Last spinner state requested, kept so onResume can reapply it when the activity returns to
     * the foreground.
     */
    private boolean showProgress = false;
    private String email = null;

    // Async data tasks
    private UsernameRemindDataTask remindTask = null;

    /**
     * Validates the typed email and, only if it passes, starts the remind request; on failure the
     * field's error and focus are the only changes.
     */
    private void attemptUsernameRecovery() {
        emailView.setError(null);
        email = emailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // check for valid field entries
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_email_not_valid));
            focusView = emailView;
            cancel = true;
        }

        // check for empty field entries
        if (TextUtils.isEmpty(email)) {
            // Because this check runs after the pattern check, an empty string fails both, and
            // this required-field message overwrites the invalid-email one.
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        }

        if (cancel) {
            // error, focus the first field with an error
            focusView.requestFocus();
        } else {
            // The spinner is shown before the task starts so it covers the whole request;
            // onUsernameRemindComplete hides it again.
            showProgress(true);
            // cancel any pending remind tasks
            if (remindTask != null) {
                // Cancelling an earlier task first keeps the field pointing only at the newest
                // request, so an older one is not left running unreferenced.
                remindTask.cancel(true);
                remindTask = null;
            }
            remindTask = new UsernameRemindDataTask(this, this, emailView.getText().toString());
            remindTask.execute((Void[]) null);
        }
    }

    /**
     * Static entry point used by the submit button's click listener; it only forwards to the
     * private validation method.
     */
    public static void triggerUsernameRecovery(UsernameRecoveryActivity activity) {
        activity.attemptUsernameRecovery();
    }


    /**
     * Shows or hides the progress spinner.
     */
    private void showProgress(boolean show) {
        // The flag is stored before acting on it so onResume can call this again with the saved
        // value.
        showProgress = show;
        if (showProgress) {
            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
        } else {
            hideRefreshSpinner(null, null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with fade-in plus push-down, the same pair used
        // after a successful request.
        this.overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_username_recovery);

        emailView = (EditText) findViewById(R.id.username_recovery_input);
        emailView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(EMAIL_MAX_LENGTH)});
        // Starts with the spinner hidden, which also calls hideRefreshSpinner once on creation.
        showProgress(false);

        final Button retrieveUsernameButton = (Button) findViewById(R.id.username_recovery_submit_button);
        retrieveUsernameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsernameRecoveryActivity.triggerUsernameRecovery(UsernameRecoveryActivity.this);
            }
        });

        // Enable back navigation
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }

        // Provide padding before title
        setTitle(" " + getResources().getString(R.string.username_recovery_title));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CCAndroidLog.d(this, TAG, "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.close_activity_menu, menu);

        CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_close, R.string.CLOSE_VIEW_FA_ICON,
                R.string.MENU_CLOSE_IMAGE_NAME);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        // Cancels an in-flight request and drops the reference before the superclass tears the
        // activity down.
        if (remindTask != null) {
            remindTask.cancel(true);
            remindTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CCAndroidLog.d(this, TAG, "onOptionsItemSelected");
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        // Both the Up arrow and the close menu item act like the back key, so they share its exit
        // animation; true is returned for every item, marking any selection as handled.
        if (id == android.R.id.home || id == R.id.action_close) {
            onBackPressed();
        }

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-applies the saved spinner state, for example after a pause while a request was still
        // running.
        showProgress(showProgress);
    }

    @Override
    public void onUsernameRemindComplete(DataResponse response) {
        // Hides the spinner first so it is gone whatever the outcome.
        showProgress(false);

        String msg = null;
        switch (response.getResponseCode()) {

            case SUCCESS:
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.username_recovery_sent_message), Toast.LENGTH_LONG).show();

                // Launch the login screen, clearing activities above it
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity in the task to the
                // front and finishes the activities above it, this one included, instead of
                // stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
                // Returning here means the success path shows only the toast and no alert.
                return;

            case USER_NOT_FOUND:
                msg = getResources().getString(R.string.username_recovery_not_registered);
                break;

            case AUTH_FAILURE:
                msg = getResources().getString(R.string.username_recovery_not_authorized);
                break;

            // Any response code other than the three handled falls back to a generic send-failure
            // message.
            default:
                msg = getResources().getString(R.string.username_recovery_sent_failed);
        }

        showAlert(getString(R.string.username_recovery_title), msg);
    }
}
