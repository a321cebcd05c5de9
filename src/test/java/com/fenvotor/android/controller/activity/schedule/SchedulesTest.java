/*
 * Robolectric tests drive the schedule screens from the drawer and check the schedules and camera
 * links held in the server rule's store. The first test runs a whole profile life cycle: it
 * creates Night, adds a Monday entry, assigns the Lobby camera, then deletes the profile and
 * checks the camera's schedule id is cleared. The other two edit the only entry of the Business
 * hours profile, reached through openBusinessHoursEntry, and set its end with chooseTime, where
 * list index n means n half hours. schedule reads profiles straight from the store by name, so the
 * checks see what the screens saved, not what they display.
 */
package com.fenvotor.android.controller.activity.schedule;

import static com.fenvotor.android.tools.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvotor.android.controller.activity.MainAppBaseActivity.SideMenuCellType;
import com.fenvotor.android.controller.activity.StringSelectorActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A schedule profile from the drawer: create, add an entry, assign a camera, delete. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {
    /**
     * A fresh rule per test instance, so every test starts with the store's initial schedules and
     * cameras.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void aProfileWithAnEntryAndACameraIsStoredThenDeleted() throws Exception {
        // The list is ready to use once the existing Business hours profile is shown.
        SchedulesActivity schedules = drawer(home(), SideMenuCellType.SideMenuCellType_Schedules, SchedulesActivity.class);
        waitFor(() -> listed(schedules, "Business hours"));

        // The add action shows an AlertDialog; getLatestAlertDialog picks it up, and its first
        // EditText, found by first, takes the name.
        shadowOf(schedules).clickMenuItem(R.id.action_add_schedule);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        first(add.getWindow().getDecorView(), EditText.class).setText("Night");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the store and the list are awaited, so the new row exists before it is tapped.
        waitFor(() -> schedule("Night") != null && listed(schedules, "Night"));

        tap(schedules, "Night");
        ScheduleProfileActivity profile = follow(schedules, ScheduleProfileActivity.class);
        profile.findViewById(R.id.profile_add_entry_button).performClick();
        ScheduleEntryActivity entry = follow(profile, ScheduleEntryActivity.class);
        // Index 1 of schedule_day_of_week is used as Monday, and the monday flag asserted below
        // confirms the match.
        String monday = app.getResources().getStringArray(R.array.schedule_day_of_week)[1];
        ((CheckBox) find(entry.getWindow().getDecorView(), monday)).setChecked(true);
        // Half hour 16 gives 08:00 and 25 gives 12:30 (25 × 30 minutes), as the stored range
        // checks below confirm.
        chooseTime(entry, R.id.schedule_entry_start_time_layout, 16);
        chooseTime(entry, R.id.schedule_entry_end_time_layout, 25);
        shadowOf(entry).clickMenuItem(R.id.action_save_schedule_entry);
        waitFor(() -> schedule("Night").getAsJsonArray("entries").size() == 1);
        JsonObject stored = schedule("Night").getAsJsonArray("entries").get(0).getAsJsonObject();
        assertTrue(stored.get("monday").getAsBoolean());
        assertEquals("08:00:00", stored.getAsJsonObject("range").get("start").getAsString());
        assertEquals("12:30:00", stored.getAsJsonObject("range").get("endExclusive").getAsString());

        profile.findViewById(R.id.schedule_cameras_layout).performClick();
        // The camera picker is started for a result; the test passes the picker's result code and
        // intent back to the profile itself with receiveResult.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        StringSelectorActivity picker = follow(pick, StringSelectorActivity.class);
        tap(picker, "Lobby");
        picker.onBackPressed();
        shadowOf(profile).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Saving the profile links the chosen camera, so Lobby's store record, c0ffee0001, takes
        // the new schedule's id.
        shadowOf(profile).clickMenuItem(R.id.action_save);
        String id = schedule("Night").get("id").getAsString();
        waitFor(() -> id.equals(cloud.store().user(Store.USERNAME).cameras.get("c0ffee0001").eventScheduleId));

        // A long tap asks to delete; OK removes the profile, and the camera's schedule id must be
        // cleared with it.
        longTap(schedules, "Night");
        tapInDialog(schedules, app.getString(R.string.label_alert_ok));
        waitFor(() -> schedule("Night") == null);
        assertNull(cloud.store().user(Store.USERNAME).cameras.get("c0ffee0001").eventScheduleId);
    }

    /** Editing an entry: an end before the start is saved to the stand-in as an overnight range. */
    @Test
    public void anEntryEndingBeforeItsStartIsSavedAsAnOvernightRange() throws Exception {
        ScheduleEntryActivity entry = follow(openBusinessHoursEntry(), ScheduleEntryActivity.class);

        // An end before the start (05:00 against 08:00) is sent as it is, a range that ends the next day.
        chooseTime(entry, R.id.schedule_entry_end_time_layout, 10);
        shadowOf(entry).clickMenuItem(R.id.action_save_schedule_entry);
        waitFor(() -> "05:00:00".equals(schedule("Business hours").getAsJsonArray("entries").get(0).getAsJsonObject()
                .getAsJsonObject("range").get("endExclusive").getAsString()));
        JsonObject saved = schedule("Business hours").getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("08:00:00", saved.getAsJsonObject("range").get("start").getAsString());
        assertTrue(saved.get("monday").getAsBoolean());
        // The entry screen finishes itself after a successful save.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aRecreatedEntryScreenIsBuiltAgainAndSaves() throws Exception {
        // A rotated tablet re-creates the screen; its layout and menu are set up again.
        ScheduleEntryActivity entry = Robolectric.buildActivity(ScheduleEntryActivity.class, openBusinessHoursEntry()).setup().recreate().get();
        // Half hour 30 gives 15:00, the end awaited below.
        chooseTime(entry, R.id.schedule_entry_end_time_layout, 30);
        shadowOf(entry).clickMenuItem(R.id.action_save_schedule_entry);
        waitFor(() -> "15:00:00".equals(schedule("Business hours").getAsJsonArray("entries").get(0).getAsJsonObject()
                .getAsJsonObject("range").get("endExclusive").getAsString()));
    }

    /** Taps the Business hours profile's only entry and returns the intent of the entry screen. */
    private static Intent openBusinessHoursEntry() throws Exception {
        SchedulesActivity schedules = drawer(home(), SideMenuCellType.SideMenuCellType_Schedules, SchedulesActivity.class);
        tap(schedules, "Business hours");
        ScheduleProfileActivity profile = follow(schedules, ScheduleProfileActivity.class);
        ListView entries = profile.findViewById(R.id.schedule_list);
        // The entry list fills after loading, so the test waits until it holds exactly one entry
        // before clicking.
        waitFor(() -> entries.getAdapter() != null && entries.getAdapter().getCount() == 1);
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        // Returns the started intent without opening it, letting each caller choose how to build
        // the entry activity.
        return started(profile);
    }

    /** Opens the time chooser and picks the n-th half hour. */
    private static void chooseTime(Activity entry, int layout, int halfHour) {
        // Clicking the layout opens an AlertDialog with a list of times.
        entry.findViewById(layout).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The row view is built from the adapter, and halfHour is passed as both the position and
        // the id.
        list.performItemClick(list.getAdapter().getView(halfHour, null, list), halfHour, halfHour);
    }

    private JsonObject schedule(String name) {
        // Linear scan by name; it returns the first match or null, and the delete check relies on
        // the null.
        for (JsonObject s : cloud.store().user(Store.USERNAME).schedules) if (name.equals(s.get("name").getAsString())) return s;
        return null;
    }

    /**
     * Depth-first search: returns the view itself if it has the type, otherwise the first match
     * among its children in child order, or null.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
