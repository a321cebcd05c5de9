package com.fenvotor.android.controller.activity.eventexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;
import com.fenvotor.android.controller.activity.filter.CreateFilterActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The drawer's Event Explorer, its saved filters, the event player and the export. */
@RunWith(RobolectricTestRunner.class)
public class EventExplorerTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * The Robolectric application, used for sign-in, granting permissions and getting the download
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Store.User user;

    /**
     * Sets the time zone offset to 12 minus the current UTC hour, formatted with a sign and two
     * digits. At 15:00 UTC it becomes "GMT-03:00" and at 02:00 UTC "GMT+10:00"; both make the
     * account's local time midday.
     */
    @Before
    public void signIn() throws Exception {
        TestSession.signIn(app);
        user = cloud.store().user(Store.USERNAME);
        // The explorer opens on the account's "today": its time zone is put where it is midday now.
        user.timezone = String.format("GMT%+03d:00", 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour());
    }

    @Test
    public void explorerFromTheDrawerListsEventsNewestFirstAndPages() {
        long now = System.currentTimeMillis() / 1000;
        // Seeds 25 motion events on camera c0ffee0001, starting i minutes plus one second ago. The
        // first starts at now-61 s and the last at now-1501 s, so all fall within the account's
        // today.
        for (int i = 1; i <= 25; i++) cloud.store().seedEvent(user, "c0ffee0001", now - 60L * i - 1, 5, "motion", null);
        EventExplorerActivity explorer = openExplorerFromDrawer();

        // The first page is expected to hold exactly 20 events, so the 25 seeded ones cannot all
        // fit on it.
        waitFor(() -> explorer.paginationAdapter.getItemCount() == 20);
        List<SearchEventListItem> page = explorer.paginationAdapter.getsearchEventLists();
        // Newest first means each start compares greater than or equal to the start after it.
        for (int i = 1; i < page.size(); i++) assertTrue(page.get(i - 1).getStart().compareTo(page.get(i).getStart()) >= 0);

        // Scrolling to the last row of the first page makes the list ask for the next page; once
        // that arrives there is nothing more, so the view model reports the last page.
        explorer.binding.cameraEventList.scrollToPosition(19);
        waitFor(() -> explorer.paginationAdapter.getItemCount() > 20);
        assertTrue(explorer.getEventExplorelViewModel().isLastPage());
    }

    @Test
    public void filterOfACameraAndAnEventTypePickedInCreateFilterIsStoredAndNarrowsTheList() {
        cloud.store().seedEvent(user, "c0ffee0001", System.currentTimeMillis() / 1000 - 300, 10, "tampering", null);
        EventExplorerActivity explorer = openExplorerFromDrawer();
        waitFor(() -> explorer.paginationAdapter.getItemCount() == 4);

        explorer.binding.addImage.performClick();
        // The request is kept so its intent can be used to deliver the result back to the explorer
        // later.
        ShadowActivity.IntentForResult request = shadowOf(explorer).getNextStartedActivityForResult();
        // Robolectric only records started activities, so the create-filter screen is built from
        // the request's intent here.
        CreateFilterActivity create = Robolectric.buildActivity(CreateFilterActivity.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.filterNameEditText)).setText("Lobby tampering");
        create.binding.cameraDropDown.performClick();
        PopupWindow cameras = waitForPopup();
        // The popup's list must be laid out before its "Lobby" row exists as a view to click.
        findText(layout(cameras.getContentView().findViewById(R.id.simpleList)), "Lobby").performClick();
        cameras.getContentView().findViewById(R.id.applyText).performClick();
        // The event types have come when the Cloud AI field shows the first of them.
        waitFor(() -> create.selectCloudAi.getText().length() > 0);
        create.binding.hardwareEventDropDown.performClick();
        PopupWindow events = waitForPopup();
        // findText ignores case, so the "Tampering" label matches however the list capitalises it.
        findText(layout(events.getContentView().findViewById(R.id.simpleList)), "Tampering").performClick();
        events.getContentView().findViewById(R.id.applyText).performClick();
        create.binding.applyButton.performClick();

        waitFor(create::isFinishing);
        assertEquals(1, user.filters.size());
        assertEquals("[\"c0ffee0001\"]", user.filters.get(0).getAsJsonObject("filter").get("cameraIds").toString());
        assertEquals("[\"tampering\"]", user.filters.get(0).getAsJsonObject("filter").get("events").toString());

        // Hands the create screen's result back to the explorer as if it had returned RESULT_OK.
        shadowOf(explorer).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The filter list shows one row more than the stored filters, so one saved filter makes
        // two rows.
        waitFor(() -> explorer.filterAdapter.getItemCount() == 2);
        findText(layout(explorer.binding.filterList), "Lobby tampering").performClick();
        // With the new filter selected, only the seeded tampering event on c0ffee0001 remains out
        // of the four.
        waitFor(() -> explorer.paginationAdapter.getItemCount() == 1);
        assertEquals("c0ffee0001", explorer.paginationAdapter.getItem(0).getCamera().getId());
    }

    @Test
    public void deletingASavedFilterRemovesItFromTheStandIn() {
        // Seeds one saved filter directly in the user's JSON list, shaped like the one
        // create-filter stores.
        user.filters.add(JsonParser.parseString("{\"id\":\"filter-9\",\"name\":\"Lobby\",\"filter\":{\"cameraIds\":[\"c0ffee0001\"],"
                + "\"events\":[],\"groupIds\":[],\"objects\":[],\"types\":[]}}").getAsJsonObject());
        EventExplorerActivity explorer = openExplorerFromDrawer();
        waitFor(() -> explorer.filterAdapter.getItemCount() == 2);

        RecyclerView filters = layout(explorer.binding.filterList);
        // Row 1 is the seeded filter, since row 0 is the extra row the list always shows before
        // the stored filters.
        filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filterDropDown).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.deleteAction).performClick();

        waitFor(() -> user.filters.isEmpty() && explorer.filterAdapter.getItemCount() == 1);
    }

    @Test
    public void tappingAnEventPlaysItsClip() {
        EventExplorerActivity explorer = openExplorerFromDrawer();
        waitFor(() -> explorer.paginationAdapter.getItemCount() == 3);

        // Row 0 is the newest of the three unseeded events; tapping its image starts the event
        // player.
        layout(explorer.binding.cameraEventList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.eventImage).performClick();
        Intent next = shadowOf(explorer).getNextStartedActivity();
        assertEquals(EventPlayer.class.getName(), next.getComponent().getClassName());
        // The player is built by hand from the started intent, as Robolectric does not launch it.
        Robolectric.buildActivity(EventPlayer.class, next).setup();

        // The newest event is the Garage camera's; its clip is asked for at the video host.
        waitFor(() -> cloud.server().calls().contains("GET /c0ffee0003/vod.m3u8"));
        // The player reports the event's media as video once the clip was requested.
        assertEquals("Video", EventPlayer.Companion.getEventMediaType());
    }

    @Test
    public void exportOfAnEventIsAJobTheStandInRecordsAndItDownloads() {
        // Robolectric reports permissions as denied unless granted, so the media read permissions
        // are granted before the export is attempted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        EventExplorerActivity explorer = openExplorerFromDrawer();
        waitFor(() -> explorer.paginationAdapter.getItemCount() == 3);

        layout(explorer.binding.cameraEventList).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloadEventLayout).performClick();
        // The download row opens a popup; choosing the video entry starts the export.
        waitForPopup().getContentView().findViewById(R.id.downloadVideoText).performClick();

        Store.Camera garage = user.cameras.get("c0ffee0003");
        waitFor(() -> garage.exports.size() == 1);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
    }

    /** The cameras screen loads the account; its drawer opens the explorer. */
    private EventExplorerActivity openExplorerFromDrawer() {
        // setup() creates, starts and resumes the cameras screen, which loads the account's
        // cameras.
        CamerasActivity cameras = Robolectric.buildActivity(CamerasActivity.class).setup().get();
        waitFor(() -> Model.getInstance().getCameraModel().getCameraList().size() == 3);
        int position = MainAppBaseActivity.getSideMenuList(cameras)
                .getPositionForType(MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Event_Explorer);
        // Clicks the drawer row found by type; no row view is passed, only its position.
        cameras.drawerListView.performItemClick(null, position, position);
        Intent next = shadowOf(cameras).getNextStartedActivity();
        assertEquals(EventExplorerActivity.class.getName(), next.getComponent().getClassName());
        // Builds the explorer from the intent the drawer started, since Robolectric only records
        // that intent.
        return Robolectric.buildActivity(EventExplorerActivity.class, next).setup().get();
    }

    /**
     * Waits for the application's latest popup to be showing, then returns it; an older, dismissed
     * popup fails the isShowing check.
     */
    private static PopupWindow waitForPopup() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Measures and lays the list out at exactly 1080 by 4000 pixels so it binds rows for the items
     * that fit; findViewHolderForAdapterPosition returns null for rows not laid out.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Returns the first TextView, depth-first, whose text equals the given text ignoring case;
     * unlike Screens.find, hidden views are searched too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper (delayed posts included) until the condition holds; the calls go to the stand-in. */
    private static void waitFor(BooleanSupplier condition) {
        // Gives the condition 20 seconds of wall time before failing.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Advancing the looper's clock by 50 ms each round also runs posts delayed into that
            // window; the sleep gives other threads wall time to progress before the next check.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
