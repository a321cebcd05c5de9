/*
 * Robolectric tests drive the camera screens against a server rule whose store holds users,
 * cameras and the calls it received. Each test starts from signInAndOpenHome, which signs in,
 * builds the cameras home screen and waits until it is ready for drawer taps. openAdd and fill
 * walk the add-camera flow up to the intent it starts. openGarageSettings opens the existing
 * Garage camera's settings once the camera list is complete. Several tests assert on the store's
 * camera JSON (name, connection, recording, analytics) instead of the screens, so they check what
 * the app actually sent.
 */
package com.fenvotor.android.controller.activity.newcamera;

import static com.fenvotor.android.tools.CameraScreens.drag;
import static com.fenvotor.android.tools.CameraScreens.find;
import static com.fenvotor.android.tools.CameraScreens.nextStarted;
import static com.fenvotor.android.tools.CameraScreens.open;
import static com.fenvotor.android.tools.CameraScreens.tap;
import static com.fenvotor.android.tools.CameraScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.newcamera.mdarea.MDAreasOverlay;
import com.fenvotor.android.controller.activity.newcamera.mdarea.NewMdAreaActivity;
import com.fenvotor.android.controller.activity.newcamera.setting.CommonSubSettingActivity;
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.Screens;
import com.fenvotor.android.tools.TestSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Adding a Cloud Connect camera, its new settings screen and its motion regions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class NewCameraTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh rule and starts
     * from the store's initial users and cameras.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The signed-in account's record in the store; its cameras map, keyed by camera hash, is where
     * tests look for saved changes.
     */
    private Store.User user;
    /**
     * Built before every test; drawer taps and openGarageSettings start from this activity.
     */
    private CamerasActivity home;

    @Before
    public void signInAndOpenHome() throws Exception {
        user = cloud.store().user(Store.USERNAME);
        TestSession.signIn(app);
        home = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        // Waiting for the Lobby camera row and a non-empty global user id means the camera list
        // and the session are both in place before any drawer action.
        waitFor(() -> find(home, "Lobby") != null && !CommonMethods.globalUserId.isEmpty());
    }

    /** Step one of the drawer's Add Camera hands a Cloud Connect camera with its name to this screen. */
    private AddedNewCameraActivity openAdd() throws Exception {
        Screens.tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera);
        // Step one is built from the intent that the drawer tap started on the home screen.
        Activity stepOne = open(nextStarted(home));
        com.fenvotor.android.controller.activity.camera.Screens.tap(stepOne, "Cloud Connect");
        com.fenvotor.android.controller.activity.camera.Screens.type(stepOne, "camera_name", "Porch");
        com.fenvotor.android.controller.activity.camera.Screens.tap(stepOne, "next");
        Intent next = nextStarted(stepOne);
        // The route is checked before the intent is opened, so a wrong screen fails here with a
        // clear message rather than later on a cast.
        assertEquals(AddedNewCameraActivity.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /**
     * Fills serial, user name and password, then presses next; the user name is always admin.
     * Callers then wait for whatever next does, either a started intent or a dialog.
     */
    private static void fill(AddedNewCameraActivity screen, String serial, String password) {
        ((EditText) screen.findViewById(R.id.cameraSerialNumber)).setText(serial);
        ((EditText) screen.findViewById(R.id.cameraUserName)).setText("admin");
        ((EditText) screen.findViewById(R.id.cameraPassword)).setText(password);
        // Next runs the connection pretest: it succeeds here with a good password, and with a
        // wrong one the screen shows TestConnectionDialog instead, as
        // aFailedPretestShowsItsMessageAndAddsNothing shows.
        screen.findViewById(R.id.nextActionButton).performClick();
    }

    @Test
    public void addingACloudConnectCameraOpensItsSettingsWhereTheResolutionIsSaved() throws Exception {
        AddedNewCameraActivity add = openAdd();
        fill(add, "CCPORCH0042", "Porch-Pass-1");

        // After a passing pretest the camera exists on the server, and its hash travels to the
        // settings screen as camera_hash, which also keys the store's cameras map.
        Intent next = nextStarted(add);
        assertEquals(NewCameraSettingActivity.class.getName(), next.getComponent().getClassName());
        Store.Camera added = user.cameras.get(next.getStringExtra("camera_hash"));
        // The name typed in step one and the serial typed on this screen must both reach the
        // stored camera.
        assertEquals("Porch", added.json.get("name").getAsString());
        assertEquals("CCPORCH0042", added.connection.get("serialNumber").getAsString());

        NewCameraSettingActivity settings = open(next);
        tap(settings, "Resolution");
        // The resolution picker is a dialog fragment tagged CameraResolution, and its rows may
        // appear only after the dialog has loaded, hence the wait.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CameraResolution");
        waitFor(() -> find(dialog.getView(), "720p", false) != null);
        View row = find(dialog.getView(), "720p", false);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        // The 720p label may sit inside its row, so the loop above climbs parents until it reaches
        // the view that holds the click listener.
        row.performClick();
        dialog.dismiss();
        // This button saves the settings; the stored quality is checked with waitFor below rather
        // than at once.
        settings.findViewById(R.id.button).performClick();

        // The account's "cameras" feature offers Cloud Connect (the add-camera type list's gate).
        assertTrue(Model.getInstance().getUserModel().getUser().isCameraSupported("cloudconnect"));
        // Choosing 720p must store a cloud recording quality whose resolution is 1280 wide.
        waitFor(() -> added.recording.get("cloud").has("quality")
                && added.recording.get("cloud").getAsJsonObject("quality").getAsJsonObject("resolution").get("width").getAsInt() == 1280);
    }

    @Test
    public void theResolutionDialogsAreShownAgainWhenTheSettingsScreenIsRecreated() throws Exception {
        // Same readiness check as openGarageSettings: three cameras loaded and no refresh running
        // before the Settings list is used.
        waitFor(() -> Model.getInstance().getCameraModel().getCameraList().size() == 3 && !Model.getInstance().isRefreshing());
        SettingsActivity list = Screens.drawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Settings, SettingsActivity.class);
        Screens.tap(list, "Garage");
        // Building the settings activity through an ActivityController, instead of opening it,
        // lets the test call recreate on the same screen.
        ActivityController<NewCameraSettingActivity> screen = Robolectric.buildActivity(NewCameraSettingActivity.class, Screens.started(list)).setup();
        tap(screen.get(), "Resolution");
        DialogFragment resolutions = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("CameraResolution");
        waitFor(() -> find(resolutions.getView(), "720p", false) != null);
        // The settingButton inside the resolution dialog opens the second dialog, tagged
        // AdvancedResolutionDialog.
        resolutions.getView().findViewById(R.id.settingButton).performClick();

        // A rotated tablet re-creates the screen and, with it, both dialogs.
        FragmentManager fragments = screen.recreate().get().getSupportFragmentManager();
        // After recreate, both dialog fragments must be found again in the new activity's fragment
        // manager; the advanced one counts as shown once its resolution label with ": " appears.
        waitFor(() -> fragments.findFragmentByTag("AdvancedResolutionDialog") != null
                && find(((DialogFragment) fragments.findFragmentByTag("AdvancedResolutionDialog")).getView(),
                        app.getString(R.string.Field_Label_camera_resolution) + ": ", true) != null);
        // The first dialog must still list 720p after the screen is rebuilt.
        assertNotNull(find(((DialogFragment) fragments.findFragmentByTag("CameraResolution")).getView(), "720p", false));
    }

    @Test
    public void aRenameSavedKeepsTheTimezoneAndTheEventTriggers() throws Exception {
        NewCameraSettingActivity settings = openGarageSettings();
        // Lists opened and left unchanged: the timezone list after another one.
        for (String list : new String[] {"Recording Mode", "Camera OSD Timezone"}) {
            // Recording Mode is opened before the timezone list, and both are left with back and
            // no change, so the rename below must not overwrite either value.
            tap(settings, list);
            CommonSubSettingActivity sub = open(nextStarted(settings));
            sub.onBackPressed();
        }
        // find returns the view showing the name Garage, and the new name is typed straight into
        // it.
        find(settings, "Garage").setText("Garage East");
        // Back saves the edits, which the store checks below confirm.
        settings.onBackPressed();

        Store.Camera garage = user.cameras.get("c0ffee0003");
        // Both the new name and a PUT to the camera's cloud recording path are awaited, because
        // the event triggers are written by that second call.
        waitFor(() -> "Garage East".equals(garage.json.get("name").getAsString())
                && cloud.server().calls().stream().anyMatch(c -> c.startsWith("PUT /v1/cameras/c0ffee0003/recording/cloud")));
        // The timezone and the motion-only event list must survive the rename unchanged.
        assertEquals("America/New_York", garage.json.get("timezone").getAsString());
        assertEquals("[\"motion\"]", garage.recording.get("cloud").get("events").toString());
    }

    @Test
    public void aFailedPretestShowsItsMessageAndAddsNothing() throws Exception {
        AddedNewCameraActivity add = openAdd();
        // Camera count before the attempt; a rejected pretest must leave it as it is.
        int before = user.cameras.size();
        fill(add, "CCPORCH0042", "wrong-password");

        // The pretest result is shown in a dialog tagged TestConnectionDialog; the test waits
        // first for the dialog, then for the credentials_rejected message inside it.
        waitFor(() -> add.getSupportFragmentManager().findFragmentByTag("TestConnectionDialog") != null);
        View dialog = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("TestConnectionDialog")).getView();
        waitFor(() -> find(dialog, app.getString(R.string.credentials_rejected), false) != null);
        assertEquals(before, user.cameras.size());
    }

    @Test
    public void aMotionRegionDrawnOnACloudConnectCameraIsSavedWithItsVertices() throws Exception {
        NewCameraSettingActivity settings = openGarageSettings();
        tap(settings, "Events");
        // Events on Garage's settings opens the motion area editor.
        NewMdAreaActivity areas = open(nextStarted(settings));

        // The overlay may not be in the layout as soon as the activity opens, so the test waits
        // for it before dragging.
        waitFor(() -> areas.findViewById(R.id.areasOverlay) != null);
        MDAreasOverlay overlay = areas.findViewById(R.id.areasOverlay);
        // A corner of the first region lies at the picture's top-left; it is dragged a quarter of the way in.
        drag(overlay, 0f, 0f, 0.25f, 0.25f);
        Store.Camera garage = user.cameras.get("c0ffee0003");
        // The analytics entry as loaded is kept so the wait below can tell, by identity, when a
        // save has replaced it.
        JsonObject seeded = garage.analytics.get(0).getAsJsonObject();
        // The action bar's custom right button saves the regions.
        areas.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();

        // Reference comparison: a saved entry is a new JsonObject, not the one kept before the
        // save.
        waitFor(() -> garage.analytics.get(0) != seeded);
        JsonObject motion = garage.analytics.get(0).getAsJsonObject();
        JsonArray vertices = motion.getAsJsonArray("areas").get(0).getAsJsonObject().getAsJsonArray("vertices");
        // The dragged region must still have four vertices.
        assertEquals(4, vertices.size());
        int x0 = vertices.get(0).getAsJsonObject().get("x").getAsInt();
        // Only a band is asserted for the dragged corner's x, so the check does not depend on the
        // exact mapping from drag to stored coordinates.
        assertTrue("x0=" + x0, x0 > 1500 && x0 < 3500);
        // The seeded region covers the picture, so its bottom edge stays where it was loaded.
        int y1 = vertices.get(2).getAsJsonObject().get("y").getAsInt();
        assertTrue("y1=" + y1, y1 > 9000);
    }

    @Test
    public void aCameraWhoseCapabilitiesListNoAnalyticsOpensItsSettings() throws Exception {
        // An empty analytics list among Garage's capabilities is the case under test; the settings
        // screen must still open and show the camera's name.
        user.cameras.get("c0ffee0003").capabilities.add("analytics", new JsonArray());
        NewCameraSettingActivity settings = openGarageSettings();
        waitFor(() -> find(settings, "Garage") != null);
    }

    /** Garage's new settings as a user opens them: Settings, the camera's row (once the list is loaded and no reload runs). */
    private NewCameraSettingActivity openGarageSettings() {
        // Garage's row is tapped only once all three cameras are loaded and no reload is running.
        waitFor(() -> Model.getInstance().getCameraModel().getCameraList().size() == 3 && !Model.getInstance().isRefreshing());
        return Screens.settingsRow(home, "Garage", NewCameraSettingActivity.class);
    }
}
