/*
 * Walks the welcome, sign-in, registration, password reset and username recovery screens by typing
 * into fields and clicking buttons, following each started intent with the Screens helpers.
 * Results are checked in the server rule's store (sessions, tokens, passwords, reminders), in the
 * token IdentityManager saved, and in the latest alert or toast. welcome and signInScreen clear
 * CommonMethods.globalUserId before launching, and the session-restore tests do the same. The
 * local waitFor idles the main looper and sleeps until an alert or a view state appears.
 */
package com.fenvotor.android.controller.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.LaunchActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.notification.MyFirebaseMessagingServicee;
import com.fenvotor.android.tools.Screens;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;

import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start, sign-in, sign-up, password reset and username recovery screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowsTest {
    /**
     * Each test gets a fresh store whose seeded user owns the Lobby and Garage cameras the home
     * screen must list.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * The application context, used for string resources and for the token IdentityManager stores.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signInFromTheLauncherReachesTheCameras() {
        LoginActivity login = signInScreen();

        type(login, R.id.login_username_input, Store.USERNAME);
        type(login, R.id.login_password_input, Store.PASSWORD);
        login.findViewById(R.id.login_sign_in_button).performClick();

        // Screens.started returns the intent the sign-in screen launched. By then the saved access
        // token must be a session the store knows.
        Intent next = Screens.started(login);
        assertTrue(cloud.store().sessions.containsKey(IdentityManager.getAccessToken(app)));
        Activity home = Screens.follow(next, CamerasActivity.class);
        Screens.waitFor(() -> Screens.shows(home, "Lobby") && Screens.shows(home, "Garage"));
    }

    @Test
    public void multiFactorAccountSignsInWithTheMailedKey() {
        // With mfaEnabled, sign-in is answered with the MFA prompt, and the code typed in is the
        // one the store holds for the user.
        cloud.store().user(Store.USERNAME).mfaEnabled = true;
        LoginActivity login = signInScreen();
        type(login, R.id.login_username_input, Store.USERNAME);
        type(login, R.id.login_password_input, Store.PASSWORD);
        login.findViewById(R.id.login_sign_in_button).performClick();

        waitFor(() -> alertShows(app.getString(R.string.login_mfa_message)));
        // The dialog's decor view is searched for its edit field and for the button labelled with
        // the sign-in string.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.editText)).setText(cloud.store().user(Store.USERNAME).mfaCode);
        find(dialog, app.getString(R.string.login_sign_in)).performClick();

        Intent next = Screens.started(login);
        assertEquals(CamerasActivity.class.getName(), next.getComponent().getClassName());
        // A null code afterwards shows the store accepted the code and cleared it.
        assertNull(cloud.store().user(Store.USERNAME).mfaCode);
    }

    @Test
    public void wrongPasswordStaysOnSignInWithTheError() {
        LoginActivity login = signInScreen();
        type(login, R.id.login_username_input, Store.USERNAME);
        type(login, R.id.login_password_input, "not-the-password");
        login.findViewById(R.id.login_sign_in_button).performClick();

        String message = app.getString(R.string.LOGIN_INVALID);
        waitFor(() -> alertShows(message));
        // A wrong password must start no screen and save no token.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(IdentityManager.getAccessToken(app));
    }

    @Test
    public void registeringATakenUsernameShowsItsMessage() {
        Activity welcome = welcome();
        welcome.findViewById(R.id.sign_up_button).performClick();
        UserRegistrationActivity screen = Screens.follow(welcome, UserRegistrationActivity.class);
        type(screen, R.id.user_registration_name_input, "Second User");
        // The username is the seeded one, while every other field is valid and matching, so the
        // in-use message is the only expected failure.
        type(screen, R.id.user_registration_username_input, Store.USERNAME);
        type(screen, R.id.user_registration_password_input, "Kettle-Harbor-93!");
        type(screen, R.id.user_registration_confirm_password_input, "Kettle-Harbor-93!");
        type(screen, R.id.user_registration_email_input, "second@fenvotor.example");
        type(screen, R.id.user_registration_confirm_email_input, "second@fenvotor.example");
        screen.findViewById(R.id.user_registration_submit_button).performClick();

        String message = app.getString(R.string.USER_REGISTRATION_USERNAME_IN_USE);
        waitFor(() -> alertShows(message));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void passwordResetReachesSignInWithTheNewPassword() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.login_forgot_password_button).performClick();
        PasswordResetActivity screen = Screens.follow(login, PasswordResetActivity.class);
        // One submit button drives three steps: the email, then the username with the store's
        // reset token, then the new password. Each step waits for its layout to become visible.
        View submit = screen.findViewById(R.id.password_reset_submit_button);
        type(screen, R.id.password_reset_email_input, Store.EMAIL);
        submit.performClick();
        waitFor(() -> screen.findViewById(R.id.password_reset_confirm_layout).getVisibility() == View.VISIBLE);

        type(screen, R.id.password_reset_confirm_username_input, Store.USERNAME);
        type(screen, R.id.password_reset_confirm_verification_code_input, cloud.store().user(Store.USERNAME).resetToken);
        submit.performClick();
        waitFor(() -> screen.findViewById(R.id.password_reset_set_layout).getVisibility() == View.VISIBLE);

        type(screen, R.id.password_reset_set_password_input, "Lantern-Orchid-57!");
        type(screen, R.id.password_reset_set_confirm_password_input, "Lantern-Orchid-57!");
        submit.performClick();

        Intent next = Screens.started(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.password_reset_set_complete), ShadowToast.getTextOfLatestToast());
        // The store must now hold the new password.
        assertEquals("Lantern-Orchid-57!", cloud.store().user(Store.USERNAME).password);
    }

    @Test
    public void usernameRecoveryReachesSignIn() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.login_forgot_username_button).performClick();
        UsernameRecoveryActivity screen = Screens.follow(login, UsernameRecoveryActivity.class);
        type(screen, R.id.username_recovery_input, Store.EMAIL);
        screen.findViewById(R.id.username_recovery_submit_button).performClick();

        Intent next = Screens.started(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(app.getString(R.string.username_recovery_sent_message), ShadowToast.getTextOfLatestToast());
        // Exactly one username reminder must be recorded for the user.
        assertEquals(1, cloud.store().user(Store.USERNAME).usernameReminders);
    }

    @Test
    public void storedSessionOpensTheCameras() {
        CommonMethods.globalUserId = ""; // a fresh start: no user id yet (earlier tests in this JVM set it)
        // Creates a session straight in the store and saves its token, as an earlier sign-in would
        // have left it.
        Store.Session session = cloud.store().signIn(cloud.store().user(Store.USERNAME), Store.APP_VERSION, null, null);
        IdentityManager.setAccessToken(app, session.token);
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        Intent next = Screens.started(launch);
        // The launcher finishes itself once it forwards to the home screen.
        assertTrue(launch.isFinishing());
        Activity home = Screens.follow(next, CamerasActivity.class);
        Screens.waitFor(() -> Screens.shows(home, "Lobby"));
        // The push registration of this device is sent again for the restored session.
        Screens.waitFor(() -> IdentityManager.getDeviceId(app).equals(session.deviceId));
    }

    /** The user id can't be had for an expired stored session: the home screen opens all the same and signs out. */
    @Test
    public void expiredStoredSessionReachesTheForcedLogout() {
        CommonMethods.globalUserId = "";
        // A token for which the store has no session.
        IdentityManager.setAccessToken(app, "expired-token");
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // The launcher forwards to the home screen, which then starts the welcome screen with the
        // show-message flag set.
        Intent next = Screens.started(Screens.follow(Screens.started(launch), CamerasActivity.class));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(app.getString(R.string.key_show_message), false));
    }

    @Test
    public void newPushTokenIsSentWithTheNextSignIn() {
        // A new push token arrives before anyone signs in. The session created by the next sign-in
        // must carry it as notifyToken.
        Robolectric.buildService(MyFirebaseMessagingServicee.class).create().get().onNewToken("push-token-7");

        LoginActivity login = signInScreen();
        type(login, R.id.login_username_input, Store.USERNAME);
        type(login, R.id.login_password_input, Store.PASSWORD);
        login.findViewById(R.id.login_sign_in_button).performClick();
        Screens.started(login);
        assertEquals("push-token-7", cloud.store().sessions.get(IdentityManager.getAccessToken(app)).notifyToken);
    }

    /** The launcher's first screen when no one is signed in. */
    private static Activity welcome() {
        CommonMethods.globalUserId = ""; // a fresh start: no user id yet (earlier tests in this JVM set it)
        // Screens.follow builds the welcome activity from the intent the launcher started.
        return Screens.follow(Robolectric.buildActivity(LaunchActivity.class).setup().get(), WelcomeActivity.class);
    }

    /** Sign in, as the launcher's first screen opens it. */
    private static LoginActivity signInScreen() {
        Activity welcome = welcome();
        welcome.findViewById(R.id.sign_in_button).performClick();
        return Screens.follow(welcome, LoginActivity.class);
    }

    /**
     * The id must name an EditText in the activity.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest dialog is searched. The result is false while no dialog has been shown.
     */
    private static boolean alertShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && contains(dialog.getWindow().getDecorView(), text);
    }

    private static boolean contains(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * Depth-first text match. Unlike TimelineTest.find, it also matches views that are not
     * visible.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. Each pass runs the due main-looper tasks
        // and then sleeps 20 ms so other threads can deliver their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
