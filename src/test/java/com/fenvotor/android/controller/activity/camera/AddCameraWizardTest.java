package com.fenvotor.android.controller.activity.camera;

import static com.fenvotor.android.controller.activity.camera.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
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

/** J23: the add-camera wizard from the drawer's Add Camera, built from the stand-in's add-camera XML. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraWizardTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private Activity stepOne;

    @Before
    public void openAddCamera() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        CamerasActivity home = home();
        stepOne = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
    }

    @Test
    public void wrongCredentialsShowTheTestFailure() {
        try {
        LanCameras.Device lanCamera = cloud.server().lan().hanwha;
        tap(stepOne, "Hanwha Techwin");
        type(stepOne, "camera_name", "Driveway");
        tap(stepOne, lanCamera.model);
        type(stepOne, "camera_mac", lanCamera.mac);
        type(stepOne, "camera_password", "wrong-password");
        tap(stepOne, "next");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog results = ShadowDialog.getLatestDialog();
        dump(results.getWindow().getDecorView(), "D2 ");
        // A 400 with the test_failure warning is a failed action: its alert, and no camera is added.
        assertTrue(shows(results, com.fenvotor.android.data.ResponseCode.FAILURE.getLabel(stepOne)));
        assertTrue(cloud.server().calls().contains("PUT /legacy/cameras/test"));
        assertFalse(cloud.server().calls().contains("POST /legacy/cameras"));
        } finally { System.out.println("CALLS " + cloud.server().calls()); dump(stepOne.getWindow().getDecorView(), ""); }
    }
}
