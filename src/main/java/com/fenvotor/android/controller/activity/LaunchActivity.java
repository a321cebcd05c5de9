package com.fenvotor.android.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.welcome.LoginActivity;
import com.fenvotor.android.controller.activity.welcome.WelcomeActivity;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.user.LoginUpdateTask;
import com.fenvotor.android.lib.R;

/**
 * Entry screen of the app and target of notification taps. With a stored access token the session
 * is restored: the application has already started the model refresh, the device's push
 * registration is sent again and the cameras screen opens with the notification extras once the
 * user id is known. Without a
 * token the welcome screen opens when sign-up is supported, otherwise the sign-in screen.
 */
public class LaunchActivity extends CCFragmentActivity {
    private static final String TAG = "LaunchActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Intent nextIntent;
        // A stored token counts as a signed-in session; it is not checked with the server here.
        if (IdentityManager.getAccessToken(this) != null) {
            FenvotorApplication application = (FenvotorApplication) getApplication();
            LoginUpdateTask.LoginUpdateRequest[] requests = {new LoginUpdateTask.LoginUpdateRequest(application.getRegistrationId(this))};
            // The launch does not wait for this update to finish.
            new LoginUpdateTask(getApplicationContext(), null).execute((Object[]) requests);

            nextIntent = new Intent(this, CamerasActivity.class);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Only these two extras are passed on to the cameras screen.
                String hashKey = getResources().getString(R.string.key_camera_hash);
                String notificationKey = getResources().getString(R.string.notification_received);
                if (extras.containsKey(hashKey)) {
                    nextIntent.putExtra(hashKey, extras.getString(hashKey));
                }
                if (extras.containsKey(notificationKey)) {
                    nextIntent.putExtra(notificationKey, extras.getBoolean(notificationKey));
                }
            }
            // Opens also when the id can't be had; the home screen's own calls then report why.
            CommonMethods.getUserId(this, () -> start(this, nextIntent));
            // Returns so the shared start below does not run too; this screen finishes in the
            // callback instead.
            return;
        } else if (getResources().getBoolean(R.bool.SIGNUP_SUPPORTED)) {
            nextIntent = new Intent(this, WelcomeActivity.class);
        } else {
            nextIntent = new Intent(this, LoginActivity.class);
        }

        start(this, nextIntent);
    }

    public static void start(Activity from, Intent next) {
        from.startActivity(next);
        // finish comes after starting, so back from the next screen leaves the app rather than
        // coming back here.
        from.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        from.finish();
    }
}
