/*
 * Serves as a landing screen whose two buttons open LoginActivity or UserRegistrationActivity with
 * a slide-up animation. A boolean extra in the launching intent decides whether a forced-logout
 * alert is shown, and it is checked on every resume. A static field exposes the most recently
 * created instance until an instance is destroyed.
 */
package com.fenvotor.android.controller.activity.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;

public class WelcomeActivity extends CCFragmentActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "WelcomeActivity";

    private boolean showLogoutMessage = false;

    /**
     * Set at the end of onCreate and cleared in onDestroy; getInstance returns null before any
     * creation and after onDestroy.
     */
    private static WelcomeActivity instance;

    public static WelcomeActivity getInstance() {
        return instance;
    }

    private void doLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // The new screen pushes up over this one while this one fades out.
        this.overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    /**
     * Static wrapper used by the sign-in click listener; it only calls doLogin.
     */
    public static void launchLogin(WelcomeActivity activity) {
        activity.doLogin();
    }

    private void doUserRegister() {
        Intent intent = new Intent(this, UserRegistrationActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    public static void launchUserRegistration(WelcomeActivity activity) {
        activity.doUserRegister();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(WelcomeActivity.this, "WelcomeActivity", "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_landing);

        View signInButton = findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.launchLogin(WelcomeActivity.this);
            }
        });

        View signUpButton = findViewById(R.id.sign_up_button);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WelcomeActivity.launchUserRegistration(WelcomeActivity.this);
            }
        });

        Intent deliveredIntent = this.getIntent();
        // The extra's key comes from a string resource, so the sender must use that same resource;
        // a missing extra defaults to false.
        showLogoutMessage = deliveredIntent.getBooleanExtra(getResources().getString(R.string.key_show_message), false);
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is not reset after the alert is shown, so the alert appears on every resume of
        // this instance.
        if (showLogoutMessage) {
            showAlert(getString(R.string.forced_logout_title), getString(R.string.forced_logout_message));
        }
    }
}
