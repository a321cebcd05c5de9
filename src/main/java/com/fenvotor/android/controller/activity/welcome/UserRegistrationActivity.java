/*
 * The form is checked locally before anything is sent, and at most one UserRegistrationTask is
 * kept in the task field at a time. The password field's TextWatcher drives the strength meter.
 * Each real change rescores the password against the name, username and e-mail, and clears the
 * confirmation field. The meter reports back through onProcessStart and onProcessResult. Together
 * they keep latestResult, the last finished score that attemptRegistration consults. The
 * showProgress flag is applied again in onResume, and the task reference is cleared on completion
 * and cancelled on destroy or when a new request starts.
 */
package com.fenvotor.android.controller.activity.welcome;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.user.UserRegistrationTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCPasswordStrength;
import com.fenvotor.android.view.CCPasswordStrengthListener;
import com.fenvotor.android.view.CCPasswordStrengthResult;

import java.util.Arrays;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Sign-up screen: name, username, password twice (scored by the strength meter), e-mail twice and
 * timezone go to UserRegistrationTask; a created account leads to the sign-in screen, a taken
 * username or e-mail or a weak password is shown as an alert.
 */
public class UserRegistrationActivity extends CCFragmentActivity
        implements UserRegistrationTask.UserRegistrationCompleteListener, CCPasswordStrengthListener {
    private static final String TAG = UserRegistrationActivity.class.getSimpleName();
    /**
     * Length cap for the name, both password fields and both e-mail fields; the username has its
     * own larger cap of 150.
     */
    private static final int FIELD_MAX_LENGTH = 100;
    private static final int USERNAME_MAX_LENGTH = 150;

    // UI references
    private EditText nameView = null;
    private EditText usernameView = null;
    private EditText passwordView = null;
    private EditText confirmPasswordView = null;
    private EditText emailView = null;
    private EditText confirmEmailView = null;
    private Spinner timezoneView = null;
    private CCPasswordStrength passwordStrength = null;

    /**
     * Spinner state that onResume applies again after the screen returns.
     */
    private boolean showProgress = false;
    /**
     * Last text seen by the password TextWatcher, used to tell a real change from a callback with
     * the same text; attemptRegistration does not send this field.
     */
    private String password = null;
    /**
     * Result of the last finished scoring. It is null before any scoring and while the meter is
     * working, and a null result does not block submission.
     */
    private CCPasswordStrengthResult latestResult = null;

    // Async data tasks
    private UserRegistrationTask registrationTask = null;

    /**
     * Old errors are cleared first, then every check runs so each failing field shows its own
     * error. Each check overwrites focusView, so the check that runs last decides which field gets
     * focus.
     */
    private void attemptRegistration() {
        EditText[] fields = {nameView, usernameView, passwordView, confirmPasswordView, emailView, confirmEmailView};
        for (EditText field : fields) {
            field.setError(null);
        }
        String name = nameView.getText().toString().trim();
        String username = usernameView.getText().toString().trim();
        // This local shadows the field of the same name; the trimmed text is what gets compared
        // and sent.
        String password = passwordView.getText().toString().trim();
        String confirmPassword = confirmPasswordView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        String confirmEmail = confirmEmailView.getText().toString().trim();

        View focusView = null;

        // The checks run from the bottom field upward for the same reason: with a mismatched
        // e-mail and a mismatched password, focus ends on the confirm-password field.
        if (!email.equals(confirmEmail)) {
            confirmEmailView.setError(getString(R.string.error_fields_must_match));
            focusView = confirmEmailView;
        }
        // Uses the platform's e-mail pattern. An empty e-mail fails here as well, but the
        // empty-field loop below overwrites this error with the required-field message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getString(R.string.error_email_not_valid));
            focusView = emailView;
        }
        // Both values are trimmed, so " abc" and "abc" count as matching.
        if (!password.equals(confirmPassword)) {
            confirmPasswordView.setError(getString(R.string.error_fields_must_match));
            focusView = confirmPasswordView;
        }
        // A finished strength result that failed blocks the request; while scoring, none does.
        if (latestResult != null && !latestResult.getSuccess()) {
            passwordView.setError(latestResult.getMessage());
            focusView = passwordView;
        }
        // Empty fields are checked last (from the bottom up), so the first empty field gets focus.
        for (int i = fields.length - 1; i >= 0; i--) {
            // Example: with name and e-mail empty, the loop runs i=5 down to 0 and marks e-mail
            // (i=4) and then name (i=0), so the name field gets focus.
            if (TextUtils.isEmpty(fields[i].getText().toString().trim())) {
                fields[i].setError(getString(R.string.error_field_required));
                focusView = fields[i];
            }
        }

        // Any error means no request; only a form that passes every check starts the task.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            // An earlier task is cancelled and dropped, so only the newest request is kept.
            if (registrationTask != null) {
                registrationTask.cancel(true);
                registrationTask = null;
            }
            registrationTask = new UserRegistrationTask(this, this);
            // The request carries the trimmed values, including both confirmations alongside the
            // originals.
            registrationTask.execute(new UserRegistrationTask.UserRegistrationRequest(name, username, password,
                    confirmPassword, email, confirmEmail, timezoneView.getSelectedItemPosition()));
        }
    }

    /**
     * Called from the submit button's click listener.
     */
    public static void triggerRegistration(UserRegistrationActivity activity) {
        activity.attemptRegistration();
    }

    /**
     * Name, username and e-mail are passed to the strength meter, so a password made of them scores
     * low.
     */
    @NotNull
    private String[] generateUserInputsArrayFromData() {
        // The values are trimmed like the ones sent, so the meter compares against what the server
        // receives.
        return new String[] {nameView.getText().toString().trim(), usernameView.getText().toString().trim(),
                emailView.getText().toString().trim()};
    }

    /**
     * The spinner reuses the add-camera processing label.
     */
    private void showProgress(boolean show) {
        showProgress = show;
        if (showProgress) {
            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
        } else {
            hideRefreshSpinner(null, null);
        }
    }

    /**
     * Scoring uses the untrimmed field text, unlike the trimmed password that attemptRegistration
     * sends.
     */
    private void updatePasswordMeterView(boolean forceUpdate) {
        if (passwordStrength != null) {
            passwordStrength.scorePassword(passwordView.getText().toString(), generateUserInputsArrayFromData());
        }
        // A changed password has to be confirmed again.
        if (forceUpdate) {
            // Only passwordView has a watcher, so clearing the confirm field does not trigger
            // another scoring.
            confirmPasswordView.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_user_registration);

        nameView = (EditText) findViewById(R.id.user_registration_name_input);
        nameView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIELD_MAX_LENGTH)});
        usernameView = (EditText) findViewById(R.id.user_registration_username_input);
        usernameView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(USERNAME_MAX_LENGTH)});
        passwordView = (EditText) findViewById(R.id.user_registration_password_input);
        passwordView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIELD_MAX_LENGTH)});
        // onTextChanged can report text that is unchanged. Comparing with the stored password
        // means only a real edit triggers a rescore and clears the confirmation. For example,
        // typing "ab" after "a" rescores, while a repeated callback with "ab" does not.
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String previousPassword = UserRegistrationActivity.this.password;
                UserRegistrationActivity.this.password = passwordView.getText().toString();
                if (previousPassword == null || !previousPassword.equals(UserRegistrationActivity.this.password)) {
                    updatePasswordMeterView(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordStrength = (CCPasswordStrength) findViewById(R.id.user_registration_password_strength);
        // This activity receives the meter's start and result callbacks.
        passwordStrength.setListener(this);
        confirmPasswordView = (EditText) findViewById(R.id.user_registration_confirm_password_input);
        confirmPasswordView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIELD_MAX_LENGTH)});
        emailView = (EditText) findViewById(R.id.user_registration_email_input);
        emailView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIELD_MAX_LENGTH)});
        confirmEmailView = (EditText) findViewById(R.id.user_registration_confirm_email_input);
        confirmEmailView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIELD_MAX_LENGTH)});

        // The timezone is sent as the index into user_registration_timezones_values; the device's
        // own zone is preselected when it is listed.
        timezoneView = (Spinner) findViewById(R.id.user_registration_timezone_spinner);
        ArrayAdapter<CharSequence> timezones = ArrayAdapter.createFromResource(this,
                R.array.user_registration_timezones, android.R.layout.simple_spinner_item);
        timezones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timezoneView.setAdapter(timezones);
        // indexOf gives -1 when the device zone is not in the list, and the spinner then keeps its
        // initial selection.
        int deviceZone = Arrays.asList(getResources().getStringArray(R.array.user_registration_timezones_values))
                .indexOf(TimeZone.getDefault().getID());
        if (deviceZone >= 0) {
            timezoneView.setSelection(deviceZone);
        }

        // Starts with the spinner hidden and the flag false.
        showProgress(false);

        Button submit = (Button) findViewById(R.id.user_registration_submit_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserRegistrationActivity.triggerRegistration(UserRegistrationActivity.this);
            }
        });

        ActionBar actionBar = getActionBar();
        // Unlike the sign-in screen, the back arrow is always shown here.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        setTitle(" " + getResources().getString(R.string.user_registration_title));
    }

    @Override
    public final void onDestroy() {
        if (registrationTask != null) {
            registrationTask.cancel(true);
            registrationTask = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back, and true is returned for every item.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onProcessResult(@NotNull CCPasswordStrengthResult result, boolean forceUpdate) {
        // A server result for text that is no longer in the field is stale; the field is scored
        // again instead.
        if (forceUpdate && !result.getPassword().equals(passwordView.getText().toString())) {
            updatePasswordMeterView(true);
            return;
        }
        // Only a result that was not forced, or that matches the current field text exactly,
        // becomes the one attemptRegistration checks.
        latestResult = result;
    }

    @Override
    public void onProcessStart() {
        // Cleared at every start, so a result for earlier text is never used while the new scoring
        // is pending.
        latestResult = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shows the spinner again if a request was still running when the screen returned.
        showProgress(showProgress);
    }

    @Override
    public void onUserRegistrationComplete(UserRegistrationTask.UserRegistrationResponse response) {
        // The finished task is released so the next attempt has nothing to cancel.
        registrationTask = null;
        showProgress(false);

        switch (response.getResponseCode()) {
            case SUCCESS:
                Toast.makeText(getApplicationContext(), getString(R.string.user_registration_complete), Toast.LENGTH_LONG).show();

                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back a sign-in screen already in the back stack
                // instead of stacking a new one, and finish removes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.push_down_out);
                finish();
                return;

            default:
                // USER_REGISTRATION_USERNAME_IN_USE (430), USER_REGISTRATION_EMAIL_IN_USE (431),
                // WEAK_PASSWORD (498) and the failures carry their own message.
                showAlert(getString(R.string.user_registration_title), response.getResponseCode().getLabel(this));
        }
    }
}
