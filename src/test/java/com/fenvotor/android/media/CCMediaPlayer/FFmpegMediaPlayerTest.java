/*
 * Opens a stream URL with FFmpegMediaPlayer inside an inflated playback frame and records the
 * first listener callback it hears. The server rule serves the stream URLs during each test. Each
 * call to play builds a fresh activity and frame, then constructs the player; no other player
 * method is called. After that it pumps the main looper until a callback arrives or 20 seconds
 * pass. The test checks that a reachable stream reports "start" and that an unknown camera path
 * reports an error whose Title is "Stream error".
 */
package com.fenvotor.android.media.CCMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;

import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's player wrapper on the ijkplayer stand-in, opening streams the stand-in server serves. */
@RunWith(RobolectricTestRunner.class)
public class FFmpegMediaPlayerTest {
    /**
     * As a JUnit rule, the server is set up before each test method and torn down after it.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * Written by Listener and read by play; only the first entry counts, so it must be emptied
     * between plays.
     */
    private final List<String> heard = new ArrayList<>();

    private String play(String url) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(CCFragmentActivity.class).setup().get();
        MediaPlaybackFrameLayout frame = (MediaPlaybackFrameLayout) LayoutInflater.from(activity)
                .inflate(R.layout.view_media_playback, null);
        activity.setContentView(frame);
        // The 320x180 rect matches the size that Listener reports from getDesiredVideoWidth and
        // getDesiredVideoHeight.
        new FFmpegMediaPlayer(new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_DEFAULT(new Rect(0, 0, 320, 180),
                new HashMap(), true, url, -1), new Listener(), frame, new FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject(),
                FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeAspectFit);
        // Each pass advances the main looper's clock by 50 ms, then sleeps 20 ms of real time so
        // the player's own threads can make progress. The loop ends at the first callback or after
        // 20 s of wall time.
        for (long end = System.currentTimeMillis() + 20_000; heard.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // A timeout returns "nothing", so a failed assertion shows that no callback arrived rather
        // than throwing an index error.
        return heard.isEmpty() ? "nothing" : heard.get(0);
    }

    @Test
    public void reachableStreamStartsAndUnreachableOneReportsStreamError() throws Exception {
        assertEquals("start", play("https://vod.media-platform.example/live/c0ffee0001/playlist.m3u8"));
        // Without this, get(0) in the second play would return the first stream's "start" again.
        heard.clear();
        assertEquals("error Stream error", play("https://vod.media-platform.example/live/no-such-camera/playlist.m3u8"));
    }

    private class Listener implements FFmpegMediaPlayer.CCMediaPlayerListener {
        @Override public void onTimelinePlayerStart() { heard.add("start"); }
        /**
         * The error's "Title" value ends up in the recorded string, for example "error Stream
         * error".
         */
        @Override public void onTimelinePlayerError(HashMap<String, Object> errorInfo) { heard.add("error " + errorInfo.get("Title")); }
        @Override public void onTimelinePlayerRetry() { heard.add("retry"); }
        @Override public void onTimeLinePlayerEnd() { }
        @Override public void onTimelinePlayerRestart(HashMap<String, Object> playbackInfo) { }
        @Override public void onTimeLinePlayerNextItem() { }
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onInfo(int what, int extra) { }
        @Override public int getDesiredVideoWidth() { return 320; }
        @Override public int getDesiredVideoHeight() { return 180; }
    }
}
