/*
 * Credentials flow from the two fields through attemptLogin into a LoginTask, and the result comes
 * back to onLoginComplete on this activity. The button and the keyboard's Done action both reach
 * attemptLogin through triggerLogin with no secret key. Only the MFA dialog passes a key, and it
 * reuses the username and password still in the fields. The showProgress flag is the spinner state
 * that onResume applies again. loginTask always holds the latest attempt: it is cancelled when a
 * new attempt starts or the screen is destroyed, and cleared when the callback arrives.
 */
package com.fenvotor.android.controller.activity.welcome;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.controller.activity.LaunchActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.user.LoginTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.reseller.GetLogoFromUrlDataTask;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.view.CCDialog;
import com.fenvotor.android.view.CCTextfieldDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in screen: username and password go to LoginTask, which stores the access token. An
 * account with multi-factor authentication is asked for its secret key and signed in again with
 * it. On success the reseller logo and theme are kept and the cameras screen opens.
 */
public class LoginActivity extends CCFragmentActivity implements LoginTask.LoginCompleteListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Caps the username field at 150 characters through the InputFilter.LengthFilter set in
     * onCreate; the password field is capped at 100 the same way.
     */
    private static final int USERNAME_MAX_LENGTH = 150;
    private static final int PASSWORD_MAX_LENGTH = 100;

    // UI references
    private EditText usernameView = null;
    private EditText passwordView = null;
    /**
     * Whether the signing-in spinner should be visible; kept so onResume can show it again when
     * the screen comes back.
     */
    private boolean showProgress = false;
    /**
     * Read from the intent extra named by key_show_message in onCreate and cleared once the
     * forced-logout alert has been shown.
     */
    private boolean showLogoutMessage = false;

    /**
     * Receives the app theme and, through GetLogoFromUrlDataTask, the logo carried by a successful
     * sign-in response.
     */
    private final ResellerInfoModel resellerModel = new ResellerInfoModel();

    // Async data tasks
    private LoginTask loginTask = null;

    /**
     * secretKey is null for a plain attempt and the trimmed MFA key for the second attempt. The
     * username is trimmed but the password is sent exactly as typed, so leading or trailing spaces
     * in it count.
     */
    private void attemptLogin(String secretKey) {
        String username = usernameView.getText().toString().trim();
        String password = passwordView.getText().toString();

        // Any empty field stops the attempt with an alert, and focus goes to the username if it is
        // empty, otherwise to the password; for example, username "a" with an empty password
        // focuses the password.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            showAlert(getString(R.string.login_title), getString(R.string.login_empty_fields));
            (TextUtils.isEmpty(username) ? usernameView : passwordView).requestFocus();
            return;
        }

        // The spinner is shown before the task starts, and onLoginComplete hides it again.
        showProgress(true);
        // A previous task is cancelled and dropped before the new one starts, so loginTask only
        // ever refers to the latest attempt.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
        }
        // The application's registration id is sent along with the credentials.
        String registrationId = ((FenvotorApplication) getApplication()).getRegistrationId(this);
        loginTask = new LoginTask(this, this);
        loginTask.execute(new LoginTask.LoginRequest(username, password, secretKey, registrationId));
    }

    /**
     * Shared entry point for the sign-in button and the keyboard; it always starts a plain attempt
     * without a secret key.
     */
    public static void triggerLogin(LoginActivity activity) {
        activity.attemptLogin(null);
    }

    /**
     * Called when the server answers REQUIRES_MFA; the entered key leads to a second attemptLogin
     * with the current field values.
     */
    private void askForSecretKey() {
        List<CCDialog.CCDialogButtonConfig> buttons = new ArrayList<>();
        buttons.add(new CCDialog.CCDialogButtonConfig("SIGN_IN", getString(R.string.login_sign_in)));
        showTextFieldDialog(getString(R.string.login_mfa_title), getString(R.string.login_mfa_message), buttons,
                CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT, getString(R.string.login_mfa_hint),
                new CCTextfieldDialog.onTextfieldDialogFinish() {
                    @Override
                    public void onComplete(boolean success, String buttonValue, String value) {
                        // A cancelled dialog or a blank key does nothing and the user stays on the
                        // form; a key typed as " 123 " is sent as "123".
                        if (success && value != null && !value.trim().isEmpty()) {
                            attemptLogin(value.trim());
                        }
                    }
                });
    }

    /**
     * Opens a recovery screen on top of this one with the push-up animation.
     */
    private void openScreen(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    /**
     * Shows or hides the progress spinner.
     */
    private void showProgress(boolean show) {
        showProgress = show;
        if (showProgress) {
            showRefreshSpinner(getString(R.string.login_signing_in), null);
        } else {
            hideRefreshSpinner(null, null);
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

        this.setContentView(R.layout.activity_login);

        usernameView = (EditText) findViewById(R.id.login_username_input);
        usernameView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(USERNAME_MAX_LENGTH)});
        passwordView = (EditText) findViewById(R.id.login_password_input);
        passwordView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
        // Done on the password keyboard signs in like the button; returning false for other
        // actions leaves them to the default handling.
        passwordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LoginActivity.triggerLogin(LoginActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Starts with the spinner hidden and the flag false.
        showProgress(false);

        Button signInButton = (Button) findViewById(R.id.login_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.triggerLogin(LoginActivity.this);
            }
        });

        findViewById(R.id.login_forgot_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(PasswordResetActivity.class);
            }
        });

        findViewById(R.id.login_forgot_username_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openScreen(UsernameRecoveryActivity.class);
            }
        });

        // Back leads to the welcome screen only when sign-up is offered; otherwise this is the
        // first screen.
        ActionBar actionBar = getActionBar();
        // The extra defaults to false, so a normal launch shows no logout alert.
        if (actionBar != null && getResources().getBoolean(R.bool.SIGNUP_SUPPORTED)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        setTitle(" " + getResources().getString(R.string.login_title));

        showLogoutMessage = getIntent().getBooleanExtra(getResources().getString(R.string.key_show_message), false);
    }

    @Override
    public final void onDestroy() {
        // Cancelling before super.onDestroy ends a pending sign-in together with the screen.
        if (loginTask != null) {
            loginTask.cancel(true);
            loginTask = null;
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
    public final void onResume() {
        super.onResume();
        // Reapplies the saved spinner state, so a sign-in still running when the screen returns
        // shows its spinner again.
        showProgress(showProgress);
        if (showLogoutMessage) {
            // Shown once; a later resume of this screen is not a new logout.
            showLogoutMessage = false;
            showAlert(getString(R.string.forced_logout_title), getString(R.string.forced_logout_message));
        }
    }

    @Override
    public void onLoginComplete(LoginTask.LoginResponse response) {
        // The finished task is released first, so a later attempt has nothing to cancel.
        loginTask = null;
        showProgress(false);

        switch (response.getResponseCode()) {
            case SUCCESS:
                // Theme and logo are each stored only when the response carries them. The logo
                // download is started without waiting for it.
                if (response.getAppTheme() != null) {
                    resellerModel.setAppTheme(getApplicationContext(), response.getAppTheme());
                }
                if (response.getLogoUrl() != null) {
                    new GetLogoFromUrlDataTask(getApplicationContext(), response.getLogoUrl(), resellerModel).execute();
                }

                // The signed-in screens start a new task, so Back cannot return to sign-in.
                Intent intent = new Intent(this, CamerasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Navigation waits until CommonMethods.getUserId calls back; only then does
                // LaunchActivity.start open the cameras screen with the new-task flags.
                CommonMethods.getUserId(this, () -> LaunchActivity.start(this, intent));
                break;

            case REQUIRES_MFA:
                askForSecretKey();
                break;

            // Every other response code is shown as an alert with the label that code provides.
            default:
                showAlert(getString(R.string.login_title), response.getResponseCode().getLabel(this));
        }
    }
}
