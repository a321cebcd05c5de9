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
public class AddCameraTimelineTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private Activity stepOne;

    @Before
    public void openAddCamera() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        CamerasActivity home = home();
        stepOne = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
    }

    /*
     * Pending: runs through all three steps (test, add, connected, register and notificationsV2 reach the stand-in),
     * but after "Finish" CameraModel.addCameraToCameraList never calls back, so the timeline does not open yet.
     */
    @Test
    public void axisCameraIsAddedAndItsTimelineOpens() {
        try {
        tap(stepOne, "Axis");
        type(stepOne, "camera_name", "Porch");
        tap(stepOne, "P1448-LE");
        type(stepOne, "camera_mac", "00:11:22:33:44:55");
        type(stepOne, "camera_password", "secret");
        tap(stepOne, "next");

        Activity connection = start(next(stepOne, AddCameraBaseActivity.class));
        dump(connection.getWindow().getDecorView(), "");
        tap(connection, "next");
        Activity settings = start(next(connection, AddCameraBaseActivity.class));
        dump(settings.getWindow().getDecorView(), "");
        tap(settings, "Finish");
        Intent timeline = next(settings, TimelineActivity.class);

        Store.Camera added = null;
        for (Store.Camera c : cloud.store().user(Store.USERNAME).cameras.values()) if ("Porch".equals(c.json.get("name").getAsString())) added = c;
        assertEquals("P1448-LE", added.json.get("camera_model").getAsString());
        assertEquals(added.id(), timeline.getStringExtra(stepOne.getString(R.string.key_camera_hash)));
        } finally { System.out.println("CALLS " + cloud.server().calls()); }
    }

}
