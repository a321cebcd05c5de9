/*
 * Drives the camera screen end to end under Robolectric against the server rule's store.
 * openTimeline signs in, opens the home grid, taps the named camera tile, starts the timeline
 * activity from the intent the home screen fired, and skips the tutorial. Each test then calls
 * waitFor, which pumps the main looper until a condition holds: a prepared player, a change in the
 * store, a menu item's state or a dialog. The tests check the player URL, the server's recorded
 * calls, downloads and deletions. lobbyEventToday reseeds the Lobby's event inside the user's
 * current day, and hasMediaAt reads the fragment's media model to tell cloud items from disk
 * items.
 */
package com.fenvotor.android.controller.activity.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.FenvotorApplication;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.media.MediaItem;
import com.fenvotor.android.model.media.TimelineArray;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.google.gson.JsonObject;
import com.fenvotor.android.tools.TestSession;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A camera's live view and timeline, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
    /**
     * Each test gets a server with its own store and call log. Tests read and change its user,
     * cameras and events directly.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    @Test
    public void liveViewPlaysTheStreamAndAPtzPressTurnsTheCamera() throws Exception {
        TimelineActivity timeline = openTimeline("Lobby");
        FFmpegMediaPlayer player = waitForPrepared(timeline);
        // The live player must point at the camera's HLS playlist, and the app must have asked the
        // server for that stream.
        assertEquals("https://vod.media-platform.example/live/" + LOBBY + "/playlist.m3u8", url(player));
        assertTrue(cloud.server().calls().contains("GET /v1/cameras/" + LOBBY + "/stream/hls"));

        MediaPlaybackFrameLayout frame = timeline.getCurrentFragment().getMediaPlaybackFrameLayout();
        // The lock button is pressed before the top arrow. The move reaches the store
        // asynchronously, so the test polls the camera's lastPtz.
        frame.findViewById(R.id.lockButton).performClick();
        frame.findViewById(R.id.ptz_button_top).performClick();
        waitFor(() -> "up".equals(lobby().lastPtz));
    }

    @Test
    public void aViewerIsNotOfferedDelete() throws Exception {
        // The user type is changed before the screen opens, so the permission response the app
        // loads already reflects the limited user.
        cloud.store().user(Store.USERNAME).type = "limited";
        TimelineActivity timeline = openTimeline("Lobby");
        waitForPrepared(timeline);
        // The menu is only examined once the user's permission response is in the model. Until
        // then the delete item's state is not final.
        waitFor(() -> Model.getInstance().getUserModel().getUser().getUserPermissionResponse() != null);
        MenuItem delete = shadowOf(timeline).getOptionsMenu().findItem(R.id.action_delete_media);
        waitFor(() -> !delete.isVisible());
        assertFalse(delete.isEnabled());
    }

    @Test
    public void aPastEventPlaysItsVodAndCanBeDownloadedAndDeleted() throws Exception {
        // The event is reseeded before the screen opens, so today's timeline includes it.
        long start = lobbyEventToday();
        // This is read after lobbyEventToday, so it returns the reseeded event that the deletion
        // is later checked against.
        JsonObject event = lobbyEvent();
        TimelineActivity timeline = openTimeline("Lobby");
        TimelineFragment fragment = timeline.getCurrentFragment();
        waitForPrepared(timeline);
        // Cloud media (no storage set) at the event start must be on the timeline before playback
        // steps back to it.
        waitFor(() -> hasMediaAt(fragment, start, false));

        // Stepping back from live prepares a new player. Its URL must carry the event's start as
        // the timestamp.
        fragment.previousButton.performClick();
        FFmpegMediaPlayer player = waitForPrepared(timeline);
        assertTrue(url(player), url(player).startsWith("https://vod.media-platform.example/" + LOBBY + "/vod.m3u8?&timestamp=" + start));

        // The media permissions are granted so the download action goes ahead without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.action_download_media));
        // The download is expected to create an export in the store and to queue a DownloadManager
        // request. Both are checked, and the request URI must be the export's presignedURL.
        waitFor(() -> !lobby().exports.isEmpty() && downloads() > 0);
        JsonObject export = lobby().exports.get(0);
        assertEquals(event.get("start").getAsString(), export.get("start").getAsString());
        DownloadManager.Request request = shadowOf((DownloadManager) timeline.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(export.get("presignedURL").getAsString(), shadowOf(request).getUri().toString());

        // Unlike the limited user in aViewerIsNotOfferedDelete, the default user is offered
        // delete.
        assertTrue(shadowOf(timeline).getOptionsMenu().findItem(R.id.action_delete_media).isVisible());
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.action_delete_media));
        // The confirmation's OK button may sit in the latest dialog or in the activity's own
        // views. okButton looks in both.
        waitFor(() -> okButton(timeline) != null);
        okButton(timeline).performClick();
        // Deletion must first remove the event from the store and then from the fragment's
        // timeline.
        waitFor(() -> !cloud.store().user(Store.USERNAME).events.contains(event));
        waitFor(() -> !hasMediaAt(fragment, start, false));
    }

    @Test
    public void theSdCardsRecordingShowsOnTheTimelineUntilTheCloudIsChosenAgain() throws Exception {
        long start = lobbyEventToday();
        TimelineActivity timeline = openTimeline("Lobby");
        TimelineFragment fragment = timeline.getCurrentFragment();
        waitForPrepared(timeline);
        MenuItem storage = shadowOf(timeline).getOptionsMenu().findItem(R.id.action_show_storage_location);
        // The storage item shows up asynchronously, so the test waits for it instead of asserting
        // at once.
        waitFor(storage::isVisible);

        // The positive button chooses the camera's SD card. A disk item at the event start must
        // appear, fetched from the SD recordings endpoint.
        chooseStorage(timeline, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> hasMediaAt(fragment, start, true));
        assertTrue(cloud.server().calls().contains("GET /v1/cameras/" + LOBBY + "/disk/sd/recordings"));

        // The negative button goes back to the cloud. The cloud item must be present and the disk
        // item gone.
        chooseStorage(timeline, AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> hasMediaAt(fragment, start, false) && !hasMediaAt(fragment, start, true));
    }

    // ---------------------------------------------------------------------------------------------

    /** The timeline shows the user's day: the Lobby's event is put within today in the user's time zone. */
    private long lobbyEventToday() {
        Store.User user = cloud.store().user(Store.USERNAME);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(user.timezone));
        // The start is now minus half the seconds since local midnight, capped at one hour, so it
        // never falls before midnight. At 00:40 it goes back 20 minutes, to 00:20. At 09:00 it
        // goes back the full hour, to 08:00.
        long start = now.toEpochSecond() - Math.min(3600, Duration.between(now.truncatedTo(ChronoUnit.DAYS), now).getSeconds() / 2);
        // The old Lobby event is removed first so that lobbyEvent finds the newly seeded motion
        // event.
        user.events.remove(lobbyEvent());
        cloud.store().seedEvent(user, LOBBY, start, 20, "motion", null);
        return start;
    }

    /** The storage location dialog from the menu, and the button for a location tapped. */
    private void chooseStorage(TimelineActivity timeline, int button) {
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.action_show_storage_location));
        // The latest dialog must be a showing AlertDialog before getButton is used, since the
        // buttons exist only once it is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    /**
     * Static, so it polls with CameraScreens.waitFor and not with this class's instance waitFor.
     * The tile search also waits for the model to stop refreshing, so the grid holds the signed-in
     * user's cameras.
     */
    public static TimelineActivity openTimeline(String camera) throws Exception {
        ((FenvotorApplication) RuntimeEnvironment.getApplication()).updateHelpTutorial(RuntimeEnvironment.getApplication(), true);
        TestSession.signIn(RuntimeEnvironment.getApplication());
        ActivityController<CamerasActivity> homeScreen = Robolectric.buildActivity(CamerasActivity.class).setup();
        CamerasActivity home = homeScreen.get();
        com.fenvotor.android.tools.CameraScreens.waitFor(() -> !Model.getInstance().isRefreshing() && find(home.getWindow().getDecorView(), camera) != null);
        // The tile is tapped (again while the grid is still settling) until the camera's screen is started.
        Intent[] next = new Intent[1];
        com.fenvotor.android.tools.CameraScreens.waitFor(() -> {
            tap(find(home.getWindow().getDecorView(), camera));
            // The intent is kept in a one-element array because the lambda cannot assign a local
            // variable.
            return (next[0] = shadowOf(home).getNextStartedActivity()) != null;
        });
        assertEquals(TimelineActivity.class.getName(), next[0].getComponent().getClassName());
        // As on a device, the home screen is paused (and stops listening to the media model) when the camera's screen starts.
        homeScreen.pause();
        // The activity is built from the captured intent, so it gets the extras the home screen
        // put there.
        TimelineActivity timeline = Robolectric.buildActivity(TimelineActivity.class, next[0]).setup().get();
        // The first visit shows the timeline tutorial; skipping it starts the live view.
        com.fenvotor.android.tools.CameraScreens.waitFor(() -> timeline.findViewById(R.id.skip_tutorial_button) != null && timeline.findViewById(R.id.skip_tutorial_button).isShown());
        timeline.findViewById(R.id.skip_tutorial_button).performClick();
        return timeline;
    }

    /**
     * Store id of the camera labelled Lobby. It is matched against stream URLs, server calls,
     * timeline keys and event camera ids.
     */
    private static final String LOBBY = "c0ffee0001";

    /**
     * The store's record for the Lobby camera, where PTZ moves and export requests land.
     */
    private Store.Camera lobby() {
        return cloud.store().user(Store.USERNAME).cameras.get(LOBBY);
    }

    /**
     * Returns the first Lobby event in the user's list, or fails the test if there is none.
     */
    private JsonObject lobbyEvent() {
        for (JsonObject e : cloud.store().user(Store.USERNAME).events) {
            if (LOBBY.equals(e.getAsJsonObject("camera").get("id").getAsString())) return e;
        }
        throw new AssertionError("no event");
    }

    /** Whether the Lobby's timeline holds media starting then, recorded on the camera's disk or in the cloud. */
    private static boolean hasMediaAt(TimelineFragment fragment, long startSeconds, boolean disk) {
        // The timeline is keyed by the camera id. A null timeline, meaning nothing loaded yet,
        // yields false.
        TimelineArray media = fragment.getMediaModel().timelineForCameraHash(LOBBY);
        for (int i = 0; media != null && i < media.size(); i++) {
            for (MediaItem item : media.valueAt(i)) {
                // Dates are compared in whole seconds, so getTime 1234567 ms becomes 1234 s. Disk
                // items are the ones with a storage value; cloud items have none.
                if (item.getMediaDate() != null && item.getMediaDate().getTime() / 1000 == startSeconds
                        && disk == (item.getStorage() != null)) return true;
            }
        }
        return false;
    }

    /**
     * The number of requests queued on the shadow DownloadManager.
     */
    private int downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /**
     * Prefers the OK button in the latest showing dialog, otherwise the activity's own view.
     * Returns null if neither has one.
     */
    private static View okButton(TimelineActivity timeline) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.okButton) : null;
        return ok != null ? ok : timeline.findViewById(R.id.okButton);
    }

    /**
     * Re-reads the player each time, so after navigation it returns whichever player is current
     * once prepared.
     */
    private FFmpegMediaPlayer waitForPrepared(TimelineActivity timeline) {
        waitFor(() -> player(timeline) != null && player(timeline).isPrepared());
        return player(timeline);
    }

    private static String url(FFmpegMediaPlayer player) {
        // The URL is read from the player's IJK data object.
        return ((FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK) player.getData()).url;
    }

    /** A tap on a camera tile, as the grid's touch listener receives it. */
    private static void tap(View label) {
        // A tile not yet found is skipped, so the caller's polling loop simply tries again.
        if (label == null) return;
        View grid = label;
        while (!(grid instanceof RecyclerView)) grid = (View) grid.getParent();
        int[] at = new int[2], g = new int[2];
        label.getLocationInWindow(at);
        grid.getLocationInWindow(g);
        // The point is the label's centre in grid coordinates. A 100×40 label at (300,500) in a
        // grid at (0,200) gives (350,320).
        float x = at[0] - g[0] + label.getWidth() / 2f, y = at[1] - g[1] + label.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a tap rather than a drag or a long
        // press.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static FFmpegMediaPlayer player(TimelineActivity timeline) {
        TimelineFragment f = timeline.getCurrentFragment();
        // Null until the fragment and its state manager exist, which waitForPrepared treats as not
        // ready.
        return f == null || f.getTimelineStateManager() == null ? null : f.getTimelineStateManager().player;
    }

    /** Runs the main looper task by task (advancing its clock when none is due) until the condition holds. */
    private void waitFor(BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The deadline is 20 seconds of wall-clock time. On timeout the server's call log goes
        // into the failure message.
        long end = System.currentTimeMillis() + 20000;
        int ran = 0;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; calls " + cloud.server().calls());
            long next = main.getNextScheduledTaskTime().toMillis();
            // A task due on the looper clock is run. Every 100th pass skips this and idles
            // instead, so the clock and other threads still make progress while tasks keep
            // arriving.
            if (next != 0 && next <= SystemClock.uptimeMillis() && ++ran % 100 != 0) {
                main.runOneTask();
                continue;
            }
            // Advances the looper clock 50 ms, running whatever falls due. It then sleeps 20 ms of
            // real time so other threads can deliver their results.
            main.idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Depth-first search for a visible TextView whose text equals the string. A view that is not
     * visible hides its whole subtree.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
