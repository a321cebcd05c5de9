/*
 * Drives a three-step password reset screen whose current step is held in mode: 1 asks for an
 * email address, 2 asks for a username and verification code, and 3 asks for a new password and
 * its confirmation. The single submit button routes to the handler for the current mode, and each
 * handler validates its fields, cancels any running task and starts a PasswordResetDataTask. The
 * task reports back through one of the three completion callbacks, which advance mode and call
 * updateLayoutForMode on success or show an alert on failure. While the new password is typed, a
 * CCPasswordStrength view scores it and its latest result can block submission in step 3.
 */
package com.fenvotor.android.controller.activity.welcome;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.user.PasswordResetDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCPasswordStrength;
import com.fenvotor.android.view.CCPasswordStrengthListener;
import com.fenvotor.android.view.CCPasswordStrengthResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PasswordResetActivity extends CCFragmentActivity implements PasswordResetDataTask.PasswordResetDataTaskListener, CCPasswordStrengthListener {

    private static final String TAG = PasswordResetActivity.class.getSimpleName();

    /**
     * Step selector: 0 only until onCreate runs, then 1 (email), 2 (username and code) or 3 (new
     * password); updateLayoutForMode and the submit button both switch on it.
     */
    private int mode = 0;
    private TextView messageLabel = null;
    private View emailLayout = null;
    private EditText emailView = null;
    private View confirmLayout = null;
    private EditText usernameView = null;
    private EditText codeView = null;
    private ViewGroup setLayout = null;
    private ViewGroup testLayout = null;
    private EditText passwordView = null;
    private EditText confirmPasswordView = null;

    /**
     * Last value passed to showProgress, kept so onResume can re-apply the spinner state.
     */
    private boolean showProgress = false;
    private String email = null;
    private String username = null;
    private String verificationCode = null;
    /**
     * Value returned by a successful confirm step, passed back to the server together with
     * username when the new password is set.
     */
    private String activation = null;
    private String password = null;
    private String confirmPassword = null;

    private PasswordResetDataTask resetDataTask = null;

    private CCPasswordStrength passwordStrength = null;
    /**
     * Most recent strength result for the current password text; null while scoring is running or
     * before any scoring, in which case setNewPassword does not check strength.
     */
    private CCPasswordStrengthResult latestResult = null;

    /**
     * Step 1 handler: checks the typed address and, if it passes, starts the email task, whose
     * outcome arrives in onPasswordResetEmailComplete.
     */
    private void attemptPasswordReset() {
        this.emailView.setError(null);
        String email = this.email = this.emailView.getText().toString();

        View viewToFocus = null;
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            this.emailView.setError(this.getString(R.string.error_email_not_valid));
            viewToFocus = this.emailView;
        }

        // Runs after the pattern check so an empty field shows "required" rather than "not valid";
        // an empty string fails both checks and the second error replaces the first.
        if (TextUtils.isEmpty(email)) {
            this.emailView.setError(this.getString(R.string.error_field_required));
            viewToFocus = this.emailView;
        }

        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        } else {
            showProgress(true);

            // Only one task runs at a time; a previous one is cancelled and replaced.
            if (this.resetDataTask != null) {
                this.resetDataTask.cancel(true);
                this.resetDataTask = null;
            }

            this.resetDataTask = new PasswordResetDataTask(this, this, this.email);
            this.resetDataTask.execute((Void[]) null);
        }
    }

    /**
     * The list is never filled, so the result is always a zero-length String array, which
     * updatePasswordMeterView passes as the extra inputs to the strength scorer.
     */
    @NotNull
    private String[] generateUserInputsArrayFromData() {

        List<String> userInputs = new ArrayList<String>();

        Object[] data = userInputs.toArray();

        return Arrays.copyOf(data, data.length, String[].class);
    }

    @Override
    public void onBackPressed() {
        // The custom transition is applied after the default back handling finishes the activity.
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // A "token" extra opens the screen directly in step 2 with the code field prefilled;
        // without it the flow starts at step 1.
        Bundle extras = this.getIntent().getExtras();
        String tokenFromDeepLink = null;
        if (extras != null) {
            tokenFromDeepLink = extras.getString("token", null);
        }

        if (tokenFromDeepLink != null) {
            this.mode = 2;
        } else {
            this.mode = 1;
        }

        setContentView(R.layout.activity_password_reset);

        this.messageLabel = (TextView) this.findViewById(R.id.password_reset_message_label);
        this.emailLayout = this.findViewById(R.id.password_reset_email_layout);
        this.confirmLayout = this.findViewById(R.id.password_reset_confirm_layout);
        this.setLayout = this.findViewById(R.id.password_reset_set_layout);
        this.testLayout = this.findViewById(R.id.password_reset_set_password_layout);

        this.emailView = (EditText) this.findViewById(R.id.password_reset_email_input);
        // Input caps: 100 characters for email and both password fields, 150 for the username.
        this.emailView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});

        this.usernameView = (EditText) this.findViewById(R.id.password_reset_confirm_username_input);
        this.usernameView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});

        this.codeView = (EditText) this.findViewById(R.id.password_reset_confirm_verification_code_input);
        if (tokenFromDeepLink != null && this.mode == 2) {
            this.codeView.setText(tokenFromDeepLink, TextView.BufferType.EDITABLE);
        }

        this.passwordView = (EditText) this.findViewById(R.id.password_reset_set_password_input);
        this.passwordView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});
        this.passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // this.password caches the previous text, so the meter is refreshed and the
                // confirmation cleared only when the text really changed, including the first
                // change when the cache is null.
                String currentPassword = PasswordResetActivity.this.password;
                PasswordResetActivity.this.password = PasswordResetActivity.this.passwordView.getText().toString();
                if (currentPassword == null || !currentPassword.equals(PasswordResetActivity.this.password)) {
                    PasswordResetActivity.this.updatePasswordMeterView(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.passwordStrength = (CCPasswordStrength) this.findViewById(R.id.password_reset_set_password_strength);
        this.passwordStrength.setListener(this);

        this.confirmPasswordView = (EditText) this.findViewById(R.id.password_reset_set_confirm_password_input);
        this.confirmPasswordView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(100)});

        // Starts with the spinner hidden and the stored flag set to false.
        this.showProgress(false);

        Button submit = (Button) this.findViewById(R.id.password_reset_submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than 1, 2 or 3 makes the button do nothing.
                switch (PasswordResetActivity.this.mode) {
                    case 1:
                        PasswordResetActivity.this.attemptPasswordReset();
                        break;

                    case 2:
                        PasswordResetActivity.this.sendPasswordConfirm();
                        break;

                    case 3:
                        PasswordResetActivity.this.setNewPassword();
                        break;
                }
            }
        });

        final ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }

        Resources res = getResources();
        String title = res.getString(R.string.password_reset_title);
        this.setTitle(" " + title);

        // Must come after the views are looked up, because it changes their visibility and the
        // message text.
        this.updateLayoutForMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        CCAndroidLog.d(this, TAG, "onCreateOptionsMenu");

        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.close_activity_menu, menu);


        Resources resources = this.getResources();
        CCUtils.INSTANCE.prepareMenuItem(this, resources, menu,
                R.id.action_close, R.string.CLOSE_VIEW_FA_ICON, R.string.MENU_CLOSE_IMAGE_NAME);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (this.resetDataTask != null) {
            this.resetDataTask.cancel(true);
            this.resetDataTask = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CCAndroidLog.d(this, TAG, "onOptionsItemSelected");  // log the event

        // execute our super logic
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        // Both the up arrow and the close item act like the back key, so they get the same exit
        // transition; the event is always reported as handled.
        if (itemId == android.R.id.home || itemId == R.id.action_close) {
            this.onBackPressed();
        }
        return true;
    }
    /**
     * Step 2 result: on success the returned activation is stored and the screen moves to step 3;
     * every failure keeps step 2 and shows an alert.
     */
    @Override
    public void onPasswordResetConfirmComplete(DataResponse response, String activation) {
        // Cleared first so the finished task is not cancelled later by onDestroy or the next
        // submit.
        this.resetDataTask = null;

        String message = null;
        Resources res = this.getResources();
        switch (response.getResponseCode()) {
            case SUCCESS:
                this.activation = activation;
                this.mode = 3;
                this.updateLayoutForMode();
                break;

            case USER_NOT_FOUND:
                message = res.getString(R.string.username_recovery_not_registered);
                break;

            case AUTH_FAILURE:
                message = res.getString(R.string.username_recovery_not_authorized);
                break;

            default:
                message = res.getString(R.string.username_recovery_sent_failed);
                break;
        }

        if (message != null) {
            this.showAlert(this.getString(R.string.password_reset_title), message);
        }

        this.showProgress(false);
    }

    /**
     * Step 1 result: success moves to step 2 without a message, while unknown user, auth failure
     * and any other code each map to an alert string.
     */
    @Override
    public void onPasswordResetEmailComplete(DataResponse response) {

        this.resetDataTask = null;

        String message = null;
        Resources res = this.getResources();
        switch (response.getResponseCode()) {
            case SUCCESS:
                this.mode = 2;
                this.updateLayoutForMode();
                break;

            case USER_NOT_FOUND:
                message = res.getString(R.string.username_recovery_not_registered);
                break;

            case AUTH_FAILURE:
                message = res.getString(R.string.username_recovery_not_authorized);
                break;

            default:
                message = res.getString(R.string.username_recovery_sent_failed);
                break;
        }

        if (message != null) {
            this.showAlert(this.getString(R.string.password_reset_title), message);
        }

        this.showProgress(false);
    }

    /**
     * Step 3 result: success shows a long toast and goes back to LoginActivity, while failures,
     * including WEAK_PASSWORD with its own label, show an alert and keep step 3.
     */
    @Override
    public void onPasswordResetSetComplete(DataResponse response) {
        this.resetDataTask = null;

        String message = null;
        Resources res = this.getResources();
        switch (response.getResponseCode()) {
            case SUCCESS:
                Context context = getApplicationContext();
                message = res.getString(R.string.password_reset_set_complete);
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, message, duration);
                toast.show();

                Intent i = new Intent(PasswordResetActivity.this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the back stack and
                // finishes the activities above it, including this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PasswordResetActivity.this.startActivity(i);
                PasswordResetActivity.this.overridePendingTransition(R.anim.fadein, R.anim.push_down_out);

                // Returns before the alert and showProgress(false) at the end of the method.
                return;

            case USER_NOT_FOUND:
                message = res.getString(R.string.username_recovery_not_registered);
                break;

            case AUTH_FAILURE:
                message = res.getString(R.string.username_recovery_not_authorized);
                break;

            case WEAK_PASSWORD:
                message = ResponseCode.WEAK_PASSWORD.getLabel(this);
                break;

            default:
                message = res.getString(R.string.username_recovery_sent_failed);
                break;
        }

        if (message != null) {
            this.showAlert(this.getString(R.string.password_reset_title), message);
        }

        this.showProgress(false);
    }

    /**
     * Called by the strength view when scoring ends; forceUpdate comes from the view, and with it
     * set a result for text that no longer matches the field is dropped and a new score is
     * started. For example, scoring "abc" while the field already reads "abcd" triggers another
     * score and leaves latestResult null.
     */
    @Override
    public void onProcessResult(@NotNull CCPasswordStrengthResult result, boolean forceUpdate) {
        boolean skipUpdate = false;

        if (forceUpdate) {
            String currentPassword = this.passwordView.getText().toString();
            if (!result.getPassword().equals(currentPassword)) {
                this.updatePasswordMeterView(true);
                skipUpdate = true;
            }
        }

        if (!skipUpdate) {
            this.latestResult = result;
        }
    }

    /**
     * Clears the old result so a stale verdict cannot block or allow submission while the new
     * score is computed.
     */
    @Override
    public void onProcessStart() {
        this.latestResult = null;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Re-applies the stored flag so the spinner matches the pending request after the activity
        // resumes.
        this.showProgress(this.showProgress);
    }

    private void openEmailApp() {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> emailApps = pm.queryIntentActivities(intent, 0);

        if (emailApps.size() > 0) {

            // do not add first application to that list
            Intent launchIntent = pm.getLaunchIntentForPackage(emailApps.get(0).activityInfo.packageName);

            // open dialog with first option which is always email app
            Intent openInChooser = Intent.createChooser(launchIntent, "");
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 1; i < emailApps.size(); i++) {
                ResolveInfo res = emailApps.get(i);
                String packageName = res.activityInfo.packageName;
                Intent target = pm.getLaunchIntentForPackage(packageName);

                intentList.add(new LabeledIntent(target, packageName, res.loadLabel(pm), res.icon));
            }

            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
            this.startActivity(openInChooser);
        }
    }

    /**
     * Step 2 handler: both values are trimmed and kept in fields, since username is needed again
     * in step 3.
     */
    private void sendPasswordConfirm() {
        this.usernameView.setError(null);
        this.codeView.setError(null);
        String username = this.username = this.usernameView.getText().toString().trim();
        String code = this.verificationCode = this.codeView.getText().toString().trim();

        View viewToFocus = null;

        if (TextUtils.isEmpty(code)) {
            this.codeView.setError(this.getString(R.string.error_field_required));
            viewToFocus = this.codeView;
        }

        // Checked after the code so that, when both are empty, focus lands on the username field,
        // the last error set.
        if (TextUtils.isEmpty(username)) {
            this.usernameView.setError(this.getString(R.string.error_field_required));
            viewToFocus = this.usernameView;
        }

        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        } else {
            this.showProgress(true);

            if (this.resetDataTask != null) {
                this.resetDataTask.cancel(true);
                this.resetDataTask = null;
            }

            this.resetDataTask = new PasswordResetDataTask(this, this, this.username, this.verificationCode);
            this.resetDataTask.execute((Void[]) null);
        }
    }

    /**
     * Step 3 handler: each later check overrides viewToFocus, so a strength failure takes focus
     * over the empty and mismatch checks, and a mismatch is reported on both fields.
     */
    private void setNewPassword() {
        this.passwordView.setError(null);
        this.confirmPasswordView.setError(null);
        String password = this.password = this.passwordView.getText().toString().trim();
        String confirmPassword = this.confirmPassword = this.confirmPasswordView.getText().toString().trim();

        View viewToFocus = null;

        // Compares trimmed values, so "pass " and "pass" count as matching.
        if (!password.equals(confirmPassword)) {
            this.passwordView.setError(this.getString(R.string.error_fields_must_match));
            this.confirmPasswordView.setError(this.getString(R.string.error_fields_must_match));
            viewToFocus = this.passwordView;
        }

        if (TextUtils.isEmpty(confirmPassword)) {
            this.confirmPasswordView.setError(this.getString(R.string.error_field_required));
            viewToFocus = this.confirmPasswordView;
        }

        if (TextUtils.isEmpty(password)) {
            this.passwordView.setError(this.getString(R.string.error_field_required));
            viewToFocus = this.passwordView;
        }

        // Blocks only on a finished, failed score; a null result, from scoring still in progress
        // or never run, lets the request through.
        if (this.latestResult != null && !this.latestResult.getSuccess()) {
            this.passwordView.setError(this.latestResult.getMessage());
            viewToFocus = this.passwordView;
        }

        if (viewToFocus != null) {
            viewToFocus.requestFocus();
        } else {
            this.showProgress(true);

            if (this.resetDataTask != null) {
                this.resetDataTask.cancel(true);
                this.resetDataTask = null;
            }

            // Sends the username and activation saved by step 2 along with both passwords.
            this.resetDataTask = new PasswordResetDataTask(this, this, this.username, this.activation, this.password, this.confirmPassword);
            this.resetDataTask.execute((Void[]) null);
        }
    }

    /**
     * Single place that toggles the spinner, so the stored flag and what is shown stay in step.
     */
    private void showProgress(boolean processing) {
        this.showProgress = processing;

        if (this.showProgress) {
            this.showRefreshSpinner(this.getString(R.string.label_add_camera_processing), null);
        } else {
            this.hideRefreshSpinner(null, null);
        }
    }

    /**
     * Shows only the layout for the current mode and enables only that one, so mode 0 would hide
     * all three; the message label is left unchanged for modes outside 1 to 3.
     */
    public final void updateLayoutForMode() {
        switch (this.mode) {
            case 1:
                this.messageLabel.setText(R.string.password_reset_message);
                break;

            case 2:
                this.messageLabel.setText(R.string.password_reset_confirm_message);
                break;

            case 3:
                this.messageLabel.setText(R.string.password_reset_set_message);
                break;
        }

        this.emailLayout.setVisibility((this.mode == 1) ? View.VISIBLE : View.GONE);
        this.emailLayout.setEnabled(this.mode == 1);

        this.confirmLayout.setVisibility((this.mode == 2) ? View.VISIBLE : View.GONE);
        this.confirmLayout.setEnabled(this.mode == 2);

        this.setLayout.setVisibility((this.mode == 3) ? View.VISIBLE : View.GONE);
        this.setLayout.setEnabled(this.mode == 3);

        // Re-runs the strength view's layout through CCUtils with a delay argument of 100 rather
        // than right away.
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            @Override
            public void run() {
                PasswordResetActivity.this.passwordStrength.layoutSubviews();
            }
        }, 100);
    }

    /**
     * Rescores the password text; with forceUpdate the confirmation field is emptied, so it must
     * be typed again after any change to the password.
     */
    private void updatePasswordMeterView(boolean forceUpdate) {
        if (this.passwordStrength != null) {
            this.passwordStrength.scorePassword(this.passwordView.getText().toString(), this.generateUserInputsArrayFromData());
        }
        if (forceUpdate) {
            this.confirmPasswordView.setText("");
        }
    }
}
