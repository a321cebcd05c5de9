/*
 * Checks a camera's notification settings, a pushed notification and the notification e-mail list
 * by driving real screens under Robolectric and reading back what reached the server rule's store.
 * Each test starts signed in and opens each screen from the intent the screen before it started.
 * The screens load and save asynchronously, so every check goes through waitFor, which runs the
 * main looper until the condition holds. The helpers clickHeading, clickOption and optionChecked
 * share the notification screen's heading list and option list, and options can only be read after
 * a heading has been clicked.
 */
package com.fenvotor.android.controller.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.LaunchActivity;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity;
import com.fenvotor.android.controller.activity.settings.EditNotificationEmailsActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.settings.SettingsFragment;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.notification.MyFirebaseMessagingServicee;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.Screens;
import com.fenvotor.android.tools.TestSession;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A camera's notification settings, push notifications and the notification e-mails. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The Store.USERNAME record in the rule's store, looked up after sign-in. Tests read what the
     * screens saved from it, and change its fields so that screens opened later load the new
     * values.
     */
    private Store.User user;

    /**
     * Runs before every test. The session is signed in first, and the store's user record is
     * looked up only after that.
     */
    @Before
    public void signIn() throws Exception {
        TestSession.signIn(app);
        user = cloud.store().user(Store.USERNAME);
    }

    /**
     * The qualifiers give a 480dp-wide, 2400dp-tall screen for this test only.
     */
    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void cameraNotificationEventsAndScheduleAreSavedAndShownAgainWithCloudAiOnlyForACameraWithTheAddOn() {
        CamerasActivity cameras = openCameras();
        NotificationSetting screen = openNotificationSetting(cameras, "Garage");

        // The camera has no Cloud AI add-on: its classes are shown locked and a tap selects nothing.
        clickHeading(screen, "classifications");
        // Without the add-on, the visible lock text marks the classes as locked; the tap below
        // must then select nothing, which the empty "objects" array checked later confirms.
        assertEquals(View.VISIBLE, screen.getCloudAiDisableText().getVisibility());
        clickOption(screen, 0);

        clickHeading(screen, "detectors");
        // The first detector starts checked, so the tap below unchecks it and the saved "events"
        // list comes out empty.
        assertTrue(optionChecked(screen, 0));
        clickOption(screen, 0);
        clickHeading(screen, app.getString(R.string.schedules_title));
        clickOption(screen, 0);
        // Leaving the screen is what saves, so the store is read only once the activity is
        // finishing.
        screen.onBackPressed();
        waitFor(screen::isFinishing);

        JsonObject saved = user.cameras.get("c0ffee0003").notificationsV3;
        assertEquals("[]", saved.getAsJsonObject("eventFilter").get("events").toString());
        assertEquals("[]", saved.getAsJsonObject("eventFilter").get("objects").toString());
        // The schedule is stored on its own field and may arrive after the event filter, so it
        // gets a separate wait.
        waitFor(() -> "sched-1".equals(user.cameras.get("c0ffee0003").notificationScheduleId));

        // Opening the screen again shows what was saved: the detector unchecked earlier stays
        // unchecked.
        NotificationSetting again = openNotificationSetting(cameras, "Garage");
        clickHeading(again, "detectors");
        assertFalse(optionChecked(again, 0));

        // The store gives the camera the add-on: its classes are offered.
        user.aiAvailable = 1;
        user.cameras.get("c0ffee0003").addons.add("Ai");
        NotificationSetting withAddOn = openNotificationSetting(cameras, "Garage");
        clickHeading(withAddOn, "classifications");
        assertEquals(View.GONE, withAddOn.getCloudAiDisableText().getVisibility());
        clickOption(withAddOn, 0);
        assertTrue(optionChecked(withAddOn, 0));
    }

    @Test
    public void pushedMessageNotifiesAndItsTapOpensThatCamerasTimeline() {
        // A push as the messaging service receives it: the text in "message" becomes the
        // notification text and "hash" names the camera that a tap should open.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Motion on Garage").putExtra("hash", "c0ffee0003").putExtra("from", "1234");
        // startCommand(0, 1) passes no flags and start id 1, which hands the intent to the
        // service.
        Robolectric.buildService(MyFirebaseMessagingServicee.class, push).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Motion on Garage", shadowOf(notification).getContentText().toString());

        // The notification's PendingIntent keeps the intent it will fire. A tap first opens
        // LaunchActivity, which forwards to the camera list, which then opens the timeline.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        Intent[] next = new Intent[1];
        // The one-element arrays let the lambdas store the intent they find, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        CamerasActivity cameras = Robolectric.buildActivity(CamerasActivity.class, next[0]).setup().get();
        Intent[] timeline = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // skipped here until the timeline's intent appears.
        waitFor(() -> {
            Intent started = shadowOf(cameras).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && TimelineActivity.class.getName().equals(started.getComponent().getClassName())) timeline[0] = started;
            return timeline[0] != null;
        });
        assertEquals("c0ffee0003", timeline[0].getStringExtra(app.getString(R.string.key_camera_hash)));
    }

    @Test
    public void notificationEmailsFromSettingsAreAddedAndDeletedAndAnInvalidOneIsRefused() {
        CamerasActivity cameras = openCameras();
        // The Settings row is looked up by type, so the test keeps working if the side menu's
        // order changes.
        int position = MainAppBaseActivity.getSideMenuList(cameras)
                .getPositionForType(MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Settings);
        cameras.drawerListView.performItemClick(null, position, position);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(cameras).getNextStartedActivity()).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The rows are filled in after a load, so the test waits for them before scanning. If no
        // e-mail row exists, the scan runs past the end and throws.
        waitFor(() -> !fragment.getRows().isEmpty());
        int row = 0;
        while (fragment.getRows().get(row).type != SettingsFragment.SettingsRowType.NOTIFICATION_EMAILS) row++;
        ((ListView) settings.findViewById(R.id.settings_list)).performItemClick(null, row, row);
        EditNotificationEmailsActivity emails = Robolectric.buildActivity(EditNotificationEmailsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = emails.findViewById(R.id.basic_list_view);
        // The list starts with one address, Store.EMAIL, as the final assertion shows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // An invalid address closes the dialog but only shows a toast; the store still holds one
        // address.
        addEmail(emails, "not-an-address");
        assertEquals(app.getString(R.string.error_email_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.emails.size());
        addEmail(emails, "night-shift@fenvotor.example");
        waitFor(() -> user.emails.size() == 2 && list.getAdapter().getCount() == 2);

        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.basic_checkbox)).performClick();
        shadowOf(emails).clickMenuItem(R.id.action_delete_notification_email);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        waitFor(() -> user.emails.size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals(Store.EMAIL, user.emails.get(0).get("address").getAsString());
    }

    /**
     * Builds the camera list and returns it once all three cameras are loaded and no refresh is
     * still running.
     */
    private CamerasActivity openCameras() {
        CamerasActivity cameras = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        // As a user sees it: the list loaded and no reload running.
        waitFor(() -> Model.getInstance().getCameraModel().getCameraList().size() == 3 && !Model.getInstance().isRefreshing());
        return cameras;
    }

    /** As a user opens it: Settings, the camera's row, its Notification row. */
    private NotificationSetting openNotificationSetting(CamerasActivity cameras, String camera) {
        NewCameraSettingActivity cameraSettings = Screens.settingsRow(cameras, camera, NewCameraSettingActivity.class);
        Screens.tap(cameraSettings, "Notification");
        NotificationSetting screen = Screens.follow(cameraSettings, NotificationSetting.class);
        // The heading adapter is set only once the screen has its data; clickHeading needs it.
        waitFor(() -> screen.getHeadingAdapter() != null);
        return screen;
    }

    /**
     * Finds the heading by its name. If no heading matches, the search runs past the end of the
     * list and throws.
     */
    private static void clickHeading(NotificationSetting screen, String name) {
        RecyclerView headings = screen.findViewById(R.id.topHeadingList);
        int position = 0;
        while (!name.equals(screen.getHeadingAdapter().responses.get(position).getHeadingName())) position++;
        // A RecyclerView creates view holders only for positions it has laid out. Scrolling and
        // then measuring and laying out at 1080×200 px means findViewHolderForAdapterPosition
        // returns a holder instead of null.
        headings.scrollToPosition(position);
        headings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        headings.layout(0, 0, 1080, 200);
        headings.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rootLayout).performClick();
        ListView options = screen.findViewById(R.id.optionList);
        // The option list's click listener is set once the heading's options are in place, so
        // clickOption can rely on it.
        waitFor(() -> options.getOnItemClickListener() != null);
    }

    private static void clickOption(NotificationSetting screen, int position) {
        ListView options = screen.findViewById(R.id.optionList);
        // The row view comes straight from the adapter, so this works whether or not the list has
        // been laid out.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
    }

    private static boolean optionChecked(NotificationSetting screen, int position) {
        ListView options = screen.findViewById(R.id.optionList);
        // A row counts as checked when its check mark view is visible.
        return options.getAdapter().getView(position, null, options).findViewById(R.id.string_selector_check).getVisibility() == View.VISIBLE;
    }

    private static void addEmail(EditNotificationEmailsActivity emails, String address) {
        shadowOf(emails).clickMenuItem(R.id.action_add_notification_email);
        // The add-e-mail menu item opens an AlertDialog whose custom view is the text field.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog closes for valid and invalid addresses alike, so this wait ends in both
        // cases.
        waitFor(() -> !dialog.isShowing());
    }

    /** Runs the main looper until the condition holds; the calls go to the stand-in. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
