/*
 * Checks creating, filling, renaming and deleting camera groups, using the lookup, visibility and
 * waiting helpers shared from HomeScreenTest. Every test starts on the home screen and opens the
 * group list through the group picker's "Manage Groups" button. Each group screen is built from
 * the intent the screen before it started. Results are checked in the rule's store: the group
 * records and each camera's "groupIds" array. The dialog helpers search only the activity's
 * DialogFragments, and tap climbs from a label to its list row so the row's own click handling
 * runs.
 */
package com.fenvotor.android.controller.activity.settings;

import static com.fenvotor.android.controller.activity.camera.HomeScreenTest.find;
import static com.fenvotor.android.controller.activity.camera.HomeScreenTest.shows;
import static com.fenvotor.android.controller.activity.camera.HomeScreenTest.waitFor;
import static com.fenvotor.android.controller.activity.camera.HomeScreenTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.camera.HomeScreenTest;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Camera groups, from the home screen's group picker to the group screens and back. */
@RunWith(RobolectricTestRunner.class)
public class CameraGroupsTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller rather than an activity so tests can pause the home screen and resume
     * it as the group screens cover and uncover it.
     */
    private ActivityController<CamerasActivity> home;

    @Before
    public void openTheHomeScreen() throws Exception {
        HomeScreenTest.signIn();
        home = Robolectric.buildActivity(CamerasActivity.class).setup();
        // Setup is finished once the home screen shows the camera named "Lobby".
        waitFor(() -> shows(home.get(), "Lobby"), home.get());
        shadowOf(home.get()).clearNextStartedActivities(); // the one-time notification permission request
    }

    @Test
    public void aNewGroupWithTwoCamerasIsStoredAndThePickerShowsIt() {
        CameraGroupListActivity list = openGroupList();
        // addGroup creates the group through the add dialog and returns its detail screen, which
        // lists all cameras.
        Activity detail = addGroup(list, "Driveway");

        tap(detail, "Lobby");
        tap(detail, "Back door");
        // The back button saves the membership. Lobby and Back door are the cameras with ids
        // c0ffee0001 and c0ffee0002, and Garage (c0ffee0003) must stay out.
        detail.findViewById(R.id.back_button).performClick();
        JsonObject driveway = waitForGroup("Driveway");
        waitFor(() -> inGroup("c0ffee0001", driveway) && inGroup("c0ffee0002", driveway));
        assertFalse(inGroup("c0ffee0003", driveway));

        // Resuming makes the home screen refresh, so the new group reaches the picker only after
        // the refresh has finished.
        home.resume();
        waitFor(() -> !Model.getInstance().isRefreshing() && shows(home.get(), "Lobby"));
        home.get().getActionBar().getCustomView().findViewById(R.id.groupSelectorContainer).performClick();
        waitFor(() -> dialogView(home.get(), "Driveway") != null, home.get());
        tap(dialogView(home.get(), "Driveway"));
        ViewPager pages = home.get().findViewById(R.id.pager);
        TextView title = home.get().getActionBar().getCustomView().findViewById(R.id.title);
        waitFor(() -> {
            // Nothing draws frames under Robolectric, so computeScroll is called on each pass to
            // let the pager finish moving to the chosen group's page.
            pages.computeScroll(); // the pager settles as drawn frames would move it
            return "Driveway".contentEquals(title.getText());
        }, home.get());
        // onScreen rejects text on a page the pager keeps off screen beside the current one, so
        // Garage really is absent from the group.
        assertTrue(onScreen(pages, "Lobby") && onScreen(pages, "Back door"));
        assertFalse(onScreen(pages, "Garage"));
    }

    @Test
    public void renamingAndDeletingAGroupChangeTheServer() {
        CameraGroupListActivity list = openGroupList();
        Activity detail = openGroup(list, "Front of house");
        ((EditText) detail.findViewById(R.id.cameraNameTextField)).setText("Entrance");
        detail.findViewById(R.id.back_button).performClick();
        // Looked up by id 1 rather than by name, so the test also confirms that renaming keeps the
        // group's id.
        waitFor(() -> "Entrance".equals(group(1).get("name").getAsString()));

        Activity screen = openGroup(list, "Entrance");
        screen.findViewById(R.id.right_button).performClick();
        waitFor(() -> dialogView(screen, app.getString(R.string.label_alert_ok)) != null);
        dialogView(screen, app.getString(R.string.label_alert_ok)).performClick();
        // Deleting the group must also remove it from the "groupIds" of the camera that belonged
        // to it.
        waitFor(() -> cloud.store().user(Store.USERNAME).groups.isEmpty()
                && cloud.store().user(Store.USERNAME).cameras.get("c0ffee0001").json.getAsJsonArray("groupIds").size() == 0);
    }

    @Test
    public void anEmptyNameIsNotSent() {
        CameraGroupListActivity list = openGroupList();
        list.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();
        waitFor(() -> dialogView(list, app.getString(R.string.Add)) != null);
        ((EditText) dialogById(list, R.id.editText)).setText("  ");
        // A name made only of spaces leaves the Add button disabled, and the store still holds
        // only the one group it started with.
        assertFalse(dialogView(list, app.getString(R.string.Add)).isEnabled());
        assertEquals(1, cloud.store().user(Store.USERNAME).groups.size());
    }

    // ---------------------------------------------------------------------------------------------

    /** The picker's "Manage Groups" button opens the group list. */
    private CameraGroupListActivity openGroupList() {
        home.get().getActionBar().getCustomView().findViewById(R.id.groupSelectorContainer).performClick();
        waitFor(() -> dialogView(home.get(), app.getString(R.string.action_manage_labels)) != null);
        dialogView(home.get(), app.getString(R.string.action_manage_labels)).performClick();
        Intent next = waitForStart(home.get());
        // Paused as a device would pause it when covered. A paused home screen stops following
        // refreshes, and the test resumes it later on purpose.
        home.pause(); // covered by the group screens, as on a device; a paused home stops following refreshes
        assertEquals(CameraGroupListActivity.class.getName(), next.getComponent().getClassName());
        CameraGroupListActivity list = Robolectric.buildActivity(CameraGroupListActivity.class, next).setup().get();
        waitFor(() -> shows(list, "Front of house"));
        return list;
    }

    private Activity addGroup(CameraGroupListActivity list, String name) {
        list.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();
        waitFor(() -> dialogView(list, app.getString(R.string.Add)) != null);
        EditText field = (EditText) dialogById(list, R.id.editText);
        field.setText(name);
        dialogView(list, app.getString(R.string.Add)).performClick();
        // The new group's detail screen opens straight after Add, without a second tap.
        return follow(list, CameraGroupDetailActivity.class);
    }

    private Activity openGroup(CameraGroupListActivity list, String name) {
        waitFor(() -> shows(list, name));
        tap(list, name);
        return follow(list, CameraGroupDetailActivity.class);
    }

    private static Activity follow(Activity from, Class<? extends Activity> screen) {
        Intent next = waitForStart(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity to = Robolectric.buildActivity(screen, next).setup().get();
        // Each group screen lists every camera, so seeing "Garage" means its camera list has
        // loaded.
        waitFor(() -> shows(to, "Garage"));
        return to;
    }

    /** Taps a list row (its whole row, as a finger would). */
    private static void tap(Activity screen, String text) {
        // A tap makes the list lay itself out again, so the tap waits for that first; otherwise
        // find could return a view that is about to be replaced.
        waitFor(() -> !screen.getWindow().getDecorView().isLayoutRequested()); // the list is laid out again after a tap
        tap(find(screen.getWindow().getDecorView(), text));
    }

    private static void tap(View label) {
        View row = label;
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) && !(row.getParent() instanceof AbsListView)) row = (View) row.getParent();
        if (row.getParent() instanceof AbsListView) {
            AbsListView rows = (AbsListView) row.getParent();
            // For an AbsListView, the row's position comes from the list, so the item click
            // listener gets the row that was tapped; the id passed is 0.
            rows.performItemClick(row, rows.getPositionForView(row), 0);
        } else row.performClick();
    }

    /** Whether the text is on screen, not on a page the pager keeps beside it. */
    private static boolean onScreen(View view, String text) {
        // A matching TextView counts only if it is shown and has a visible area in the window; a
        // page kept beside the current one has none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.isShown() && view.getGlobalVisibleRect(new Rect());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static View dialogView(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only dialogs that are showing are searched; the first match among the fragments
            // wins.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                View found = find(((DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView(Activity activity, String text) {
        // Takes an Activity so callers with a plain Activity can use it; the cast fails for
        // anything that is not a FragmentActivity.
        return dialogView((FragmentActivity) activity, text);
    }

    private static View dialogById(FragmentActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Unlike dialogView, this also searches dialogs that are not showing.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View found = ((DialogFragment) f).getDialog().findViewById(id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls the store until a group with this name exists. If several share the name, the last one
     * in the list is returned.
     */
    private JsonObject waitForGroup(String name) {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject g : cloud.store().user(Store.USERNAME).groups) {
                if (name.equals(g.get("name").getAsString())) found[0] = g;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns null when no group has this id.
     */
    private JsonObject group(int id) {
        for (JsonObject g : cloud.store().user(Store.USERNAME).groups) {
            if (g.get("id").getAsInt() == id) return g;
        }
        return null;
    }

    /**
     * Compares ids as ints, so a camera belongs to the group when its "groupIds" array holds the
     * group's id.
     */
    private boolean inGroup(String cameraId, JsonObject group) {
        for (JsonElement id : cloud.store().user(Store.USERNAME).cameras.get(cameraId).json.getAsJsonArray("groupIds")) {
            if (id.getAsInt() == group.get("id").getAsInt()) return true;
        }
        return false;
    }
}
