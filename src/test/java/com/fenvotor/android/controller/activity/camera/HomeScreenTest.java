/*
 * Checks the home screen after sign-in against the rule's store: the seeded cameras shown, the
 * drawer's refresh re-reading them, sign-out and forced logout reaching the welcome screen,
 * credential notices, the background timeout and the lost-connection alert. The static helpers at
 * the end drive everything: waitFor runs the main looper in 50 ms steps with short real sleeps
 * until a condition holds or 30 real seconds pass, find and shows search the visible view tree for
 * exact text, and tapDrawer and waitForStart work the drawer and read the activity it starts. Each
 * test signs in before building a home screen, so the account is loaded when it starts.
 */
package com.fenvotor.android.controller.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.welcome.WelcomeActivity;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * A fresh server and store per test, so renames and cleared sessions do not leak between
     * tests.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * Robolectric's application, used for strings, system services and broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void signedInHomeListsTheSeededCameras() throws Exception {
        signIn();
        CamerasActivity home = openHome();
        assertTrue(shows(home, "Back door"));
        assertTrue(shows(home, "Garage"));
    }

    @Test
    public void drawerRefreshRereadsTheCameras() throws Exception {
        signIn();
        CamerasActivity home = openHome();
        // Renames c0ffee0003 in the store only; the screen keeps its old name until it reloads.
        cloud.store().user(Store.USERNAME).cameras.get("c0ffee0003").json.addProperty("name", "Porch");
        assertFalse(shows(home, "Porch"));

        tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Refresh);
        // The renamed camera shows and its old name Garage is gone, so the list was re-read rather
        // than appended.
        waitFor(() -> shows(home, "Porch") && !shows(home, "Garage"));
    }

    @Test
    public void signOutReachesWelcomeAndClearsTheToken() throws Exception {
        // The token is kept to check its session is removed from the store.
        String token = signIn();
        CamerasActivity home = openHome();
        // The home screen's events requests have settled: each page asks again on the first answer, and a request sent
        // after sign-out is answered 401, a session expiry that can overtake the sign-out.
        int[] seen = {0, 0};
        // Waits until the eventsV2 call count is nonzero and unchanged across five polls in a row;
        // counts 1,2,2,2,2,2,2 give streaks 0,0,1,2,3,4,5 and pass on the seventh poll.
        waitFor(() -> {
            int sent = (int) cloud.server().calls().stream().filter(call -> call.startsWith("POST /v1/accounts/10001/eventsV2")).count();
            seen[1] = sent > 0 && sent == seen[0] ? seen[1] + 1 : 0;
            seen[0] = sent;
            return seen[1] >= 5;
        });

        tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Signout);
        Intent next = waitForStart(home);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // A sign-out the user chose opens the welcome screen without the message.
        assertFalse(next.getBooleanExtra(app.getString(R.string.key_show_message), true));
        // The token is removed locally, and the server has dropped its session.
        assertNull(IdentityManager.getAccessToken(app));
        assertFalse(cloud.store().sessions.containsKey(token));
    }

    @Test
    public void a401OnRefreshSignsOutWithTheForcedLogoutMessage() throws Exception {
        signIn();
        CamerasActivity home = openHome();
        // With every session gone, the next request with the kept token is answered 401.
        cloud.store().sessions.clear();

        tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Refresh);
        Intent next = waitForStart(home);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // This time the welcome screen is told to show the forced-logout message.
        assertTrue(next.getBooleanExtra(app.getString(R.string.key_show_message), false));
        assertNull(IdentityManager.getAccessToken(app));
    }

    @Test
    public void noticesPanelListsCamerasThatNeedNewCredentials() throws Exception {
        // Set before sign-in so the first camera load carries the flag.
        cloud.store().user(Store.USERNAME).cameras.get("c0ffee0001").json.addProperty("camera_requires_credential_update", "1");
        signIn();
        CamerasActivity home = openHome();
        // The notice text is the security-alert format filled with the camera's name.
        String notice = String.format(app.getString(R.string.Notification_Center_security_alert_format), "Lobby");
        waitFor(() -> shows(home, notice));
    }

    @Test
    public void twentyMinutesInTheBackgroundCloseTheApp() throws Exception {
        signIn();
        ActivityController<CamerasActivity> controller = Robolectric.buildActivity(CamerasActivity.class).setup();
        waitFor(() -> shows(controller.get(), "Lobby"));
        // Pausing and stopping puts the screen in the background, which starts the timeout.
        controller.pause().stop();

        // Looper time is virtual: after 19 minutes the app is still open, after one more (20 in
        // all) the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(19));
        assertFalse(controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(controller.get().isFinishing());
    }

    /** The timeout closes the app from the screen the user came back to after opening and closing another one. */
    @Test
    public void theBackgroundTimeoutClosesTheAppAfterASecondScreenWasClosed() throws Exception {
        signIn();
        ActivityController<CamerasActivity> home = Robolectric.buildActivity(CamerasActivity.class).setup();
        waitFor(() -> shows(home.get(), "Lobby"));
        tapDrawer(home.get(), MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Settings);
        Intent next = waitForStart(home.get());
        // The calls follow the order the system uses: home pauses, Settings is created and shown,
        // home stops; on return Settings pauses, home restarts and resumes, then Settings stops
        // and is destroyed.
        home.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        home.stop();
        settings.pause();
        home.restart().resume();
        settings.stop().destroy();
        // Home then goes to the background again, and the 20 minutes must still close it.
        home.pause().stop();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void lostConnectionShowsTheAlertAndItsReturnRefreshes() throws Exception {
        signIn();
        CamerasActivity home = openHome();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so it can be restored later.
        NetworkInfo connected = cm.getActiveNetworkInfo();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast tells the app's receivers the network changed; idling the looper lets them
        // run before the alert is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(app.getString(R.string.connection_failed_message), shadowOf(alert).getMessage().toString());

        // Renamed while offline, so the new name shows only if the return of the network refreshes
        // the list.
        cloud.store().user(Store.USERNAME).cameras.get("c0ffee0003").json.addProperty("name", "Porch");
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The alert closes and the list reloads once the network is back.
        waitFor(() -> !alert.isShowing() && shows(home, "Porch"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the home screen and waits until the account has loaded and the first camera is shown. */
    public static CamerasActivity openHome() {
        CamerasActivity home = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        // Lobby showing means the account and camera list have loaded; on timeout the screen's
        // texts are reported.
        waitFor(() -> shows(home, "Lobby"), home);
        return home;
    }

    static void tapDrawer(MainAppBaseActivity screen, MainAppBaseActivity.SideMenuCellType type) {
        // Waits until the drawer has its adapter and the row for the type is enabled.
        waitFor(() -> screen.drawerAdapter != null
                && screen.drawerAdapter.isEnabled(MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type)));
        ListView drawer = screen.findViewById(R.id.navList);
        int position = MainAppBaseActivity.getSideMenuList(screen).getPositionForType(type);
        // performItemClick needs a row view, so one is built from the adapter at the type's
        // position.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
    }

    public static Intent waitForStart(Activity activity) {
        // A one-slot array lets the lambda hand out the intent it read.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored the moment it is non-null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (and the tasks' background threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, null);
    }

    /** As waitFor; a timeout names the texts the screen shows. */
    public static void waitFor(BooleanSupplier condition, Activity screen) {
        // The 30 second limit is real time, while the looper's clock moves 50 ms per pass.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                com.fenvotor.android.model.Model m = com.fenvotor.android.model.Model.getInstance();
                // The timeout message lists the screen's texts and each model part's refreshing
                // flag.
                throw new AssertionError("timed out" + (screen == null ? "" : " on " + texts(screen.getWindow().getDecorView()))
                        + " u" + m.isUserModelRefreshing() + " c" + m.isCameraModelRefreshing() + " s" + m.isScheduleModelRefreshing()
                        + " a" + m.isAddCameraXMLRefreshing() + " e" + m.isEditCameraXMLRefreshing());
            }
            // Runs the main looper 50 ms of virtual time, then sleeps 20 ms of real time so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String texts(View view) {
        // A text view ends the recursion with its text and "|", or "(hidden)|" when it is not
        // shown.
        if (view instanceof TextView) return ((TextView) view).getText() + (view.isShown() ? "|" : "(hidden)|");
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    public static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only an exact text match counts; the first match in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Signs the seeded user in as LoginTask does and gives the token it keeps. */
    public static String signIn() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        // The token is read back from IdentityManager after the session's sign-in.
        return IdentityManager.getAccessToken(RuntimeEnvironment.getApplication());
    }
}
