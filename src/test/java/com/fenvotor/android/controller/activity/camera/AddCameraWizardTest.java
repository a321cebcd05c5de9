/*
 * Drives the add-camera wizard under Robolectric: setup marks the phone as having a camera, signs
 * the seeded user in and starts the first step from the drawer's Add Camera row, and each test
 * then taps and types through the steps with the Screens helpers. Each step is checked by the
 * activity the wizard starts next and by what the rule's server saw, that is its list of calls as
 * "METHOD path" strings and the cameras stored for the user. A test ends either on the next screen
 * (timeline, reader) or on the dialog a refused step shows.
 */
package com.fenvotor.android.controller.activity.camera;

import static com.fenvotor.android.controller.activity.camera.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.QRCodeReaderActivity2;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.LanCameras;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The add-camera wizard from the drawer's Add Camera, built from the stand-in's add-camera XML. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraWizardTest {
    /**
     * A new rule per test gives each test its own server, store and call list, so counts and
     * stored cameras start from the seeded state.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private Activity stepOne;

    @Before
    public void openAddCamera() throws Exception {
        // The phone has a camera (QR code steps offer the reader).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Signing in before the home screen is built lets the home screen load the seeded account.
        TestSession.signIn(RuntimeEnvironment.getApplication());
        CamerasActivity home = home();
        // Every test starts from this first wizard activity, built from the intent the drawer tap
        // produced.
        stepOne = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
    }

    @Test
    public void axisCameraIsAddedAndItsTimelineOpens() {
        tap(stepOne, "Axis");
        // Fields are addressed by their name (camera_name, camera_mac, camera_password,
        // camera_token), the same names field() looks up elsewhere in this class.
        type(stepOne, "camera_name", "Porch");
        tap(stepOne, "P1448-LE");
        type(stepOne, "camera_mac", "00:11:22:33:44:55");
        type(stepOne, "camera_password", "secret");
        tap(stepOne, "next");

        // Each later wizard step is another AddCameraBaseActivity: next checks the started intent
        // targets that class and start builds the activity from it.
        Activity connection = start(next(stepOne, AddCameraBaseActivity.class));
        tap(connection, "next");
        Activity settings = start(next(connection, AddCameraBaseActivity.class));
        tap(settings, "Finish");
        // The timeline intent is kept to compare its camera-hash extra with the id of the camera
        // the store now holds.
        Intent timeline = next(settings, TimelineActivity.class);

        Store.Camera added = null;
        // The new camera is found by its name among the user's stored cameras; if several match,
        // the last one wins.
        for (Store.Camera c : cloud.store().user(Store.USERNAME).cameras.values()) if ("Porch".equals(c.json.get("name").getAsString())) added = c;
        assertEquals("P1448-LE", added.json.get("camera_model").getAsString());
        assertEquals(added.id(), timeline.getStringExtra(stepOne.getString(R.string.key_camera_hash)));
    }

    @Test
    public void wrongCredentialsShowTheTestFailure() {
        // Model and MAC come from the server's LAN device so the test request reaches that device,
        // and only the password is wrong.
        LanCameras.Device lanCamera = cloud.server().lan().hanwha;
        tap(stepOne, "Hanwha Techwin");
        type(stepOne, "camera_name", "Driveway");
        tap(stepOne, lanCamera.model);
        type(stepOne, "camera_mac", lanCamera.mac);
        type(stepOne, "camera_password", "wrong-password");
        tap(stepOne, "next");
        // The results dialog appears after the background request returns, so the test polls until
        // it is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog results = ShadowDialog.getLatestDialog();
        // A 400 with the test_failure warning is a failed action: its alert, and no camera is added.
        assertTrue(shows(results, com.fenvotor.android.data.ResponseCode.FAILURE.getLabel(stepOne)));
        // The test request was sent, yet the add request never was: a failed test stops the wizard
        // before it stores a camera.
        assertTrue(cloud.server().calls().contains("PUT /legacy/cameras/test"));
        assertFalse(cloud.server().calls().contains("POST /legacy/cameras"));
    }

    /** The step's button tests and adds the camera: with the name left empty nothing is sent and no camera is stored. */
    @Test
    public void anEmptyRequiredFieldIsRefused() {
        // Counted before the taps so the final comparison shows nothing was stored.
        int cameras = cloud.store().user(Store.USERNAME).cameras.size();
        tap(stepOne, "Axis");
        tap(stepOne, "P1448-LE");
        type(stepOne, "camera_mac", "00:11:22:33:44:55");
        type(stepOne, "camera_password", "secret");
        tap(stepOne, "next");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog carries the camera_name field's own validation message, since the name was
        // never typed.
        assertTrue(shows(ShadowDialog.getLatestDialog(), field(stepOne.getWindow().getDecorView(), "camera_name").isValidMessage()));
        assertFalse(cloud.server().calls().contains("PUT /legacy/cameras/test"));
        assertEquals(cameras, cloud.store().user(Store.USERNAME).cameras.size());
        // No next activity was started: the wizard stays on its first step.
        assertNull(shadowOf(stepOne).getNextStartedActivity());
    }

    /** The serial read from the camera's QR label fills the serial field. */
    @Test
    public void theScannedSerialFillsTheField() {
        String serial = cloud.server().lan().amcrest.serialNumber;
        tap(stepOne, "Amcrest");
        type(stepOne, "camera_name", "Garden");
        tap(stepOne, "next");
        // The brand's second step holds the serial field and the scan button.
        Activity serialStep = start(next(stepOne, AddCameraBaseActivity.class));
        tap(serialStep, serialStep.getString(R.string.label_scan_qr_code));
        Intent scan = next(serialStep, QRCodeReaderActivity2.class);
        Activity reader = start(scan);
        ((EditText) reader.findViewById(R.id.qr_code_scanned_text)).setText(serial);
        reader.findViewById(R.id.qr_code_done_button).performClick();
        assertTrue(reader.isFinishing());
        // Robolectric does not pass results between separately built activities, so the reader's
        // result code and intent are handed to the serial step by hand.
        shadowOf(serialStep).receiveResult(scan, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        // Running the main looper lets the step handle the result and fill its field.
        idleMainLooper();
        assertEquals(serial, field(serialStep.getWindow().getDecorView(), "camera_token").getText().toString());
    }
}
