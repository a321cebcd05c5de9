package com.fenvotor.android.controller.activity.camera;

import static com.fenvotor.android.controller.activity.camera.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.data.camera.management.camera_command_manager.CameraCommandManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.LanCameras;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.tools.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** An Amcrest camera that does not connect after it is added is found on the LAN (ONVIF) and restarted. */
@RunWith(RobolectricTestRunner.class)
public class EthernetHelpTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    @Test
    public void anUnconnectedCameraIsFoundOnTheLanAndRestarted() throws Exception {
        // The app keeps one command manager per process; Robolectric makes a new app (and model) per test.
        java.lang.reflect.Field manager = CameraCommandManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        // Cleared before sign-in, so the app's commands go through a manager made for this test's
        // app.
        manager.set(null, null);
        // The phone is on the camera's Wi-Fi network; the camera is not connected to the cloud.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are set on the current active network, the one the app checks.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        LanCameras.Device amcrest = cloud.server().lan().amcrest;
        // Offline means the camera is not connected after it is added, so the wizard goes on to
        // the Ethernet help.
        amcrest.online = false;

        TestSession.signIn(RuntimeEnvironment.getApplication());
        Activity step = start(tapDrawer(home(), MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
        tap(step, "Amcrest");
        type(step, "camera_name", "Garden");
        tap(step, "next");
        Activity serial = start(next(step, AddCameraBaseActivity.class));
        // The device's own serial and factory password.
        type(serial, "camera_token", amcrest.serialNumber);
        type(serial, "camera_password", amcrest.password);
        tap(serial, "next");
        Activity help = start(next(serial, EthernetHelpActivity.class));

        help.findViewById(R.id.connect_ethernet_button).performClick();
        // Connected again, still on its factory credentials: the app asks to go on and give it a new password.
        String goOn = help.getString(R.string.add_camera_network_check_title);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog(), goOn), 45000);
        // Exactly one reboot: the camera was restarted once, not once per retry.
        assertEquals(1, amcrest.reboots);
    }
}
