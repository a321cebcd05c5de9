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

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;
import com.fenvotor.android.view.camera.CCFieldTextField;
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

/** J29, J32, J34: the camera settings built from the camera type's XML sections (AXIS camera "Lobby"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CameraSettingsTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private Store.User user;
    private Store.Camera lobby;

    @Before
    public void signInAndOpenHome() throws Exception {
        user = cloud.store().user(Store.USERNAME);
        lobby = user.cameras.get("c0ffee0001");
        TestSession.signIn(app);
        home();
    }

    private CamerasActivity home() {
        CamerasActivity home = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        waitFor(() -> find(home, "Back door") != null, () -> texts(home));
        return home;
    }

    /** Settings' camera row (SettingsFragment) and the timeline's edit button open the settings by camera hash. */
    private ActivityController<CameraSettingsActivity> openSettings() {
        ActivityController<CameraSettingsActivity> c = openSettings("c0ffee0001");
        waitFor(() -> field(c.get().getWindow().getDecorView(), "camera_name") != null, () -> texts(c.get()) + describe(c.get()));
        return c;
    }

    private ActivityController<CameraSettingsActivity> openSettings(String cameraHash) {
        Intent intent = new Intent(app, CameraSettingsActivity.class).putExtra(app.getString(R.string.key_camera_hash), cameraHash);
        return Robolectric.buildActivity(CameraSettingsActivity.class, intent).setup();
    }

    private static String describe(CameraSettingsActivity a) {
        CameraSettingsFragment f = (CameraSettingsFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (f == null || f.recyclerView == null) return " no fragment/list";
        return " type=" + (f.cameraType == null ? null : f.cameraType.getName()) + " cam=" + f.camera.getCameraSettings().getType()
                + " items=" + f.recyclerView.getAdapter().getItemCount() + " children=" + f.recyclerView.getChildCount()
                + " h=" + f.recyclerView.getHeight() + " lm=" + f.recyclerView.getLayoutManager();
    }

    private static CCFieldTextField field(View v, String name) {
        if (v instanceof CCFieldTextField && name.equals(((CCFieldTextField) v).getName())) return (CCFieldTextField) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CCFieldTextField f = field(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void aRenameTestedAndSavedShowsOnTheHomeGrid() throws Exception {
        CameraSettingsActivity settings = openSettings().get();
        field(settings.getWindow().getDecorView(), "camera_name").setText("Lobby East");
        tap(settings, app.getString(R.string.label_camera_test_connection));
        waitFor(() -> find(settings, app.getString(R.string.label_network_test_passed)) != null, () -> texts(settings));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        settings.onBackPressed();

        waitFor(() -> "Lobby East".equals(lobby.json.get("name").getAsString()), () -> texts(settings));
        CamerasActivity home = home();
        waitFor(() -> find(home, "Lobby East") != null, () -> texts(home));
    }

    @Test
    public void wrongCredentialsFailTheTestAndDeletingRemovesTheCamera() throws Exception {
        CameraSettingsActivity settings = openSettings().get();
        field(settings.getWindow().getDecorView(), "camera_password").setText("not-the-password");
        tap(settings, app.getString(R.string.label_camera_test_connection));
        waitFor(() -> find(settings, app.getString(R.string.label_network_test_failed)) != null, () -> texts(settings));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        tap(settings, app.getString(R.string.label_camera_delete_camera));
        tap(settings, app.getString(R.string.label_alert_ok));
        waitFor(() -> !user.cameras.containsKey("c0ffee0001"), () -> texts(settings));
        CamerasActivity home = home();
        assertTrue(find(home, "Lobby") == null);
    }

    @Test
    public void aMotionAreaDrawnIsSaved() throws Exception {
        CameraSettingsActivity settings = openSettings().get();
        tap(settings, "Motion Areas");
        android.app.Activity areas = open(nextStarted(settings));
        waitFor(() -> areas.findViewById(R.id.areasOverlay) != null, () -> texts(areas));
        View overlay = areas.findViewById(R.id.areasOverlay);
        drag(overlay, 0f, 0f, 0.25f, 0.25f);
        areas.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();

        waitFor(() -> lobby.json.has("md_areas"), () -> texts(areas));
        JsonArray saved = lobby.json.getAsJsonArray("md_areas");
        assertEquals(saved.toString(), 1, saved.size());
    }

    @Test
    public void mountingTheSdCardChangesTheStatusTheCameraReports() throws Exception {
        JsonObject sd = lobby.edgeStorage.getAsJsonObject("sd");
        sd.addProperty("mounted", false);
        CameraSettingsActivity settings = openSettings().get();
        tap(settings, "Edge Storage");
        EdgeStorageActivity storage = open(nextStarted(settings));
        EdgeStorageFragment fragment = (EdgeStorageFragment) storage.getSupportFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> fragment.mountButton != null && fragment.mountButton.isEnabled(), () -> texts(storage));
        assertFalse(fragment.mounted);
        fragment.mountButton.performClick();
        waitFor(() -> sd.get("mounted").getAsBoolean(), () -> texts(storage));
    }

    @Test
    public void savingEdgeAnalyticsOfACameraThatRunsThemReachesTheCamera() throws Exception {
        Store.Camera backDoor = user.cameras.get("c0ffee0002");
        JsonObject seeded = backDoor.analytics.get(0).getAsJsonObject();
        CameraSettingsActivity settings = openSettings("c0ffee0002").get();
        tap(settings, "Analytics");
        android.app.Activity analytics = open(nextStarted(settings));
        View save = analytics.getActionBar().getCustomView().findViewById(R.id.right_button);
        waitFor(save::isEnabled, () -> texts(analytics));
        save.performClick();

        waitFor(() -> backDoor.analytics.get(0) != seeded, () -> texts(analytics));
        JsonObject motion = backDoor.analytics.get(0).getAsJsonObject();
        assertEquals("motion", motion.get("type").getAsString());
        assertEquals(50, motion.get("sensitivity").getAsInt());
    }

    @Test
    public void editingTheCameraWifiSendsTheChosenNetwork() throws Exception {
        CameraSettingsActivity settings = openSettings().get();
        tap(settings, "section_network");
        android.app.Activity wifi = open(nextStarted(settings));
        tap(wifi, "Guest");
        tap(wifi, app.getString(R.string.save));
        waitFor(() -> "Guest".equals(lobby.wireless.get("ssid").getAsString()), () -> texts(wifi));
    }
}
