/*
 * Checks profile editing, password strength, global motion, the About screen and the rate prompt's
 * gate by driving the screens through the shared Screens helpers, starting from the home screen.
 * Screens are reached through the drawer or a settings row, and each next screen is built from the
 * intent that was started. Saved values are read back from the rule's store under Store.USERNAME.
 */
package com.fenvotor.android.controller.activity.settings;

import static com.fenvotor.android.tools.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.fenvotor.android.controller.activity.MainAppBaseActivity.SideMenuCellType;
import com.fenvotor.android.controller.activity.about.AboutActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.utilities.CCReviewAppUtil;
import com.fenvotor.android.utilities.CCUserDefaults;
import com.fenvotor.android.view.CCPasswordStrength;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Profile and timezone, global motion, About, the rate prompt's gate. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void editedNameAndChosenTimezoneAreSaved() throws Exception {
        SettingsActivity settings = drawer(home(), SideMenuCellType.SideMenuCellType_Settings, SettingsActivity.class);
        // The profile screen opens from a Settings row found by its title text.
        tap(settings, app.getString(R.string.settings_edit_user_profile_title));
        EditUserProfileActivity profile = follow(settings, EditUserProfileActivity.class);
        waitFor(() -> profile.findViewById(R.id.edit_user_profile_name_input) != null);
        assertEquals("Dana Demo", ((EditText) profile.findViewById(R.id.edit_user_profile_name_input)).getText().toString());
        ((EditText) profile.findViewById(R.id.edit_user_profile_name_input)).setText("Dana Doe");

        profile.findViewById(R.id.edit_user_profile_timezone_layout).performClick();
        // The timezone list is started for a result. Robolectric does not send that result back by
        // itself, so the test hands the picker's result code and intent to the profile screen.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        TimezoneSelectActivity timezones = follow(pick, TimezoneSelectActivity.class);
        tap(timezones, "(GMT-10:00) Hawaii");
        shadowOf(profile).receiveResult(pick, shadowOf(timezones).getResultCode(), shadowOf(timezones).getResultIntent());
        waitFor(() -> shows(profile, "(GMT-10:00) Hawaii"));

        shadowOf(profile).clickMenuItem(R.id.action_save);
        Store.User user = cloud.store().user(Store.USERNAME);
        waitFor(() -> "Dana Doe".equals(user.name));
        // The stored value is the zone id for the chosen label: "(GMT-10:00) Hawaii" is saved as
        // Pacific/Honolulu.
        assertEquals("Pacific/Honolulu", user.timezone);
    }

    /** The strength the stand-in scores is the app's gate: a weak password is refused with the score's message, an unconfirmed one as a mismatch. */
    @Test
    public void weakPasswordIsRefusedWithItsScoreMessage() throws Exception {
        SettingsActivity settings = drawer(home(), SideMenuCellType.SideMenuCellType_Settings, SettingsActivity.class);
        tap(settings, app.getString(R.string.settings_edit_user_profile_title));
        EditUserProfileActivity profile = follow(settings, EditUserProfileActivity.class);
        waitFor(() -> profile.findViewById(R.id.edit_user_profile_password_input) != null);
        EditText password = profile.findViewById(R.id.edit_user_profile_password_input);
        password.setText("sunflowers");
        ((EditText) profile.findViewById(R.id.edit_user_profile_confirm_password_input)).setText("sunflowers");
        CCPasswordStrength meter = profile.findViewById(R.id.edit_user_profile_password_input_strength);
        // The meter scores the password asynchronously. Saving before it has scored this exact
        // text would check an older result.
        waitFor(() -> "sunflowers".equals(meter.getLatestResult().getPassword()));

        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals("Too weak: use a longer password that is not your name or e-mail", String.valueOf(password.getError()));
        // A refused save leaves the stored password as it was.
        assertEquals(Store.PASSWORD, cloud.store().user(Store.USERNAME).password);

        // A strong new password without its confirmation is refused as a mismatch.
        ((EditText) profile.findViewById(R.id.edit_user_profile_confirm_password_input)).setText("");
        password.setText("Correct-Horse-Battery-42");
        waitFor(() -> "Correct-Horse-Battery-42".equals(meter.getLatestResult().getPassword()));
        shadowOf(profile).clickMenuItem(R.id.action_save);
        assertEquals(app.getString(R.string.error_fields_must_match), String.valueOf(password.getError()));
        assertEquals(Store.PASSWORD, cloud.store().user(Store.USERNAME).password);
    }

    @Test
    public void globalMotionSwitchSendsTheNewSystemStatus() throws Exception {
        CamerasActivity home = home();
        tapDrawer(home, SideMenuCellType.SideMenuCellType_GlobalMotionDetection);
        // One tap on the global motion cell must send the status "DISABLED".
        waitFor(() -> "DISABLED".equals(cloud.store().user(Store.USERNAME).systemStatus));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity about = drawer(home(), SideMenuCellType.SideMenuCellType_About, AboutActivity.class);
        waitFor(() -> shows(about, "3.12.0.15"));
        waitFor(() -> shows(about, "Links"));
        waitFor(() -> shows(about, app.getString(R.string.label_rate_us)));
    }

    /** The rate prompt (and the feedback screen its "no thanks" opens) is for the listed app names only. */
    @Test
    public void ratePromptIsNotShownForThisAppName() throws Exception {
        // The model is initialised first so the defaults below are written before the home screen
        // reads them.
        com.fenvotor.android.model.Model.init(app);
        // The camera page help is marked as already shown, so it cannot hide or hold back a rate
        // dialog.
        CCUserDefaults.INSTANCE.setObjectForKey(app.getString(R.string.key_has_shown_cameras_page_help),
                app.getString(R.string.key_has_shown_cameras_page_help_value), true);
        CCUserDefaults.INSTANCE.setObjectForKey(CCReviewAppUtil.SHOW_RATE_ALERT_COUNT_KEY, 1);
        Activity home = home();
        waitFor(() -> !com.fenvotor.android.model.Model.getInstance().isRefreshing());
        // Runs the main looper for one more second after the refresh so that a delayed rate dialog
        // would have time to appear.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(inDialog((CamerasActivity) home, app.getString(R.string.label_rate_us_no_thanks)));
        // The count is still 1, so the prompt's counter was not changed for this app name; 30 is
        // only the default returned when the key is missing.
        assertEquals(1, CCUserDefaults.INSTANCE.<Object>getObjectForKey(CCReviewAppUtil.SHOW_RATE_ALERT_COUNT_KEY, 30));
    }
}
