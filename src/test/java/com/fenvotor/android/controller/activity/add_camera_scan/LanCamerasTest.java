package com.fenvotor.android.controller.activity.add_camera_scan;

import static com.fenvotor.android.controller.activity.camera.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.LanCameras;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.CameraScreens;
import com.fenvotor.android.tools.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-in Hanwha camera on the LAN: scan and bulk add from the add-camera wizard, Upgrade Center from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class LanCamerasTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private LanCameras.Device camera;

    @Before
    public void signIn() throws Exception {
        // Clearing before each test as well as after means a manager left by an earlier test class
        // starts no work here.
        freshUpgradeCenter();
        camera = cloud.server().lan().hanwha;
        TestSession.signIn(RuntimeEnvironment.getApplication());
    }

    /** The app keeps one upgrade-center manager (scan, tasks, screens listening) per process; Robolectric makes a new app per test. */
    @After
    public void freshUpgradeCenter() throws Exception {
        // The old instance is cleaned up before it is dropped, so nothing it started runs on into
        // the next test.
        UpgradeCenterManager.getInstance().cleanup();
        // setAccessible lets the test write this field whatever its declared access.
        java.lang.reflect.Field manager = UpgradeCenterManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // The field is static, so the receiver passed is null.
        manager.set(null, null);
    }

    @Test
    public void aScannedCameraIsGivenAPasswordAndBulkAdded() {
        // Current firmware and SDK app, factory password: it needs a new password before it can be added.
        camera.firmwareVersion = "2.10.05";
        camera.sdkVersion = "2.4.1";
        camera.sdkRunning = true;
        Activity step = start(tapDrawer(home(), MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
        tap(step, "Hanwha Techwin");
        tap(step, step.getString(R.string.udp_scan_title));
        Activity scan = start(next(step, AddCameraScanActivity.class));
        // The scan that follows the camera list ran only if the camera types had loaded by then: scan (again).
        scan.findViewById(R.id.right_button_2).performClick();
        // The scan row shows the model and the firmware on two lines of one text, so both must
        // match exactly; the scan may take up to 30 s.
        waitFor(() -> CameraScreens.find(scan.getWindow().getDecorView(), camera.model + "\n" + camera.firmwareVersion, true) != null, 30000);

        tap(scan, scan.getString(R.string.add_camera_scan_default_password));
        waitFor(() -> CameraScreens.roots(scan).size() > 1);
        android.view.View dialog = CameraScreens.roots(scan).get(1);
        ((TextView) dialog.findViewById(R.id.password)).setText("Porch+9Lamp2");
        ((TextView) dialog.findViewById(R.id.password2)).setText("Porch+9Lamp2");
        CameraScreens.tap(scan, scan.getString(R.string.label_alert_ok));
        waitFor(() -> shows(scan, scan.getString(R.string.add_camera_scan_camera_is_addable)), 30000);
        assertEquals("Porch+9Lamp2", camera.password);

        tap(scan, scan.getString(R.string.BulkOperation_Add_Button_Title));
        CameraScreens.tap(scan, scan.getString(R.string.label_alert_ok));
        waitFor(() -> shows(scan, scan.getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Success)), 30000);
        Store.Camera added = null;
        // The store gives the camera its own id, so it is found by MAC; if no camera matched,
        // added stays null and the next assertion fails.
        for (Store.Camera c : cloud.store().user(Store.USERNAME).cameras.values()) if (c.json.has("camera_mac") && camera.mac.equals(c.json.get("camera_mac").getAsString())) added = c;
        assertEquals(camera.model, added.json.get("camera_model").getAsString());
        assertEquals("Porch+9Lamp2", added.connection.get("password").getAsString());
    }

    @Test
    public void theUpgradeCenterUpgradesTheAccountsCamera() {
        // The camera on the LAN is the account's "Back door", on firmware older than the catalogue's 2.10.05.
        Store.Camera backDoor = cloud.store().user(Store.USERNAME).cameras.get("c0ffee0002");
        // The LAN device takes Back door's MAC and password, so the Upgrade Center matches it to
        // the account's camera and can log in to it.
        camera.mac = backDoor.connection.get("macAddress").getAsString();
        camera.password = backDoor.connection.get("password").getAsString();
        Activity center = start(tapDrawer(home(), MainAppBaseActivity.SideMenuCellType.SideMenuCellType_UpgradeCenter));
        center.findViewById(R.id.right_button_2).performClick();
        waitFor(() -> shows(center, center.getString(R.string.UpgradeCenter_Item_State_FirmwareRequiresUpgrade)), 30000);
        assertTrue(shows(center, "Back door"));

        tap(center, center.getString(R.string.UpgradeCenter_CameraPage_Upgrade_Button));
        CameraScreens.tap(center, center.getString(R.string.label_alert_ok));
        // The firmware, then the CamC SDK app the catalogue names (installed and started): the camera is up to date.
        waitFor(() -> shows(center, center.getString(R.string.UpgradeCenter_Item_State_UpToDate)), 120000);
        // The order is part of the rule: the firmware image is uploaded before the SDK app.
        assertEquals(java.util.Arrays.asList("xnv-6011_2.10.05.img", "camc_connect_2.4.1.cap"), camera.uploads);
        assertEquals("2.10.05", camera.firmwareVersion);
        assertEquals("2.4.1", camera.sdkVersion);
        assertTrue(camera.sdkRunning);
    }
}
