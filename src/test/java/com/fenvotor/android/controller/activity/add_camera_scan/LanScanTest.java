package com.fenvotor.android.controller.activity.add_camera_scan;

import static com.fenvotor.android.controller.activity.camera.Screens.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.tools.TestSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J24, J38: the LAN scan and bulk add from the add-camera wizard, and the Upgrade Center. */
@RunWith(RobolectricTestRunner.class)
public class LanScanTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    @Test
    public void exploreScan() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        Activity a = null;
        try {
            CamerasActivity home = home();
            Activity step = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_AddCamera));
            tap(step, "Hanwha Techwin");
            tap(step, step.getString(R.string.udp_scan_title));
            a = start(next(step));
            a.getActionBar().getCustomView().findViewById(R.id.right_button_2).performClick();
            Activity scan = a;
            try { waitFor(() -> shows(scan, cloud.server().lan().hanwha.model), 40000); } catch (AssertionError e) { System.out.println("NO ROW"); }
            dump(a.getWindow().getDecorView(), "");
            System.out.println("CALLS " + cloud.server().calls());
            tap(a, a.getString(R.string.BulkOperation_Add_Button_Title));
            idle(1000);
            Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("DIALOG " + d);
            if (d != null) dump(d.getWindow().getDecorView(), "D ");
            if (d != null) { android.view.View ok = find(d.getWindow().getDecorView(), a.getString(R.string.label_alert_ok)); System.out.println("OK " + ok); if (ok != null) ok.performClick(); }
            idle(15000);
            dump(a.getWindow().getDecorView(), "");
            System.out.println("UPLOADS " + cloud.server().lan().hanwha.uploads);
        } catch (Throwable t) { t.printStackTrace(System.out); if (a != null) dump(a.getWindow().getDecorView(), ""); }
        System.out.println("CALLS " + cloud.server().calls());
    }

    /** Adds the LAN camera to the account at the stand-in, as the user's other phone would. */
    static void addLanCameraElsewhere(android.content.Context app, com.fenvotor.android.stubs.server.LanCameras.Device d) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(String.format(app.getString(R.string.api_url_cameras),
                app.getString(R.string.api_url_host_name)) + "?request_type=add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.addRequestProperty("Authorization", com.fenvotor.android.data.IdentityManager.getAccessToken(app));
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(("{\"camera_type\":\"CAMC_SDK\",\"camera_name\":\"Yard\",\"camera_mac\":\"" + d.mac.replace(":", "")
                    + "\",\"camera_token\":\"" + d.serialNumber + "\",\"camera_user\":\"admin\",\"camera_password\":\"" + d.password + "\"}").getBytes());
        }
        System.out.println("ADD " + c.getResponseCode());
    }

    @Test
    public void exploreUpgrade() throws Exception {
        TestSession.signIn(RuntimeEnvironment.getApplication());
        addLanCameraElsewhere(RuntimeEnvironment.getApplication(), cloud.server().lan().hanwha);
        Activity a = null;
        try {
            CamerasActivity home = home();
            System.out.println("UPG enabled " + com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager.getInstance().isEnabled());
            a = start(tapDrawer(home, MainAppBaseActivity.SideMenuCellType.SideMenuCellType_UpgradeCenter));
            a.getActionBar().getCustomView().findViewById(R.id.right_button_2).performClick();
            idle(30000);
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) { t.printStackTrace(System.out); if (a != null) dump(a.getWindow().getDecorView(), ""); }
        System.out.println("CALLS " + cloud.server().calls());
    }
}
