/*
 * Checks the plan screen and account deletion, Cloud AI add-ons on a camera, and adding a NAS to
 * the account, through the shared Screens helpers. Each test starts from the home screen, follows
 * the intents the screens start, and reads the result back from the rule's store or from the list
 * of calls the server recorded.
 */
package com.fenvotor.android.controller.activity.settings.management;

import static com.fenvotor.android.tools.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenvotor.android.controller.activity.MainAppBaseActivity.SideMenuCellType;
import com.fenvotor.android.controller.activity.addons.ManageAddOns;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity;
import com.fenvotor.android.controller.activity.settings.NasListSettingsActivity;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.controller.activity.welcome.WelcomeActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plan and account deletion, add-ons per camera, adding to the account's NAS list (deleting: NasDeviceViewModelTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void planShowsNameAndCameraLimitAndDeletingTheAccountSignsOut() throws Exception {
        AccountManagementActivity account = settingsRow(home(), app.getString(R.string.settings_account_management), AccountManagementActivity.class);
        account.findViewById(R.id.planInformationLayout).performClick();
        PlanActivity plan = follow(account, PlanActivity.class);
        // The plan screen must show both the plan name and the camera limit before the delete
        // button is used.
        waitFor(() -> shows(plan, ". 7 Day") && shows(plan, ". Camera Limit: 10"));

        plan.findViewById(R.id.deleteAccountButton).performClick();
        // Confirming the dialog deletes the account. The app then goes to the welcome screen, and
        // the store no longer has a record under Store.USERNAME.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = started(plan);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(cloud.store().user(Store.USERNAME));
    }

    @Test
    public void aLimitedUserIsNotOfferedTheAccountDelete() throws Exception {
        // The change is made before the home screen loads, so the policies it fetches already
        // reflect a limited user.
        cloud.store().user(Store.USERNAME).type = "limited";
        CamerasActivity home = home();
        // The home screen keeps the user's policies (v1/authorizeV2), which the plan screen reads.
        waitFor(() -> UtilsMethod.Companion.readUserPoliciesResponse().has("policies"));
        AccountManagementActivity account = settingsRow(home, app.getString(R.string.settings_account_management), AccountManagementActivity.class);
        account.findViewById(R.id.planInformationLayout).performClick();
        PlanActivity plan = follow(account, PlanActivity.class);
        waitFor(() -> shows(plan, ". 7 Day"));
        // For a limited user, the delete button is hidden rather than disabled.
        assertEquals(View.GONE, plan.findViewById(R.id.deleteAccountButton).getVisibility());
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void addOnsStayLockedUntilTheAccountHasOne() throws Exception {
        CamerasActivity home = home();
        // Without the account's AI feature, tapping Cloud AI adds nothing to the Garage camera.
        JsonArray garageAddons = openAddOnsTapCloudAiAndLeave(home);
        assertEquals(0, garageAddons.size());

        cloud.store().user(Store.USERNAME).aiAvailable = 1;
        garageAddons = openAddOnsTapCloudAiAndLeave(home);
        // Once the account has the feature, the same tap adds "Ai" as the camera's first add-on.
        assertEquals("Ai", garageAddons.get(0).getAsString());
    }

    /** Opens Manage add-ons from the Garage camera's settings (Settings, its row), taps Cloud AI, leaves (which saves). */
    private JsonArray openAddOnsTapCloudAiAndLeave(CamerasActivity home) {
        NewCameraSettingActivity cameraSettings = settingsRow(home, "Garage", NewCameraSettingActivity.class);
        tap(cameraSettings, "Manage add-ons");
        ManageAddOns addOns = follow(cameraSettings, ManageAddOns.class);
        // The number of add-on PUTs made before the tap. Waiting for a higher count means the
        // returned list reflects the save made on this visit, not an earlier one.
        int puts = count("PUT /v1/cameras/c0ffee0003/addons");
        tap(addOns, "Cloud AI");
        addOns.onBackPressed();
        waitFor(() -> addOns.isFinishing() && count("PUT /v1/cameras/c0ffee0003/addons") > puts);
        return cloud.store().user(Store.USERNAME).cameras.get("c0ffee0003").addons;
    }

    /**
     * Counts the recorded server calls that start with the given method and path.
     */
    private int count(String call) {
        int n = 0;
        for (String c : cloud.server().calls()) if (c.startsWith(call)) n++;
        return n;
    }

    @Test
    public void aNasAddedFromTheEdgeStorageListIsStored() throws Exception {
        CamerasActivity home = home();
        tapDrawer(home, SideMenuCellType.SideMenuCellType_EdgeStorage);
        // The NAS list is started for a result, so its intent is taken from the started-for-result
        // queue.
        NasListSettingsActivity nas = follow(shadowOf(home).getNextStartedActivityForResult().intent, NasListSettingsActivity.class);
        waitFor(() -> listed(nas, "Office NAS"));

        shadowOf(nas).clickMenuItem(R.id.action_add_nas);
        waitFor(() -> inDialog(nas, app.getString(R.string.label_alert_ok)) != null);
        View fields = inDialog(nas, app.getString(R.string.label_alert_ok)).getRootView();
        String[][] values = {{"name", "Garage NAS"}, {"host", "10.0.0.5"}, {"share", "video"}, {"username", "nasadmin"}, {"password", "secret"}};
        // The dialog's fields are found by their view tags, one per NAS property, all in the
        // dialog's root view.
        for (String[] v : values) ((EditText) fields.findViewWithTag(v[0])).setText(v[1]);
        tapInDialog(nas, app.getString(R.string.label_alert_ok));
        waitFor(() -> cloud.store().user(Store.USERNAME).nas.size() == 2);
        // The store started with one NAS, so the new one is the second entry.
        assertEquals("10.0.0.5", cloud.store().user(Store.USERNAME).nas.get(1).get("host").getAsString());
    }
}
