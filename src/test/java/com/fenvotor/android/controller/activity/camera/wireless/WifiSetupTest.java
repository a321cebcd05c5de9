package com.fenvotor.android.controller.activity.camera.wireless;

import static com.fenvotor.android.controller.activity.camera.Screens.*;

import android.app.Activity;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.AddCameraBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Wi-Fi step of the add-camera wizard (Amcrest) and the Wi-Fi QR code. */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * Collects every EditText under v depth-first in child order, hidden ones included since
     * visibility is not checked, so out.get(0) is the first edit text in the tree.
     */
    static void edits(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theWifiStepRefusesAnEmptyNetworkAndSendsTheNetworkPickedFromTheScan() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        // The camera's factory password was changed (a camera still on it is first asked to get a new one).
        cloud.server().lan().amcrest.password = "garden-cam-1";
        // Holds the screen most recently opened so the finally block can dump it even when a step
        // fails or times out; it stays null if home() itself fails.
        Activity cur = null;
        try {
            CamerasActivity home = home();
            Activity step = cur = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
            tap(step, "Amcrest");
            type(step, "camera_name", "Garden");
            tap(step, "next");
            // The wizard steps are all AddCameraBaseActivity, so next(step, ...) skips any other
            // started intent (such as a cleared-to parent) until it finds that class.
            Activity serial = cur = start(next(step, AddCameraBaseActivity.class));
            type(serial, "camera_token", cloud.server().lan().amcrest.serialNumber);
            type(serial, "camera_password", cloud.server().lan().amcrest.password);
            tap(serial, "next");
            Activity network = cur = start(next(serial, AddCameraBaseActivity.class));
            dump(network.getWindow().getDecorView(), "");
            tap(network, "next");
            Activity info = cur = start(next(network, AddCameraWirelessSetupInfoActivity.class));
            dump(info.getWindow().getDecorView(), "");
            info.findViewById(R.id.do_wifi_setup_button).performClick();
            Activity wifi = cur = start(next(info, WirelessSettingsActivity.class));
            // Runs the looper for two seconds of wall time so the wireless screen's delayed posts
            // have run before its views are dumped and tapped.
            idle(2000);
            dump(wifi.getWindow().getDecorView(), "");
            String nextLabel = wifi.getString(R.string.label_add_camera_next);

            tap(wifi, nextLabel);
            // The refusal is a dialog, not a view of the activity, so it is found through
            // Robolectric's latest-dialog record and must be showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "D1 ");
            assertTrue(shows(ShadowDialog.getLatestDialog(), wifi.getString(R.string.label_alert_camera_wireless_ssid_required)));
            Dialog refused = ShadowDialog.getLatestDialog();
            refused.dismiss();

            // The networks the camera sees are listed by Scan; the one picked fills the form.
            tap(wifi, wifi.getString(R.string.WirelessScreen_ScanButton_Title));
            tap(wifi, "Guest");
            List<EditText> e = new ArrayList<>();
            edits(wifi.getWindow().getDecorView(), e);
            // The network name is taken to be the first EditText in tree order; tapping the
            // scanned "Guest" row must have written it there.
            assertEquals("Guest", e.get(0).getText().toString());
            tap(wifi, nextLabel);
            Store.Camera garden = null;
            for (Store.Camera c : cloud.store().user(Store.USERNAME).cameras.values()) if ("Garden".equals(c.json.get("name").getAsString())) garden = c;
            // Copied to an effectively final variable so the lambda below can capture it.
            Store.Camera added = garden;
            // The ssid reaches the store through calls made while the looper runs after Next, so
            // the test waits rather than checking at once.
            waitFor(() -> added.wireless.has("ssid"));
            assertEquals("Guest", added.wireless.get("ssid").getAsString());
        } finally {
            System.out.println("CALLS " + cloud.server().calls());
            if (cur != null) dump(cur.getWindow().getDecorView(), "");
        }
    }
}
