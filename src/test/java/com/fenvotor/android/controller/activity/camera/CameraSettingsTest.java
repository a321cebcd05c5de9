/*
 * Exercises the camera settings screens against the rule's store: each test signs in, builds the
 * home screen, then opens one camera's settings either from the Settings drawer's camera row
 * (openSettings) or from the timeline's edit menu (settingsFromTimeline, editFromTimeline). A test
 * changes a value on a sub-page, leaves the page to save, and then waits until the stored camera's
 * JSON shows the change, some then reopening the screens to see it shown again. The CameraScreens
 * waitFor takes a second supplier whose texts it reports on timeout. The w480dp-h2400dp qualifier
 * gives a tall window, so lists lay out more of their rows for find to reach.
 */
package com.fenvotor.android.controller.activity.camera;

import static com.fenvotor.android.tools.CameraScreens.drag;
import static com.fenvotor.android.tools.CameraScreens.find;
import static com.fenvotor.android.tools.CameraScreens.nextStarted;
import static com.fenvotor.android.tools.CameraScreens.open;
import static com.fenvotor.android.tools.CameraScreens.tap;
import static com.fenvotor.android.tools.CameraScreens.texts;
import static com.fenvotor.android.tools.CameraScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineTest;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The camera settings built from the camera type's XML sections (AXIS "Lobby", CamC SDK "Back door"),
 * opened from Settings' camera row or from the timeline's edit button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CameraSettingsTest {
    /**
     * Each test gets its own server and store; lobby, backDoor and their JSON objects are the
     * store's live objects, so the server's changes show in them.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The seeded user and its camera c0ffee0001, whose JSON the tests read after each save.
     */
    private Store.User user;
    private Store.Camera lobby;
    /**
     * Kept so openSettings can pause and stop the home screen; each home() call replaces it with a
     * new controller.
     */
    private ActivityController<CamerasActivity> homeScreen;

    @Before
    public void signInAndOpenHome() throws Exception {
        user = cloud.store().user(Store.USERNAME);
        lobby = user.cameras.get("c0ffee0001");
        // Sign-in precedes home() so the home screen loads the seeded account.
        TestSession.signIn(app);
        home();
    }

    private CamerasActivity home() {
        // setup takes the activity through create, start and resume.
        homeScreen = Robolectric.buildActivity(CamerasActivity.class).setup();
        CamerasActivity home = homeScreen.get();
        // Back door showing means the camera list has loaded; on timeout the screen's texts are
        // reported.
        waitFor(() -> find(home, "Back door") != null, () -> texts(home));
        return home;
    }

    /** Lobby's settings as Settings' camera row opens them; the system pauses the home screen meanwhile. */
    private CameraSettingsActivity openSettings() {
        // The settings page needs the edit XML and the user's role before it is built.
        waitUntilEditable();
        // As a user taps a camera the list shows: the model holds it (a list reload replaces the objects).
        waitFor(() -> !Model.getInstance().isRefreshing() && Model.getInstance().getCameraModel().getCameraForHash("c0ffee0001") != null);
        // Opens Settings through the drawer helper and gives the SettingsActivity it started.
        SettingsActivity list = com.fenvotor.android.tools.Screens.drawer(homeScreen.get(), MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Settings, SettingsActivity.class);
        // Home is paused and stopped as it would be when Settings covers it.
        homeScreen.pause().stop();
        com.fenvotor.android.tools.Screens.tap(list, "Lobby");
        // follow builds the CameraSettingsActivity the Settings list started after the tap.
        CameraSettingsActivity settings = com.fenvotor.android.tools.Screens.follow(list, CameraSettingsActivity.class);
        // The camera_name field exists once the page has been built from the XML.
        waitFor(() -> field(settings, "camera_name") != null, () -> texts(settings));
        return settings;
    }

    /** The timeline's edit button: the motion-area and analytics pages start the live view the timeline listens to. */
    private static CameraSettingsActivity settingsFromTimeline(String camera) throws Exception {
        return editFromTimeline(TimelineTest.openTimeline(camera));
    }

    /**
     * Waits for the type list and role before the menu tap, then builds the activity the edit item
     * started.
     */
    private static CameraSettingsActivity editFromTimeline(TimelineActivity timeline) throws Exception {
        waitUntilEditable();
        shadowOf(timeline).clickMenuItem(R.id.action_edit_camera);
        return open(nextStarted(timeline));
    }

    /** The settings page is built once, from the camera types' edit XML and the user's role (admin or owner). */
    private static void waitUntilEditable() {
        // Both must hold: the camera types' edit list has loaded, and the signed-in user is an
        // admin or owner.
        waitFor(() -> Model.getInstance().getEditCameraControlModel().doesCameraTypeListExist()
                && Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType());
    }

    private static CCFieldTextField field(Activity screen, String name) {
        // Looks the field up by name from the window's root view.
        return Screens.field(screen.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search for the first view of the given type that matches; the predicate sees
     * only views of that type, and the result is null when none matches.
     */
    private static <T extends View> T view(View v, Class<T> type, Predicate<T> match) {
        if (type.isInstance(v) && match.test(type.cast(v))) return type.cast(v);
        // The loop condition rechecks for a ViewGroup, so a plain view ends the search at itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = view(((ViewGroup) v).getChildAt(i), type, match);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aRenameTestedAndSavedShowsOnTheHomeGrid() throws Exception {
        CameraSettingsActivity settings = openSettings();
        field(settings, "camera_name").setText("Lobby East");
        // Testing the connection with the new name before leaving; the passed label confirms the
        // camera answered.
        tap(settings, app.getString(R.string.label_camera_test_connection));
        waitFor(() -> find(settings, app.getString(R.string.label_network_test_passed)) != null, () -> texts(settings));
        // The results dialog is dismissed so the back press goes to the settings screen and saves.
        ShadowDialog.getLatestDialog().dismiss();
        settings.onBackPressed();

        // Saving happens as the screen closes; the test waits until the store's camera has the new
        // name.
        waitFor(() -> "Lobby East".equals(lobby.json.get("name").getAsString()), () -> texts(settings));
        // A freshly built home screen reloads the cameras and must show the new name.
        CamerasActivity home = home();
        waitFor(() -> find(home, "Lobby East") != null, () -> texts(home));
    }

    @Test
    public void wrongCredentialsFailTheTestAndDeletingRemovesTheCamera() throws Exception {
        CameraSettingsActivity settings = openSettings();
        // Only the password changes, so the test reaches the camera with wrong credentials.
        field(settings, "camera_password").setText("not-the-password");
        tap(settings, app.getString(R.string.label_camera_test_connection));
        waitFor(() -> find(settings, app.getString(R.string.label_camera_action_failed)) != null, () -> texts(settings));
        ShadowDialog.getLatestDialog().dismiss();

        tap(settings, app.getString(R.string.label_camera_delete_camera));
        // Delete asks for confirmation; OK sends the delete, and the store loses c0ffee0001.
        tap(settings, app.getString(R.string.label_alert_ok));
        waitFor(() -> !user.cameras.containsKey("c0ffee0001"), () -> texts(settings));
        CamerasActivity home = home();
        // A rebuilt home screen no longer shows the camera.
        assertTrue(find(home, "Lobby") == null);
    }

    @Test
    public void aMotionAreaDrawnIsSaved() throws Exception {
        CameraSettingsActivity settings = settingsFromTimeline("Lobby");
        tap(settings, "Motion Areas");
        Activity areas = open(nextStarted(settings));
        waitFor(() -> areas.findViewById(R.id.areasOverlay) != null, () -> texts(areas));
        View overlay = areas.findViewById(R.id.areasOverlay);
        // One drag over the overlay draws one area, so md_areas must hold exactly one entry once
        // saved.
        drag(overlay, 0f, 0f, 0.25f, 0.25f);
        // The action bar's right button saves the drawn areas.
        areas.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();

        waitFor(() -> lobby.json.has("md_areas"), () -> texts(areas));
        JsonArray saved = lobby.json.getAsJsonArray("md_areas");
        // The array's own JSON is the failure message, showing what was saved.
        assertEquals(saved.toString(), 1, saved.size());
    }

    @Test
    public void aQualityPickedFromItsListIsSavedAndShownAgain() throws Exception {
        // The timeline loads the camera's recording quality before its edit button opens the settings: it stays HIGH.
        // Its request leaves 100 ms after the screen opens, before a user's tap; a reply landing after the save would
        // put the quality it named back on the camera.
        TimelineActivity timeline = TimelineTest.openTimeline("Lobby");
        // Waits until the quality request was sent before opening the settings, as the comment
        // above explains.
        waitFor(() -> cloud.server().calls().contains("POST /api/v2/cameras/quality/legacy/"));
        CameraSettingsActivity settings = editFromTimeline(timeline);
        tap(settings, "Recording");
        Activity recording = open(nextStarted(settings));
        tap(recording, "Quality");
        // The selector intent is kept to hand its result back to the recording page.
        Intent pick = nextStarted(recording);
        StringSelectorActivity selector = open(pick);
        // The stored quality starts as HIGH, so its row is checked.
        assertTrue(checked(selectorRow(selector, "HIGH")));
        View medium = selectorRow(selector, "MEDIUM");
        // selectorRow climbs until the row's parent is a ListView, so this cast holds.
        ListView list = (ListView) medium.getParent();
        // A click before the list has its listener would do nothing.
        waitFor(() -> list.getOnItemClickListener() != null);
        // Clicks the MEDIUM row with its position as both position and id.
        list.performItemClick(medium, list.getPositionForView(medium), list.getPositionForView(medium));
        // The selector's result is passed to the recording page by hand, as Robolectric does not
        // deliver it.
        shadowOf(recording).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        recording.onBackPressed();
        // Backing out of the recording page and then the settings screen saves the picked quality.
        settings.onBackPressed();
        // Both the settings screen finishing and the stored quality being MEDIUM must hold.
        waitFor(() -> settings.isFinishing() && "MEDIUM".equals(lobby.json.get("camera_quality").getAsString()), () -> texts(settings));

        // Reopened from the Settings row, the settings must show the saved MEDIUM as checked.
        CameraSettingsActivity again = openSettings();
        tap(again, "Recording");
        Activity shown = open(nextStarted(again));
        tap(shown, "Quality");
        assertTrue(checked(selectorRow(open(nextStarted(shown)), "MEDIUM")));
    }

    /** The selector's row showing the text, once its list has laid the row out. */
    private static View selectorRow(Activity selector, String text) {
        // Rows appear only once the list lays them out, so this waits for the text first.
        waitFor(() -> find(selector, text) != null, () -> texts(selector));
        View row = find(selector, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        return row;
    }

    private static boolean checked(View row) {
        // A row counts as picked when its check mark is visible.
        return row.findViewById(R.id.string_selector_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theSdCardsStatusShowsAndUnmountingAndMountingItReachTheCamera() throws Exception {
        // The sd object is the store's own, so the mounted flag the server changes shows here.
        JsonObject sd = lobby.edgeStorage.getAsJsonObject("sd");
        CameraSettingsActivity settings = settingsFromTimeline("Lobby");
        tap(settings, "Edge Storage");
        EdgeStorageActivity storage = open(nextStarted(settings));
        EdgeStorageFragment fragment = (EdgeStorageFragment) storage.getSupportFragmentManager().findFragmentById(android.R.id.content);
        String status = app.getString(R.string.Edge_Storage_disk_status_format);
        // Status lines for a ready and an unmounted card, built from the same format string the
        // screen uses.
        String ready = String.format(status, app.getString(R.string.Edge_Storage_ready)), unmounted = String.format(status, app.getString(R.string.Edge_Storage_unmounted));
        // The expected text uses 28 and 32 as the format arguments, so it matches only when the
        // screen formats the same two figures.
        String space = String.format(app.getString(R.string.Edge_Storage_available_disk_space), 28f, 32f);
        // Before the first tap the button must offer Unmount, and the status and space lines must
        // show.
        waitFor(() -> mountButton(fragment, "Unmount") && find(storage, ready) != null && find(storage, space) != null, () -> texts(storage));
        // Unmounting reaches the camera, whose mounted flag turns false.
        fragment.mountButton.performClick();
        waitFor(() -> !sd.get("mounted").getAsBoolean(), () -> texts(storage));
        // The button's label and the status follow the new state the camera reports.
        waitFor(() -> mountButton(fragment, "Mount") && find(storage, unmounted) != null, () -> texts(storage));
        fragment.mountButton.performClick();
        waitFor(() -> sd.get("mounted").getAsBoolean(), () -> texts(storage));
    }

    /** The mount button, enabled, offers the action (its label follows the status the camera reports). */
    private static boolean mountButton(EdgeStorageFragment fragment, String action) {
        // contentEquals compares the button's CharSequence text with the action.
        return fragment.mountButton.isEnabled() && action.contentEquals(fragment.mountButton.getText());
    }

    @Test
    public void savingEdgeAnalyticsOfACameraThatRunsThemReachesTheCamera() throws Exception {
        Store.Camera backDoor = user.cameras.get("c0ffee0002");
        // The seeded first analytics entry is kept by reference; a save replaces it with a new
        // object.
        JsonObject seeded = backDoor.analytics.get(0).getAsJsonObject();
        CameraSettingsActivity settings = settingsFromTimeline("Back door");
        tap(settings, "Analytics");
        Activity analytics = open(nextStarted(settings));
        View save = analytics.getActionBar().getCustomView().findViewById(R.id.right_button);
        // Save is enabled only once the page has loaded the analytics.
        waitFor(save::isEnabled, () -> texts(analytics));
        save.performClick();

        // A reference comparison: the entry is a new object once the server has stored the save.
        waitFor(() -> backDoor.analytics.get(0) != seeded, () -> texts(analytics));
        JsonObject motion = backDoor.analytics.get(0).getAsJsonObject();
        assertEquals("motion", motion.get("type").getAsString());
        // The motion entry saved with sensitivity 50.
        assertEquals(50, motion.get("sensitivity").getAsInt());
    }

    @Test
    public void editingTheCameraWifiSendsTheChosenNetwork() throws Exception {
        // The camera reports this network and encryption, which the wireless page loads.
        lobby.wireless.addProperty("ssid", "Workshop");
        lobby.wireless.addProperty("encryptType", "WPA-PSK-TKIP");
        CameraSettingsActivity settings = openSettings();
        tap(settings, "Wireless settings");
        Activity wifi = open(nextStarted(settings));
        waitFor(() -> find(wifi, "Workshop") != null, () -> texts(wifi));
        find(wifi, "Workshop").setText("Guest");
        String hint = app.getString(R.string.WirelessScreen_Password_Hint);
        // The password field is found by its hint, as it has no name to look up.
        view(wifi.getWindow().getDecorView(), EditText.class, e -> hint.equals(String.valueOf(e.getHint()))).setText("Guest-Pass-1");
        tap(wifi, "Save");
        // The store's wireless ssid changes once the save reaches the camera.
        waitFor(() -> "Guest".equals(lobby.wireless.get("ssid").getAsString()), () -> texts(wifi));
        // The encryption the camera reported is sent back as it was.
        assertEquals("WPA-PSK-TKIP", lobby.wireless.get("encryptType").getAsString());
    }
}
