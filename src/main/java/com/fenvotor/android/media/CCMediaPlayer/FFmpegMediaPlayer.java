/*
 * Plays one media item into a MediaPlaybackFrameLayout. IJK and FISHEYE data drive an
 * IjkMediaPlayer that draws into a TextureView, MJPEG data shows a stream or a downloaded still in
 * an ImageView, and NONE sets up nothing. The constructor applies the data's options, sets the
 * source and starts async preparation; refreshUI then binds the frame's views and, for video data,
 * waits for a layout pass before listening for the surface the player draws into. Player and
 * download callbacks move mState and reach the CCMediaPlayerListener, and onPlayerStartSuccess
 * sizes the views. For FISHEYE data a Timer copies TextureView frames as RGBA bytes, buffered in
 * the shared object, to the DemoGLSurfaceView.
 */
package com.fenvotor.android.media.CCMediaPlayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.IVE.DemoGLSurfaceView;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineFragment;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.MjpegTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.obfuscation.ijk.VideoRenderedImageData;
import com.fenvotor.android.utilities.CCUserDefaults;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.fenvotor.android.view.timeline.TimelineView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressWarnings({"WeakerAccess", "CanBeFinal", "unused"})
public class FFmpegMediaPlayer implements DemoGLSurfaceView.DemoGLSurfaceViewInterface, MjpegTask.MjpegStatusListener, MediaModel.ImageDownloadListener {

    // Delay before onPrepareFinishedRunnable runs for a recorded item, after its seek to
    // startPosition. With zero it still runs asynchronously, on a later pass of the video view's
    // message queue.
    private static final long PREPARE_FINISH_WAIT_TIME_IN_MILLIS_FROM_SEEK = 0;
    // Delay used instead of the one above when the data is live; both are passed to postDelayed in
    // onPlayerStartSuccess.
    private static final long PREPARE_FINISH_WAIT_TIME_IN_MILLIS_FROM_LIVE = 0;

    // Render failures reported by the DemoGLSurfaceView before onTimelinePlayerRetry is sent. For
    // example, the fifth failure in a row triggers a retry and sets the count back to zero, and
    // any success also zeroes it.
    private static final int FISHEYE_FAILURE_COUNT = 5;
    public static final String TAG = "FFmpegMediaPlayer";
    // Milliseconds a recorded still stays on screen before showNextMediaItemRunnable asks the
    // listener for the next item; displayImage restarts this wait for every image.
    private static final int TIMELINE_IMAGE_DISPLAY_TIME_MS = 2000;

    // Set by onSurfaceTextureSizeChanged and by a render success. initFishEyeCamera reveals the
    // DemoGLSurfaceView only once this is true, so the fish-eye view stays hidden until frames can
    // exist.
    private boolean isFishEyeCameraLoaded = false;
    // The views below are taken from this frame by refreshUI and nulled by cleanupPlayerView.
    // Callbacks re-read them through the static accessors and skip their work when they are null.
    private MediaPlaybackFrameLayout mPlaybackFrame;
    private TextureView mVideoView;
    private ImageView mImageView;
    private View blackoutView;
    private DemoGLSurfaceView media_playback_immervision_view;
    // State as tracked by this class, not queried from the player. setDataSource, prepareAsync,
    // seekTo, reset and the size and duration getters only call into mPlayer from the states they
    // list, while start and stop set it whatever the player is doing.
    private CCMediaPlayerState mState = CCMediaPlayerState.IDLE;
    private IjkMediaPlayer mPlayer;
    // onPrepared reads and clears this and mReleaseTriggered, stopping or cleaning up instead of
    // starting playback.
    private boolean mStopTriggered = false;   //true if stop was triggered before prepared
    private boolean mReleaseTriggered = false;
    private MjpegTask mjpegTask = null;
    // Receives all playback events. cleanup sets it to null first, so later player callbacks
    // report nothing.
    private CCMediaPlayerListener listener;
    // Selects the path every method takes. The FISHEYE, IJK and MJPEG types must be backed by the
    // matching data subclass, because the getters cast on the type alone.
    private FFmpegMediaPlayerData currentData = null;
    // Supplied by the caller and holds the surface texture and frame buffers. onLifecycleResume,
    // the surface callbacks and the render loop read it without a null check, so it must be given.
    private FFmpegMediaPlayerSharedObject sharedObject;
    // Read by setViewBounds: Fill stretches the views to the frame, and any other mode keeps the
    // video's aspect ratio.
    private IJKMPMovieScalingMode scalingMode;
    // True while the render Timer has been started by startIVETask; stopIVETask clears it.
    private boolean iveTaskStarted = false;
    // Fixed-rate Timer that copies fish-eye frames on its own background thread. At most one
    // exists at a time, because startIVETask only creates it when this is null.
    private Timer timer_Render = null;
    // Set once setViewBounds computes a non-zero size; until then each onSurfaceTextureUpdated
    // retries the sizing.
    private boolean didSizeVideo = false;
    // Makes setPlayerTexture hand the player a Surface only once per instance, even though several
    // surface callbacks offer one.
    private boolean mTextureSet = false;
    private int fishEyeFailureCount = 0;
    private boolean reportedFishEyeSuccess = false;
    // Handler holding the 100 ms delayed start of the render loop. startIVETask replaces it on
    // each call, and its runnable clears it when it fires.
    private Handler startIVETaskStarter;
    // Kept so cleanupPlayerView can remove it from the video view if the views are torn down
    // before it runs.
    private Runnable onPrepareFinishedRunnable = null;
    // When true, startIVETask runs the frame-copy loop for fish-eye data, and setPlayerTexture
    // attaches the surface for every data type, not only IJK.
    private static boolean USE_LOOP_RENDERER = true;
    // Remembered by setMute and returned by getMute. setMute only changes the volume of a player
    // that exists at that moment.
    private boolean mMute = false;

    // The no-argument Handler binds to the Looper of the thread that constructs this object, so
    // that thread must have one, and the runnable then runs there.
    private final Handler showNextMediaItemHandler = new Handler();
    private final Runnable showNextMediaItemRunnable = new Runnable() {
        @Override
        public void run() {
            showNextMediaItem();
        }
    };

    // Points at this instance. The player listener fields dispatch through it and skip the call
    // when get returns null.
    private WeakReference<FFmpegMediaPlayer> weakSelf = new WeakReference<FFmpegMediaPlayer>(this);

    public enum IJKMPMovieScalingMode {
        IJKMPMovieScalingModeAspectFit,
        IJKMPMovieScalingModeFill,
    };

    // States walked by this class: IDLE to INITIALIZED in setDataSource, to PREPARING in
    // prepareAsync, to PREPARED in onPrepared, and to PLAYING in onPlayerStartSuccess or start.
    // PAUSED, STOPPED, PLAYBACK_COMPLETE and ERROR are set by pause, stop and the completion and
    // error callbacks, and cleanup and reset return to IDLE.
    public enum CCMediaPlayerState {

        IDLE,
        ERROR,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STOPPED,
        PLAYBACK_COMPLETE,
        PLAYING,
        PAUSED,
        RELEASED,
    };

    // FISHEYE and IJK both run an IjkMediaPlayer on FFmpegMediaPlayerData_IJK; FISHEYE also feeds
    // frames to the DemoGLSurfaceView and turns off zoom and pan. MJPEG uses
    // FFmpegMediaPlayerData_MJPEG, and NONE creates no player and shows no player view.
    public enum FFmpegMediaPlayerType {
        NONE,
        FISHEYE,
        MJPEG,
        IJK,
    }

    // Describes what to play. live switches between stream handling and recorded handling, where
    // recorded items seek to a start position and move on to the next item when done.
    public static class FFmpegMediaPlayerData {

        public FFmpegMediaPlayerType type;
        public Rect frame;
        /**
         * Passed unchanged to DemoGLSurfaceView.updateWithVideoFrame with every fish-eye frame.
         */
        public HashMap options;
        public final boolean live;

        public FFmpegMediaPlayerData(FFmpegMediaPlayerType type, Rect frame, HashMap options, boolean live) {
            this.type = type;
            this.frame = frame;
            this.options = options;
            this.live = live;
        }
    }

    // MJPEG data. streamUrl is read when live and mediaId when recorded, and displayImage shows
    // frames only when camera is non-null.
    public static class FFmpegMediaPlayerData_MJPEG extends FFmpegMediaPlayerData {

        public final String streamUrl;
        public final Camera camera;
        public final String mediaId;

        public FFmpegMediaPlayerData_MJPEG(Rect frame, HashMap options, boolean live, String streamUrl, Camera camera, Bitmap errorBitmap, String mediaId) {
            super(FFmpegMediaPlayerType.MJPEG, frame, options, live);
            this.streamUrl = streamUrl;
            this.camera = camera;
            this.mediaId = mediaId;
        }
    }

    // One setOption call on the player. Each constructor fixes optionType, and the player
    // constructor dispatches on it to the long or string overload, skipping NONE.
    public static class IJKFFOption {

        public enum IJKOptionType {
            NONE,
            LONG,
            STRING,
        }

        /**
         * An IjkMediaPlayer OPT_CATEGORY_* value naming the option group that name belongs to.
         */
        public final int category;
        public final String name;
        public long longValue;
        public String stringValue;
        public IJKOptionType optionType = IJKOptionType.NONE;

        public IJKFFOption(int category, String name, long value) {
            this.category = category;
            this.name = name;
            this.longValue = value;
            this.optionType = IJKOptionType.LONG;
        }

        public IJKFFOption(int category, String name, String value) {
            this.category = category;
            this.name = name;
            this.stringValue = value;
            this.optionType = IJKOptionType.STRING;
        }
    }

    // Data for both player-backed types. ijkOptions is applied to the new player in list order
    // before the url is set.
    public static class FFmpegMediaPlayerData_IJK extends FFmpegMediaPlayerData {

        public final String url;
        /**
         * Position passed to seekTo once a recorded item starts; ignored for live data.
         */
        public int startPosition = -1;
        public final List<IJKFFOption> ijkOptions;

        public FFmpegMediaPlayerData_IJK(FFmpegMediaPlayerType type, Rect frame, HashMap options, boolean live, String url, int startPosition, List<IJKFFOption> ijkffoptions) {
            super(type, frame, options, live);
            this.url = url;
            this.startPosition = startPosition;
            this.ijkOptions = ijkffoptions;
            // Negative positions become zero, so the default -1 or any negative caller value seeks
            // to the start; for example, -500 gives 0.
            if (this.startPosition < 0) {
                this.startPosition = 0;
            }
        }
    }

    // FISHEYE data with the standard option list. The type makes the player run the frame-copy
    // loop and wait for the first render success before reporting start.
    public static class FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE extends FFmpegMediaPlayerData_IJK {
        public FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE(Rect frame, HashMap options, boolean live, String url, int startPosition) {
            super(FFmpegMediaPlayerType.FISHEYE, frame, options, live, url, startPosition, defaultOptions());
        }
    }

    // Plain video data with the standard option list, rendered straight into the TextureView.
    public static class FFmpegMediaPlayerData_IJK_DEFAULT extends FFmpegMediaPlayerData_IJK {
        public FFmpegMediaPlayerData_IJK_DEFAULT(Rect frame, HashMap options, boolean live, String url, int startPosition) {
            super(FFmpegMediaPlayerType.IJK, frame, options, live, url, startPosition, defaultOptions());
        }
    }

    // Holds state passed in by the caller rather than owned by one player: the surface texture the
    // TextureView produced, and the buffers the render loop reuses so repeated frames do not
    // allocate.
    public static class FFmpegMediaPlayerSharedObject {

        /**
         * Item the timeline is showing. onImageUrlRetrieved compares its media id to drop answers
         * for items that are no longer current.
         */
        public TimelineFragment.MediaItemForPlayback currentMedia;
        /**
         * Allocated once by the render loop at a size derived from the video view, then
         * overwritten in place on each tick; null means it must be allocated again.
         */
        public Bitmap frameBitmap = null;
        /**
         * Scratch pixel array filled by Bitmap.getPixels and resized by rgbaValuesFromBitmap when
         * the pixel count changes.
         */
        @ColorInt
        private int[] argbPixels = null;
        /**
         * Output RGBA bytes, four per pixel, also resized on demand. The array is reused, so each
         * frame overwrites the previous one.
         */
        private byte[] rgbValues = null;
        /**
         * Set by every surface callback; onLifecycleResume reattaches it to a video view that lost
         * it.
         */
        public SurfaceTexture surfaceTexture;

        public FFmpegMediaPlayerSharedObject() {

        }

        /**
         * Static accessors used by the outer class instead of direct field access.
         */
        public static byte[] getRgbValues(FFmpegMediaPlayerSharedObject object) {
            return object.rgbValues;
        }

        public static void setRgbValues(FFmpegMediaPlayerSharedObject object, byte[] rgbValues) {
            object.rgbValues = rgbValues;
        }

        public static int[] getArgbPixels(FFmpegMediaPlayerSharedObject object) {
            return object.argbPixels;
        }

        public static void setArgbPixels(FFmpegMediaPlayerSharedObject object, int[] argbPixels) {
            object.argbPixels = argbPixels;
        }

        /**
         * Releases the texture before dropping it, so a later TextureView must produce a new one.
         * The bitmap and buffers are reallocated lazily by the render loop.
         */
        public void cleanup() {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            frameBitmap = null;
            argbPixels = null;
            rgbValues = null;
            currentMedia = null;
        }

        /**
         * Reads a flag stored in CCUserDefaults under two string resources, defaulting to false.
         * The cast requires the stored value to be a Boolean.
         */
        public boolean isLocked() {
            return (boolean) CCUserDefaults.INSTANCE.getObjectForKey(Model.getInstance().getContext().getString(R.string.key_page_lock),
                    Model.getInstance().getContext().getString(R.string.key_page_lock_value), false);
        }

        public void setLocked(boolean isLocked) {
            CCUserDefaults.INSTANCE.setObjectForKey(Model.getInstance().getContext().getString(R.string.key_page_lock),
                    Model.getInstance().getContext().getString(R.string.key_page_lock_value), isLocked);
        }
    }

    // Callbacks through which the player reports start, end, retry, restart, next-item, error,
    // buffering and info events.
    public interface CCMediaPlayerListener {
        void onTimelinePlayerStart();

        void onTimelinePlayerError(HashMap<String, Object> errorInfo);

        void onTimelinePlayerRetry();

        void onTimeLinePlayerEnd();

        void onTimelinePlayerRestart(HashMap<String, Object> playbackInfo);

        void onTimeLinePlayerNextItem();

        void onBufferingUpdate(int percent);

        void onInfo(int what, int extra);

        int getDesiredVideoWidth();

        int getDesiredVideoHeight();
    }

    // Zoom and pan are offered only while the loaded data is not FISHEYE; with no data both return
    // true.
    public boolean canZoom() {
        return getFishEyeData() == null;
    }

    public boolean canPanTilt() {
        return getFishEyeData() == null;
    }

    // Tears down the views through refreshUI(null), which skips reading currentData because the
    // frame is null, then detaches the listener so later events are dropped. The player is reset,
    // stripped of its callbacks and released, ending in IDLE with no player; RELEASED is only set
    // in between.
    public void cleanup() {
        refreshUI(null);
        this.listener = null;
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.setOnBufferingUpdateListener(null);
            mPlayer.setOnCompletionListener(null);
            mPlayer.setOnErrorListener(null);
            mPlayer.setOnInfoListener(null);
            mPlayer.setOnPreparedListener(null);
            mState = CCMediaPlayerState.RELEASED;
            mPlayer.release();
            mPlayer = null;
            mState = CCMediaPlayerState.IDLE;
        }
    }

    public int getBufferPercentage() {
        return 0;
    }

    // Returns 0 in ERROR or without a player, so callers still get a number after a failure.
    public long getCurrentPosition() {
        if (mState != CCMediaPlayerState.ERROR) {
            if (mPlayer != null) {
                return mPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    public FFmpegMediaPlayerData getData() {
        return this.currentData;
    }

    // Asks the player only in states where a duration is known; otherwise returns the fixed value
    // 100.
    public long getDuration() {
        EnumSet<CCMediaPlayerState> durationStates = EnumSet.of(CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.PAUSED, CCMediaPlayerState.STOPPED, CCMediaPlayerState.PLAYBACK_COMPLETE);
        return ((mPlayer != null) && durationStates.contains(mState))
                ? mPlayer.getDuration() : 100;
    }

    // Non-null only for FISHEYE data; canZoom, canPanTilt, startIVETask and onPrepared branch on
    // it.
    public FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE getFishEyeData() {
        return (currentData != null && currentData.type == FFmpegMediaPlayerType.FISHEYE) ? ((FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE) currentData) : null;
    }

    public boolean getMute() {
        return mMute;
    }

    public CCMediaPlayerState getState() {
        return mState;
    }

    // Falls back to false when no data is set.
    public boolean isLive() {
        boolean isLive = false;
        FFmpegMediaPlayerData data = getData();
        if (data != null) {
            isLive = data.live;
        }
        return isLive;
    }

    public boolean isPaused() {
        return mState == CCMediaPlayerState.PAUSED;
    }

    public boolean isPlaying() {
        return mState == CCMediaPlayerState.PLAYING;
    }

    // Counts STOPPED and PLAYBACK_COMPLETE as prepared, so onRender keeps forwarding frames in
    // those states.
    public boolean isPrepared() {
        return EnumSet.of(CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.PAUSED, CCMediaPlayerState.STOPPED, CCMediaPlayerState.PLAYBACK_COMPLETE).contains(mState);
    }

    // True for both IJK and FISHEYE data, since both are FFmpegMediaPlayerData_IJK.
    public boolean isVideo() {
        return getIJKPlayerData() != null;
    }

    // Stops the render timer while the screen is paused; the texture itself stays in the shared
    // object.
    public void onLifecyclePause() {
        stopIVETask();
    }

    // If the video view now holds a different texture than the retained one, puts the retained
    // texture back into it. It then restarts the render loop, which only does work for fish-eye
    // data.
    public void onLifecycleResume() {
        if (sharedObject.surfaceTexture != null && mVideoView != null && mVideoView.getSurfaceTexture() != sharedObject.surfaceTexture) {
            try {
                mVideoView.setSurfaceTexture(sharedObject.surfaceTexture);
            } catch (Exception err) {
                CCAndroidLog.e(TAG, err.getMessage());
            }
        }
        startIVETask();
    }

    // Chooses what to play for the timeline's new item. getMediaType true means video, which asks
    // the listener to restart at the item's offset as non-live; otherwise the still is downloaded
    // by url, or its url is first fetched by media id. A null item ends playback.
    public void onMediaItemChange(TimelineFragment.MediaItemForPlayback mediaItem) {
        if (mediaItem != null && mediaItem.item != null) {
            if (mediaItem.item.getMediaType()) {
                // is video
                HashMap<String, Object> playbackInfo = new HashMap<String, Object>();
                playbackInfo.put("PlaybackPosition", mediaItem.offset);
                playbackInfo.put("isLive", false);
                if (listener != null) {
                    listener.onTimelinePlayerRestart(playbackInfo);
                }
            } else {
                // Results arrive asynchronously through onImageUrlRetrieved and onImageDownload,
                // while this object is registered as a download listener.
                if (mediaItem.item.getImageUrl() != null) {
                    Model.getInstance().getMediaModel().downloadImage(mediaItem.item.getImageUrl());
                } else {
                    Model.getInstance().getMediaModel().getImageUrl(mediaItem.item.getMediaId());
                }
            }
        } else {
            if (listener != null) {
                listener.onTimeLinePlayerEnd();
            }
        }
    }

    // Forwards menu events to the fish-eye view; returns false when none is bound.
    public boolean onOptionsItemSelected(MenuItem item) {
        return media_playback_immervision_view != null && media_playback_immervision_view.onOptionsItemSelected(item);
    }

    // Applies the frame's pinch zoom to both views with the same factor and pivot, so they stay
    // aligned. It is ignored unless the frame has scaling on, which setViewBounds enables only
    // while playing.
    public void onTextureViewSizeUpdated(float zoomFactor, float xPan, float yPan) {
        if (this.mPlaybackFrame != null && this.mPlaybackFrame.isScalingEnabled()) {
            if (this.mVideoView != null) {
                mVideoView.setScaleX(zoomFactor);
                mVideoView.setScaleY(zoomFactor);
                mVideoView.setPivotX(xPan);
                mVideoView.setPivotY(yPan);
            }
            if (this.mImageView != null) {
                mImageView.setScaleX(zoomFactor);
                mImageView.setScaleY(zoomFactor);
                mImageView.setPivotX(xPan);
                mImageView.setPivotY(yPan);
            }
        }
    }

    // Only a PLAYING player pauses; any other state returns false and changes nothing.
    public boolean pause() {
        boolean didPause = false;
        if (mState == CCMediaPlayerState.PLAYING) {
            onPause();
            mState = CCMediaPlayerState.PAUSED;
            didPause = true;
        }
        return didPause;
    }

    // Rebinds to a frame, or with null only tears down. The reload flag passed to
    // cleanupPlayerView is true when detaching or for non-FISHEYE data, so a fish-eye rebind
    // passes false. A non-null frame requires currentData to be set.
    public void refreshUI(MediaPlaybackFrameLayout playbackFrame) {
        cleanupPlayerView(playbackFrame == null || this.currentData.type != FFmpegMediaPlayerType.FISHEYE);
        if (playbackFrame != null) {
            mPlaybackFrame = playbackFrame;
            mVideoView = mPlaybackFrame.videoView(playbackFrame);
            mImageView = mPlaybackFrame.imageView();
            media_playback_immervision_view = mPlaybackFrame.immervisionView(this.currentData.type == FFmpegMediaPlayerType.FISHEYE);
            blackoutView = mPlaybackFrame.blackoutView();
            // All views start hidden; createPlayerViewWithData reveals the ones the data type
            // uses.
            mVideoView.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            if (media_playback_immervision_view != null) {
                media_playback_immervision_view.setVisibility(View.GONE);
            }

            if (mPlaybackFrame != null) {
                mPlaybackFrame.showPlaybackControls();
            }
            ;

            // The blackout view covers the frame until playback is running, so a rebind during
            // playback shows the video at once.
            if (isPlaying()) {
                createPlayerViewWithData(currentData, false);
            } else {
                createPlayerViewWithData(currentData, true);
            }
            if (sharedObject != null) {
                setEnable(playbackFrame.isLocked(sharedObject));
            }
        }
    }

    // Calls the player's reset only from the listed states, skipping IDLE and RELEASED, and always
    // leaves this class in IDLE.
    public void reset() {
        EnumSet<CCMediaPlayerState> stopStates = EnumSet.of(CCMediaPlayerState.INITIALIZED, CCMediaPlayerState.PREPARING, CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.PAUSED, CCMediaPlayerState.STOPPED, CCMediaPlayerState.PLAYBACK_COMPLETE, CCMediaPlayerState.ERROR);
        if ((mPlayer != null) && stopStates.contains(mState)) {
            mPlayer.reset();
        }
        mState = CCMediaPlayerState.IDLE;
    }

    // Seeks only in states with known media. Returns whether the request was passed on, not
    // whether the seek finished.
    public boolean seekTo(long seekPosition) {
        boolean success = false;
        EnumSet<CCMediaPlayerState> seekableStates = EnumSet.of(CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.PAUSED, CCMediaPlayerState.PLAYBACK_COMPLETE);
        if ((mPlayer != null) && seekableStates.contains(mState)) {
            mPlayer.seekTo(seekPosition);
            success = true;
        }
        return success;
    }

    // Enables or disables every bound view and skips views that are not bound.
    public void setEnable(boolean enable) {
        if (mVideoView != null) {
            mVideoView.setEnabled(enable);
        }
        if (mImageView != null) {
            mImageView.setEnabled(enable);
        }
        if (mImageView != null) {
            mImageView.setEnabled(enable);
        }
        if (media_playback_immervision_view != null) {
            media_playback_immervision_view.setEnabled(enable);
        }
    }

    public void setMute(boolean mute) {
        if (mPlayer != null) {
            // Zero volume on both channels mutes, and full volume restores sound.
            float volume = (mute) ? 0.0f : 1.0f;
            mPlayer.setVolume(volume, volume);
        }
        mMute = mute;
    }

    // Any state other than PLAYING starts: the player if present, plus the MJPEG tasks for MJPEG
    // data. The state becomes PLAYING even when no player exists.
    public boolean start() {
        boolean didStart = false;
        if (mState != CCMediaPlayerState.PLAYING) {
            onStart();
            mState = CCMediaPlayerState.PLAYING;
            didStart = true;
        }
        return didStart;
    }

    // onStop ends in cleanup, which releases the player and sets IDLE; this method then overwrites
    // the state with STOPPED, leaving no player. A second call while STOPPED does nothing and
    // returns false.
    public boolean stop() {
        Log.d(TAG, "stop: ");
        boolean didStop = false;
        if (mState != CCMediaPlayerState.STOPPED) {
            onStop();
            mState = CCMediaPlayerState.STOPPED;
            didStop = true;
        }
        return didStop;
    }

    // Fields are set first because createPlayer's callbacks and refreshUI read them. MJPEG data
    // starts its stream or download at once, player-backed data gets a configured player with
    // preparation started, and the views are bound last.
    public FFmpegMediaPlayer(FFmpegMediaPlayerData data, CCMediaPlayerListener listener, MediaPlaybackFrameLayout mediaFrame, FFmpegMediaPlayerSharedObject shared, IJKMPMovieScalingMode scaleMode) {
        this.listener = listener;
        this.currentData = data;
        this.sharedObject = shared;
        this.scalingMode = scaleMode;
        if (this.mPlayer != null) {
            Log.e("clearState=>", "");
            this.mPlayer.reset();
            this.mPlayer.release();
            this.mPlayer = null;
            this.mState = CCMediaPlayerState.IDLE;
        }
        switch (data.type) {
            case MJPEG: {
                // Starts the stream task or the image-url request; results come back through
                // onMjpegStatus or onImageUrlRetrieved.
                onStart();
                break;
            }
            case IJK:
            case FISHEYE: {
                FFmpegMediaPlayerData_IJK ijkData = (FFmpegMediaPlayerData_IJK) data;
                IjkMediaPlayer player = new IjkMediaPlayer();
                // createPlayer wires this object's listener fields into the new player before any
                // option or source is set.
                this.mPlayer = createPlayer();
                if (this.mPlayer != null) {
                    // Options are applied in list order, and NONE entries are skipped.
                    for (int i = 0; i < ijkData.ijkOptions.size(); i++) {
                        IJKFFOption option = ijkData.ijkOptions.get(i);
                        switch (option.optionType) {
                            case LONG: {
                                this.mPlayer.setOption(option.category, option.name, option.longValue);
                                break;
                            }
                            case STRING: {
                                this.mPlayer.setOption(option.category, option.name, option.stringValue);
                                break;
                            }
                            case NONE: {
                                break;
                            }
                        }
                    }
                    // setDataSource moves IDLE to INITIALIZED, and prepareAsync only runs from
                    // INITIALIZED or STOPPED. A failed source therefore leaves the player
                    // unprepared and prepareStarted false.
                    setDataSource(ijkData.url);
                    boolean prepareStarted = prepareAsync();
                    Log.e("state=>", prepareStarted + "");
                }
                break;
            }
            case NONE: {
                break;
            }
        }
        this.currentData = data;
        // Binds the views after the player exists, so the surface listener installed there can
        // hand the surface to it.
        refreshUI(mediaFrame);
    }

    @Override
    public void onMjpegStatus(ResponseCode result, Bitmap image) {
        if (result == ResponseCode.STREAMING_BEGAN) {
            onPlayerStartSuccess();
        } else if (result == ResponseCode.SUCCESS) {
            if (this.listener != null) {
                this.listener.onTimeLinePlayerEnd();
            }
        } else if (result == ResponseCode.STREAMING_PROGRESS) {
            displayImage(image);
        } else {
            // Title and Description are filled only when the model has a context; the listener
            // still gets the map, which may be empty.
            HashMap<String, Object> dict = new HashMap<String, Object>();
            if (Model.getInstance().getContext() != null) {
                dict.put("Title", AppHelpers.getResources().getString(R.string.STREAM_ERROR));
            }
            if (Model.getInstance().getContext() != null) {
                dict.put("Description", AppHelpers.getResources().getString(R.string.STREAM_ERROR));
            }
            if (this.listener != null) {
                this.listener.onTimelinePlayerError(dict);
            }
        }
    }

    @Override
    public void onSingleTap() {
        // Requires a bound frame; forwards the fish-eye view's tap to it.
        this.mPlaybackFrame.onSingleTapUp(null);
    }

    @Override
    public void onImageUrlRetrieved(String mediaId, String imageUrl, final ResponseCode result) {
        if (result == ResponseCode.SUCCESS) {
            if (this.sharedObject.currentMedia != null && this.sharedObject.currentMedia.item.getMediaId().equals(mediaId) && !this.sharedObject.currentMedia.item.getMediaType()) {
                Model.getInstance().getMediaModel().downloadImage(imageUrl);
            }
        } else {
            HashMap<String, Object> dict = new HashMap<String, Object>();
            dict.put("Title", result.getLabel(this.getActivity()));
            dict.put("Description", result.getLabel(this.getActivity()));
            if (this.listener != null) {
                this.listener.onTimelinePlayerError(dict);
            }
        }
    }

    @Override
    public void onImageDownload(Bitmap image, ResponseCode result) {
        if (result == ResponseCode.SUCCESS) {
            displayImage(image);
        } else {
            HashMap<String, Object> dict = new HashMap<String, Object>();
            dict.put("Title", result.getLabel(this.getActivity()));
            dict.put("Description", result.getLabel(this.getActivity()));
            if (this.listener != null) {
                this.listener.onTimelinePlayerError(dict);
            }
        }
    }

    /////////////
    // PRIVATE //
    /////////////

    private static List<IJKFFOption> optionsByDefault() {
        // Builds a fresh list on each call, so the authorization header carries the access token
        // current when the data object is created. Entries are applied in order, so
        // start-on-prepared is set again by its later entry with the value from
        // CommonMethods.getStartPrepared.
        List<IJKFFOption> optionsData = new ArrayList<>();
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "analyzemaxduration", 100L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtsp_transport", "tcp"));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", CommonMethods.getStartPrepared()));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dns_cache_clear", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "preset-ultrafast", 1L));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "tune", "zerolatency"));
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "videotoolbox", 1L));
        // Sent as a format-category option, so requests for network sources carry the bearer token
        // from IdentityManager.
        optionsData.add(new IJKFFOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", "Authorization:Bearer " + IdentityManager.getAccessToken(Model.getInstance().getContext())));
        return optionsData;
    }

    // Forwards player info events unchanged.
    private void onInfo(int what, int extra) {
        if (listener != null) {
            listener.onInfo(what, extra);
        }
    }

    // Code -1002 asks the listener to retry instead of reporting an error; every other code
    // reports the stream-error text. Without a listener nothing happens.
    private void onError(int what, int extra) {
        if (this.listener != null) {
            if (what == -1002) {
                this.listener.onTimelinePlayerRetry();
            } else {
                HashMap<String, Object> data = new HashMap<>();
                if (Model.getInstance().getContext() != null) {
                    data.put("Title", AppHelpers.getResources().getString(R.string.STREAM_ERROR));
                    data.put("Description", Model.getInstance().getContext().getResources().getString(R.string.STREAM_ERROR));
                }
                this.listener.onTimelinePlayerError(data);
            }
        }
    }

    // Pauses the player. For recorded items it also cancels the pending move to the next item, and
    // for MJPEG data it stops the stream task or the download listener.
    private void onPause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
        boolean isLive = isLive();
        boolean isMPEG = isMPEG();
        if (!isLive) {
            onStopRecordedTasks();
        }
        if (isMPEG) {
            onStopMPEGTasks();
        }
    }

    // Live data starts an MjpegTask on the stream url that reports to onMjpegStatus. Recorded data
    // registers for download results and requests the still's url by media id. Must only run for
    // MJPEG data, because mjpegData is used without a check.
    private void onStartMPEGTasks() {
        FFmpegMediaPlayerData_MJPEG mjpegData = getMJPEGData();
        if (isLive()) {
            //noinspection deprecation
            mjpegTask = new MjpegTask(this);
            mjpegTask.execute(mjpegData.streamUrl);
        } else {
            Model.getInstance().getMediaModel().addImageDownloadListener(this);
            Model.getInstance().getMediaModel().getImageUrl(mjpegData.mediaId);
        }
    }

    // Same task shutdown as onPause, then releases the player and views through cleanup.
    private void onStop() {
        boolean isLive = isLive();
        boolean isMPEG = isMPEG();
        if (!isLive) {
            onStopRecordedTasks();
        }
        if (isMPEG) {
            onStopMPEGTasks();
        }
        cleanup();
    }

    // Cancels the live stream task, or for recorded data stops receiving download results.
    private void onStopMPEGTasks() {
        if (isLive()) {
            if (mjpegTask != null) {
                mjpegTask.cancel(true);
                mjpegTask = null;
            }
        } else {
            Model.getInstance().getMediaModel().removeImageDownloadListener(this);
        }
    }

    // Cancels a pending move to the next item.
    private void onStopRecordedTasks() {
        showNextMediaItemHandler.removeCallbacks(showNextMediaItemRunnable);
    }

    // Stops the render loop before the views it reads are dropped, then detaches the surface
    // listener and cancels a pending prepare runnable. It hides the views and clears the fish-eye
    // view, passing reload on. Every view field ends null, so late callbacks find nothing to
    // update.
    private void cleanupPlayerView(boolean reload) {
        Log.e("fisheye=>", "destroy=>" + reload);
        stopIVETask();
        setFishEyeVisibility(false);
        if (mVideoView != null) {
            unRegisterSurfaceTextureListener();
            mVideoView.setVisibility(View.GONE);
            if (onPrepareFinishedRunnable != null) {
                mVideoView.removeCallbacks(onPrepareFinishedRunnable);
                onPrepareFinishedRunnable = null;
            }
        }
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
            mImageView.setVisibility(View.GONE);
        }
        if (mPlaybackFrame != null) {
            mPlaybackFrame.cleanupImmervision(reload);
        }
        mVideoView = null;
        mImageView = null;
        media_playback_immervision_view = null;
        mPlaybackFrame = null;
        blackoutView = null;
    }

    // The log-level call is static and silences native logging for all players. The listeners set
    // here are removed again in cleanup.
    private IjkMediaPlayer createPlayer() {
        IjkMediaPlayer player = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        player.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        player.setOnPreparedListener(mOnPreparedListener);
        player.setOnCompletionListener(mOnCompletionListener);
        player.setOnErrorListener(mOnErrorListener);
        player.setOnInfoListener(mOnInfoListener);
        return player;
    }

    // Sets the blackout, then shows the views for the data type. FISHEYE returns early because
    // initFishEyeCamera turns fish-eye visibility on, IJK and MJPEG fall through to turn it off,
    // and NONE falls into default and returns. MJPEG requires mImageView to be bound.
    private void createPlayerViewWithData(FFmpegMediaPlayerData data, boolean showBlackoutView) {
        if (data != null) {
            if (this.blackoutView != null) {
                if (showBlackoutView) {
                    this.blackoutView.setVisibility(View.VISIBLE);
                } else {
                    this.blackoutView.setVisibility(View.GONE);
                }
            }
            switch (data.type) {
                case IJK: {
                    if (this.mVideoView != null) {
                        this.mVideoView.setVisibility(View.VISIBLE);
                    }
                    registerSurfaceTextureListener();
                    break;
                }
                case FISHEYE: {
                    Log.d(TAG, "dddd:FISHEYE   " + media_playback_immervision_view);
                    initFishEyeCamera();
                    return;
                }
                case MJPEG: {
                    mImageView.setVisibility(View.VISIBLE);
                    break;
                }
                case NONE: {

                }
                default: {
                    return;
                }
            }
            setFishEyeVisibility(false);
        }
    }

    // The TextureView is shown because the render loop reads frames from it, and the fish-eye view
    // appears only once loaded. This runs again from onSurfaceTextureSizeChanged, which sets the
    // listener and starts the loop once the surface exists.
    private void initFishEyeCamera() {
        if (mVideoView != null) {
            this.mVideoView.setVisibility(View.VISIBLE);
        }
        if (media_playback_immervision_view != null && isFishEyeCameraLoaded) {
            media_playback_immervision_view.setVisibility(View.VISIBLE);
        }
        if (media_playback_immervision_view != null) {
            media_playback_immervision_view.setListener(this);
        }

        registerSurfaceTextureListener();
        startIVETask();
        setFishEyeVisibility(true);
    }

    // Forwards the player's buffering percentage.
    private void onBufferingUpdate(int i) {
        if (this.listener != null) {
            this.listener.onBufferingUpdate(i);
        }
    }

    // Live streams never move on here. A recorded video either ends the timeline, when
    // CommonMethods.playVideoFromEventExplorer is set, or flags auto-play and asks for the next
    // item.
    private void onPlayerComplete() {
        if (!isLive()) {
            if (CommonMethods.playVideoFromEventExplorer) {
                this.listener.onTimeLinePlayerEnd();
            } else {
                TimelineView.autoPlayMediaStatus = true;
                showNextMediaItem();
            }
        }
    }

    // Marks playback as started, at most once until the state leaves PLAYING. It is reached from
    // onPrepared for non-fish-eye video, from the first fish-eye render success, and from an MJPEG
    // stream start or each displayed still. Recorded video first seeks to its start position. The
    // state becomes PLAYING at once, while the view work runs later on the video view's queue, so
    // mVideoView must be bound.
    private void onPlayerStartSuccess() {
        if (this.mState != CCMediaPlayerState.PLAYING) {
            if (!this.currentData.live) {
                FFmpegMediaPlayerData_IJK ijkData = getIJKPlayerData();
                if (ijkData != null) {
                    this.seekTo(ijkData.startPosition);
                }
            }
            this.onPrepareFinishedRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads the video size now, then posts the view updates and the start report
                    // to run after it.
                    if (getVideoView(FFmpegMediaPlayer.this) != null) {
                        final int videoWidth = videoWidthOf(FFmpegMediaPlayer.this);
                        final int videoHeight = videoHeightOf(FFmpegMediaPlayer.this);
                        getVideoView(FFmpegMediaPlayer.this).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getPlaybackFrame(FFmpegMediaPlayer.this) != null) {
                                    EnumSet<CCMediaPlayerState> show = EnumSet.of(CCMediaPlayerState.PREPARING, CCMediaPlayerState.PREPARED);
                                    // Controls are shown unless the state has fallen back to
                                    // PREPARING or PREPARED, or the item is live video.
                                    if (!show.contains(getState()) && !(getCurrentData(FFmpegMediaPlayer.this).live && isVideo())) {
                                        getPlaybackFrame(FFmpegMediaPlayer.this).showPlaybackControls();
                                    }
                                    MediaPlaybackFrameLayout playbackFrame = getPlaybackFrame(FFmpegMediaPlayer.this);
                                    View iiew[] = {getVideoView(FFmpegMediaPlayer.this), getImageView(FFmpegMediaPlayer.this)};
                                    applyViewBounds(FFmpegMediaPlayer.this, playbackFrame, videoWidth, videoHeight, iiew);
                                }
                                if (getListener(FFmpegMediaPlayer.this) != null) {
                                    getListener(FFmpegMediaPlayer.this).onTimelinePlayerStart();
                                }
                            }
                        });
                    }
                    // Redraws the views for the data with the blackout hidden, then forgets the
                    // runnable so cleanupPlayerView does not try to cancel it.
                    createViewWithData(FFmpegMediaPlayer.this, getCurrentData(FFmpegMediaPlayer.this));
                    onPrepareFinishedRunnable = null;
                }
            };
            mVideoView.postDelayed(onPrepareFinishedRunnable, this.currentData.live ? PREPARE_FINISH_WAIT_TIME_IN_MILLIS_FROM_LIVE : PREPARE_FINISH_WAIT_TIME_IN_MILLIS_FROM_SEEK);
            this.mState = CCMediaPlayerState.PLAYING;
        }
    }

    // Called on the Timer thread. It posts to the fish-eye view's thread and re-checks the state
    // and view there, since either can change before the post runs.
    private void onRender(final VideoRenderedImageData imageData) {
        if (media_playback_immervision_view != null) {
            media_playback_immervision_view.post(new Runnable() {
                @Override
                public void run() {
                    if (isPrepared() && getImmervisionView(FFmpegMediaPlayer.this) != null) {
                        getImmervisionView(FFmpegMediaPlayer.this).updateWithVideoFrame(imageData, getCurrentData(FFmpegMediaPlayer.this).options);
                    }
                }
            });
        }
    }

    // Starts the player if one exists, plus the MJPEG stream or download for MJPEG data.
    private void onStart() {
        if (mPlayer != null) {
            mPlayer.start();
        }
        if (isMPEG()) {
            onStartMPEGTasks();
        }
    }

    // Allowed only from INITIALIZED or STOPPED; returns whether preparation was started.
    // Completion arrives in mOnPreparedListener.
    private boolean prepareAsync() {
        boolean preparing = false;
        EnumSet<CCMediaPlayerState> prepareStates = EnumSet.of(CCMediaPlayerState.INITIALIZED, CCMediaPlayerState.STOPPED);
        if (mPlayer != null && prepareStates.contains(mState)) {
            mPlayer.prepareAsync();
            mState = CCMediaPlayerState.PREPARING;
            preparing = true;
        }
        return preparing;
    }

    // Waits for the frame's next layout so its width and height are real, sizes the views once and
    // removes itself, and only then installs the surface listener. requestLayout makes sure that
    // layout pass happens. Any exception is logged and ignored.
    private void registerSurfaceTextureListener() {
        if (mVideoView != null) {
            try {
                if (mPlaybackFrame != null) {
                    ViewTreeObserver viewTreeObserver = mPlaybackFrame.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (getPlaybackFrame(FFmpegMediaPlayer.this) != null) {
                                applyViewBounds(FFmpegMediaPlayer.this, getPlaybackFrame(FFmpegMediaPlayer.this), videoWidthOf(FFmpegMediaPlayer.this), videoHeightOf(FFmpegMediaPlayer.this), getVideoView(FFmpegMediaPlayer.this), getImageView(FFmpegMediaPlayer.this));
                                getPlaybackFrame(FFmpegMediaPlayer.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                startListeningFor(FFmpegMediaPlayer.this);
                            }
                        }
                    });
                    mPlaybackFrame.requestLayout();
                }
            } catch (Exception ignored) {
                CCAndroidLog.e(Model.getInstance().getContext(), TAG, ignored.getMessage());
            }
        }
    }

    // Converts the bitmap to RGBA bytes in the shared buffers, reallocating only when the size
    // changes. For a 640x360 bitmap there are 230400 pixels and 921600 bytes, with pixel n at
    // bytes 4n to 4n+3 as red, green, blue, and alpha forced to 0xff. The returned array is the
    // shared buffer, which the next call overwrites.
    private byte[] rgbaValuesFromBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int numberOfPixels = width * height;
        int numberOfRGBBytes = numberOfPixels * 4;
        if (FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject) == null || FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject).length != numberOfRGBBytes) {
            FFmpegMediaPlayerSharedObject.setRgbValues(sharedObject, new byte[numberOfRGBBytes]);
        }
        if (FFmpegMediaPlayerSharedObject.getArgbPixels(sharedObject) == null || FFmpegMediaPlayerSharedObject.getArgbPixels(sharedObject).length != numberOfPixels) {
            FFmpegMediaPlayerSharedObject.setArgbPixels(sharedObject, new int[numberOfPixels]);
        }
        bitmap.getPixels(FFmpegMediaPlayerSharedObject.getArgbPixels(sharedObject), 0, width, 0, 0, width, height);

        for (int endOfArgbPosition = 0; endOfArgbPosition < numberOfPixels; ++endOfArgbPosition) {
            int pixel = FFmpegMediaPlayerSharedObject.getArgbPixels(sharedObject)[endOfArgbPosition];
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject)[endOfArgbPosition * 4] = (byte) red;
            FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject)[(endOfArgbPosition * 4) + 1] = (byte) green;
            FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject)[(endOfArgbPosition * 4) + 2] = (byte) blue;
            FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject)[(endOfArgbPosition * 4) + 3] = (byte) 0xff;
        }
        return FFmpegMediaPlayerSharedObject.getRgbValues(sharedObject);
    }

    // Only runs from IDLE with a player. On success the state is INITIALIZED; an invalid argument,
    // wrong player state or I/O failure is logged and returns false with the state unchanged.
    private boolean setDataSource(String url) {
        boolean settingDataSource = false;
        if (this.mState == CCMediaPlayerState.IDLE && mPlayer != null) {
            try {
                mPlayer.setDataSource(url);
                this.mState = CCMediaPlayerState.INITIALIZED;
                settingDataSource = true;
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                CCAndroidLog.d(Model.getInstance().getContext(), TAG, e.getLocalizedMessage());
                return settingDataSource;
            }
        }
        return settingDataSource;
    }

    // Sizes the receivers to fit the video in the frame. It is skipped while either video
    // dimension is 0, which the getters return before preparation, and scaling is enabled only
    // while playing.
    private void setViewBounds(MediaPlaybackFrameLayout mediaPlaybackFrame, final int videoWidth, final int videoHeight, View... receivers) {
        if (mediaPlaybackFrame != null && videoWidth != 0 && videoHeight != 0) {
            boolean playing = isPlaying();
            mediaPlaybackFrame.enableScaling(playing);
            float scaleX = mediaPlaybackFrame.getWidth() / (float) videoWidth;
            float scaleY = mediaPlaybackFrame.getHeight() / (float) videoHeight;
            // Aspect fit uses the smaller scale. For a 1080x1920 frame and 1920x1080 video, scaleX
            // is 0.5625 and scaleY about 1.78, so 0.5625 wins and gives 1080 by 608, with 607.5
            // rounded up by the added 0.5.
            float offset = scaleX < scaleY ? scaleX : scaleY;
            int finalWidth = (int) (((float) videoWidth * offset) + 0.5f);
            int finalHeight = (int) (((float) videoHeight * offset) + 0.5f);
            switch (this.scalingMode) {
                // Fill ignores the ratio and uses the frame's own size.
                case IJKMPMovieScalingModeFill:
                    finalWidth = (int) mediaPlaybackFrame.getWidth();
                    finalHeight = (int) mediaPlaybackFrame.getHeight();
                    break;
                default:
                    break;
            }
            // Recorded before the posted updates run, so onSurfaceTextureUpdated stops resizing.
            didSizeVideo = true;
            final int finalizedWidth = finalWidth;
            final int finalizedHeight = finalHeight;
            for (final View receiver : receivers) {
                if (receiver != null) {
                    // Layout params change on each view's own thread through post. A view without
                    // layout params, such as one not yet added to a parent, throws AssertionError.
                    receiver.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = receiver.getLayoutParams();
                            if (layoutParams == null) {
                                throw new AssertionError("LayoutParams on TextureView should not be null!");
                            }
                            layoutParams.width = finalizedWidth;
                            layoutParams.height = finalizedHeight;
                            receiver.requestLayout();
                        }
                    });
                }
            }
        }
    }

    // Asks the listener for the next timeline item and does nothing without one.
    private void showNextMediaItem() {
        if (this.listener != null) {
            this.listener.onTimeLinePlayerNextItem();
        }
    }

    // Only for FISHEYE data. After 100 ms on a Handler of the calling thread, it creates a Timer,
    // if none exists and the loop is not running, that ticks every 100 ms from 0 ms on its own
    // thread. Each tick copies the current TextureView frame into the shared bitmap, converts it
    // to RGBA and hands it to onRender.
    private void startIVETask() {
        if (USE_LOOP_RENDERER && getFishEyeData() != null) {
            this.startIVETaskStarter = new Handler();
            this.startIVETaskStarter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isIveTaskStarted(FFmpegMediaPlayer.this)) {
                        if (getTimerRender(FFmpegMediaPlayer.this) == null) {
                            setTimerRender(FFmpegMediaPlayer.this, new Timer());
                            getTimerRender(FFmpegMediaPlayer.this).scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    if (getVideoView(FFmpegMediaPlayer.this) != null && getSharedObject(FFmpegMediaPlayer.this).surfaceTexture != null) {
                                        try {
                                            if (getSharedObject(FFmpegMediaPlayer.this).frameBitmap == null) {
                                                // The first tick with a surface sizes the bitmap:
                                                // landscape video scales to the view's width, and
                                                // other video scales to its height. With a view 1080
                                                // wide and 1920x1080 video, the ratio is 0.5625,
                                                // giving 1080 by 607.
                                                int pw = getVideoView(FFmpegMediaPlayer.this).getWidth();
                                                int ph = getVideoView(FFmpegMediaPlayer.this).getHeight();
                                                int width = videoWidthOf(FFmpegMediaPlayer.this);
                                                int height = videoHeightOf(FFmpegMediaPlayer.this);
                                                int outWidth;
                                                int outHeight;
                                                if (width > height) {
                                                    float ratio = (float) pw / (float) width;
                                                    outWidth = (int) ((float) width * ratio);
                                                    outHeight = (int) ((float) height * ratio);
                                                } else {
                                                    float ratio = (float) ph / (float) height;
                                                    outHeight = (int) ((float) height * ratio);
                                                    outWidth = (int) ((float) width * ratio);
                                                }
                                                // outWidth / 4 is integer division, so Math.round
                                                // gets a whole number and the result is rounded down
                                                // to a multiple of 4; 607 becomes 604. A zero size
                                                // leaves the bitmap null, and the next tick tries
                                                // again.
                                                outWidth = Math.round(outWidth / 4) * 4;
                                                outHeight = Math.round(outHeight / 4) * 4;
                                                if (outWidth > 0 && outHeight > 0) {
                                                    getSharedObject(FFmpegMediaPlayer.this).frameBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                                                }
                                            }
                                            // isAvailable guards getBitmap, which needs the view's
                                            // surface texture to exist.
                                            if (getSharedObject(FFmpegMediaPlayer.this).frameBitmap != null && getVideoView(FFmpegMediaPlayer.this).isAvailable()) {
                                                getVideoView(FFmpegMediaPlayer.this).getBitmap(getSharedObject(FFmpegMediaPlayer.this).frameBitmap);
                                                VideoRenderedImageData imageData = new VideoRenderedImageData();
                                                imageData.width = getSharedObject(FFmpegMediaPlayer.this).frameBitmap.getWidth();
                                                imageData.height = getSharedObject(FFmpegMediaPlayer.this).frameBitmap.getHeight();
                                                imageData.data = convertBitmapToRgba(FFmpegMediaPlayer.this, getSharedObject(FFmpegMediaPlayer.this).frameBitmap);
                                                imageData.dataSize = imageData.data.length;
                                                imageData.type = 1;
                                                imageData.width = Math.round(imageData.width / 4) * 4;
                                                imageData.height = Math.round(imageData.height / 4) * 4;
                                                dispatchRender(FFmpegMediaPlayer.this, imageData);
                                            }
                                        } catch (Exception err) {
                                            CCAndroidLog.e(Model.getInstance().getContext(), FFmpegMediaPlayer.TAG, err.getMessage());
                                        }
                                    }
                                }
                            }, 0, 100);
                        }
                        // Marked started even if a timer already existed, so a second startIVETask
                        // while running schedules nothing new.
                        setIveTaskStarted(FFmpegMediaPlayer.this);
                    }
                    // Drops the handler reference, leaving stopIVETask nothing to cancel.
                    clearStartIVETaskStarter(FFmpegMediaPlayer.this);
                }
            }, 100);
        }
    }

    // Each callback stores the texture in the shared object. The available, size and update
    // callbacks also offer it to the player, which takes only the first.
    private void startSurfaceTextureListening() {
        TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                CCAndroidLog.d(Model.getInstance().getContext(), TAG, "onSurfaceTextureAvailable");
                sharedObject.surfaceTexture = surface;
                FFmpegMediaPlayer.applyPlayerTexture(FFmpegMediaPlayer.this, sharedObject.surfaceTexture);
            }

            // Returns false for the non-null surface, which tells the TextureView not to release
            // the texture. It stays in the shared object for onLifecycleResume and is released by
            // the shared object's cleanup.
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                CCAndroidLog.d(Model.getInstance().getContext(), TAG, "onSurfaceTextureDestroyed");
                sharedObject.surfaceTexture = surface;
                return sharedObject.surfaceTexture == null;
            }

            // A size change resizes the video view and marks the fish-eye camera loaded. For
            // FISHEYE data it also re-runs initFishEyeCamera, so the fish-eye view becomes
            // visible.
            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                CCAndroidLog.d(Model.getInstance().getContext(), TAG, "onSurfaceTextureSizeChanged");
                sharedObject.surfaceTexture = surface;
                applyPlayerTexture(FFmpegMediaPlayer.this, sharedObject.surfaceTexture);
                applyViewBounds(FFmpegMediaPlayer.this, getPlaybackFrame(FFmpegMediaPlayer.this), videoWidthOf(FFmpegMediaPlayer.this), videoHeightOf(FFmpegMediaPlayer.this), getVideoView(FFmpegMediaPlayer.this));
                setFishEyeCameraLoaded(FFmpegMediaPlayer.this);
                Log.d(TAG, "dddd:onSurfaceTextureSizeChanged    " + getImmervisionView(FFmpegMediaPlayer.this));
                if (getCurrentData(FFmpegMediaPlayer.this) != null && getCurrentData(FFmpegMediaPlayer.this).type == FFmpegMediaPlayerType.FISHEYE) {
                    startFishEyeCamera(FFmpegMediaPlayer.this);
                }
            }

            // Fires on each new frame, and resizes the video view only until a size has been
            // computed once.
            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                sharedObject.surfaceTexture = surface;
                applyPlayerTexture(FFmpegMediaPlayer.this, sharedObject.surfaceTexture);
                if (!isVideoSized(FFmpegMediaPlayer.this)) {
                    applyViewBounds(FFmpegMediaPlayer.this, getPlaybackFrame(FFmpegMediaPlayer.this), videoWidthOf(FFmpegMediaPlayer.this), videoHeightOf(FFmpegMediaPlayer.this), getVideoView(FFmpegMediaPlayer.this));
                }
            }
        };
        // Without a bound video view the listener is dropped and nothing is installed.
        if (mVideoView != null) {
            mVideoView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    // Cancels the render Timer and clears the started flag, then removes queued messages of the
    // starter handler and drops it, so a later startIVETask begins afresh.
    private void stopIVETask() {
        if (USE_LOOP_RENDERER) {
            if (iveTaskStarted) {
                if (this.timer_Render != null) {
                    this.timer_Render.cancel();
                    this.timer_Render = null;
                }
                this.iveTaskStarted = false;
            }
            if (this.startIVETaskStarter != null) {
                this.startIVETaskStarter.removeMessages(0);
                this.startIVETaskStarter = null;
            }
        }
    }

    // Assumes mVideoView is non-null; cleanupPlayerView only calls it after checking.
    private void unRegisterSurfaceTextureListener() {
        mVideoView.setSurfaceTextureListener(null);
    }

    // The frame's context cast to Activity, or null when no frame is bound.
    private Activity getActivity() {
        Activity activity = null;
        if (this.mPlaybackFrame != null && this.mPlaybackFrame != null) {
            activity = (Activity) this.mPlaybackFrame.getContext();
        }
        return activity;
    }

    // Casts for both IJK and FISHEYE types; returns null for other types or when no data is set.
    private FFmpegMediaPlayerData_IJK getIJKPlayerData() {
        if (this.currentData != null) {
            if (this.currentData.type == FFmpegMediaPlayerType.IJK || this.currentData.type == FFmpegMediaPlayerType.FISHEYE) {
                return ((FFmpegMediaPlayerData_IJK) this.currentData);
            }
        }
        return null;
    }

    private FFmpegMediaPlayerData_MJPEG getMJPEGData() {
        if (this.currentData != null && this.currentData.type == FFmpegMediaPlayerType.MJPEG) {
            return (FFmpegMediaPlayerData_MJPEG) this.currentData;
        }
        return null;
    }

    private boolean isMPEG() {
        return (getMJPEGData() != null);
    }

    // Returns 0 outside the states where the player knows its video size; setViewBounds treats 0
    // as not ready.
    private int getVideoHeight() {
        int videoHeight = 0;
        EnumSet<CCMediaPlayerState> vh = EnumSet.of(CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.STOPPED, CCMediaPlayerState.PLAYBACK_COMPLETE, CCMediaPlayerState.PAUSED);
        if (mPlayer != null && vh.contains(mState)) {
            videoHeight = mPlayer.getVideoHeight();
        }
        return videoHeight;
    }

    private int getVideoWidth() {
        int videoWidth = 0;
        EnumSet<CCMediaPlayerState> vw = EnumSet.of(CCMediaPlayerState.PREPARED, CCMediaPlayerState.PLAYING, CCMediaPlayerState.STOPPED, CCMediaPlayerState.PLAYBACK_COMPLETE, CCMediaPlayerState.PAUSED);
        if (mPlayer != null && vw.contains(mState)) {
            videoWidth = mPlayer.getVideoWidth();
        }
        return videoWidth;
    }


    // Only a TimelineActivity host is told; any other host, or no frame, is ignored.
    private void setFishEyeVisibility(boolean visible) {
        if (getActivity() instanceof TimelineActivity) {
            TimelineActivity activity = (TimelineActivity) getActivity();
            if (activity != null) {
                activity.setFishEyeVisibility(visible);
            }
        }
    }

    // Wraps the texture in a new Surface and gives it to the player once per instance. Since
    // USE_LOOP_RENDERER is true, the type check does not limit it.
    private void setPlayerTexture(SurfaceTexture surfaceTexture) {
        if (((currentData != null && currentData.type == FFmpegMediaPlayerType.IJK)) || USE_LOOP_RENDERER) {
            if (!mTextureSet) {
                if (mPlayer != null) {
                    Surface surface = new Surface(surfaceTexture);
                    mPlayer.setSurface(surface);
                    mTextureSet = true;
                }
            }
        }
    }

    // Shows a still or stream frame only for MJPEG data with a camera, then reports start. For
    // recorded data it restarts the 2000 ms wait before the next item, so a fresh image always
    // gets the full time. Needs mImageView to be bound.
    private void displayImage(Bitmap image) {
        FFmpegMediaPlayerData_MJPEG mjpegMediaPlayerData = getMJPEGData();
        if (mjpegMediaPlayerData != null && mjpegMediaPlayerData.camera != null) {
            mImageView.setImageBitmap(image);
            onPlayerStartSuccess();
            if (!this.isLive()) {
                this.showNextMediaItemHandler.removeCallbacks(this.showNextMediaItemRunnable);
                this.showNextMediaItemHandler.postDelayed(this.showNextMediaItemRunnable, TIMELINE_IMAGE_DISPLAY_TIME_MS);
            }
        }
    }

    // accessors used by the inner classes
    public static boolean isIveTaskStarted(FFmpegMediaPlayer mp) {
        return mp.iveTaskStarted;
    }

    public static void setIveTaskStarted(FFmpegMediaPlayer mp) {
        // Only ever sets true; stopIVETask clears the field directly.
        mp.iveTaskStarted = true;
    }

    public static Timer getTimerRender(FFmpegMediaPlayer mp) {
        return mp.timer_Render;
    }

    public static void setTimerRender(FFmpegMediaPlayer mp, Timer timerRender) {
        mp.timer_Render = timerRender;
    }

    public static byte[] convertBitmapToRgba(FFmpegMediaPlayer mp, Bitmap bitmap) {
        return mp.rgbaValuesFromBitmap(bitmap);
    }

    public static void dispatchRender(FFmpegMediaPlayer mp, VideoRenderedImageData imageData) {
        mp.onRender(imageData);
    }

    public static void clearStartIVETaskStarter(FFmpegMediaPlayer mp) {
        mp.startIVETaskStarter = null;
    }

    public static void setFishEyeCameraLoaded(FFmpegMediaPlayer mp) {
        mp.isFishEyeCameraLoaded = true;
    }

    public static DemoGLSurfaceView getImmervisionView(FFmpegMediaPlayer mp) {
        return mp.media_playback_immervision_view;
    }

    public static FFmpegMediaPlayerData getCurrentData(FFmpegMediaPlayer mp) {
        return mp.currentData;
    }

    public static void startFishEyeCamera(FFmpegMediaPlayer mp) {
        mp.initFishEyeCamera();
    }

    public static int videoHeightOf(FFmpegMediaPlayer mp) {
        return mp.getVideoHeight();
    }

    public static int videoWidthOf(FFmpegMediaPlayer mp) {
        return mp.getVideoWidth();
    }

    public static TextureView getVideoView(FFmpegMediaPlayer mp) {
        return mp.mVideoView;
    }

    public static ImageView getImageView(FFmpegMediaPlayer mp) {
        return mp.mImageView;
    }

    public static MediaPlaybackFrameLayout getPlaybackFrame(FFmpegMediaPlayer mp) {
        return mp.mPlaybackFrame;
    }

    // Static bridge to setViewBounds, used by the posted and listener code.
    public static void applyViewBounds(FFmpegMediaPlayer mp, MediaPlaybackFrameLayout mediaPlaybackFrame,
                                       int videoWidth, int videoHeight, View... receivers) {
        mp.setViewBounds(mediaPlaybackFrame, videoWidth, videoHeight, receivers);
    }

    public static void startListeningFor(FFmpegMediaPlayer mp) {
        mp.startSurfaceTextureListening();
    }

    public static FFmpegMediaPlayerSharedObject getSharedObject(FFmpegMediaPlayer mp) {
        return mp.sharedObject;
    }

    // Returns a fresh list per call from optionsByDefault.
    public static List defaultOptions() {
        return optionsByDefault();
    }

    public static void runShowNextMediaItem(FFmpegMediaPlayer mp) {
        mp.showNextMediaItem();
    }

    public static void applyPlayerTexture(FFmpegMediaPlayer mp, SurfaceTexture surfaceTexture) {
        mp.setPlayerTexture(surfaceTexture);
    }

    public static boolean isStopTriggered(FFmpegMediaPlayer mp) {
        return mp.mStopTriggered;
    }

    public static void clearStopTriggered(FFmpegMediaPlayer mp) {
        mp.mStopTriggered = false;
    }

    public static boolean isReleaseTriggered(FFmpegMediaPlayer mp) {
        return mp.mReleaseTriggered;
    }

    public static void clearReleaseTriggered(FFmpegMediaPlayer mp) {
        mp.mReleaseTriggered = false;
    }

    public static IjkMediaPlayer getPlayer(FFmpegMediaPlayer mp) {
        return mp.mPlayer;
    }

    public static void triggerPlayerStartSuccess(FFmpegMediaPlayer mp) {
        mp.onPlayerStartSuccess();
    }

    public static void triggerPlayerComplete(FFmpegMediaPlayer mp) {
        mp.onPlayerComplete();
    }

    public static void dispatchBufferingUpdate(FFmpegMediaPlayer mp, int percent) {
        mp.onBufferingUpdate(percent);
    }

    public static void dispatchInfo(FFmpegMediaPlayer mp, int what, int extra) {
        mp.onInfo(what, extra);
    }

    public static void dispatchError(FFmpegMediaPlayer mp, int what, int extra) {
        mp.onError(what, extra);
    }

    public static void clearPrepareFinishedRunnable(FFmpegMediaPlayer mp) {
        mp.onPrepareFinishedRunnable = null;
    }

    public static CCMediaPlayerListener getListener(FFmpegMediaPlayer mp) {
        return mp.listener;
    }

    public static WeakReference getWeakSelf(FFmpegMediaPlayer mp) {
        return mp.weakSelf;
    }

    public static boolean isVideoSized(FFmpegMediaPlayer mp) {
        return mp.didSizeVideo;
    }

    public static void createViewWithData(FFmpegMediaPlayer mp, FFmpegMediaPlayerData data) {
        mp.createPlayerViewWithData(data, false);
    }

    public static void setPlayerState(FFmpegMediaPlayer mp, CCMediaPlayerState playerState) {
        // Sets the state with no transition checks, as the player callbacks need.
        mp.mState = playerState;
    }

    public static int getFishEyeFailureCount(FFmpegMediaPlayer mp) {
        return mp.fishEyeFailureCount;
    }

    public static void resetFishEyeFailureCount(FFmpegMediaPlayer mp) {
        mp.fishEyeFailureCount = 0;
    }

    public static void incrementFishEyeFailureCount(FFmpegMediaPlayer mp) {
        mp.fishEyeFailureCount++;
    }
    // END

    @Override
    public void onFishEyeRenderFailure() {
        // The count is changed on the fish-eye view's thread through post. Each fifth consecutive
        // failure sends one retry and restarts counting, and with no fish-eye view the failure is
        // ignored.
        Log.d(TAG, "dddd:onFishEyeRenderFailure   " + media_playback_immervision_view);
        Log.e("playerError=>", "fisheyeRender=>" + fishEyeFailureCount);
        if (media_playback_immervision_view != null) {
            media_playback_immervision_view.post(new Runnable() {
                @Override
                public void run() {
                    incrementFishEyeFailureCount(FFmpegMediaPlayer.this);
                    if (getFishEyeFailureCount(FFmpegMediaPlayer.this) >= FISHEYE_FAILURE_COUNT) {
                        resetFishEyeFailureCount(FFmpegMediaPlayer.this);
                        if (getListener(FFmpegMediaPlayer.this) != null) {
                            getListener(FFmpegMediaPlayer.this).onTimelinePlayerRetry();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFishEyeRenderSuccess() {
        Log.d(TAG, "dddd:onFishEyeRenderSuccess   " + media_playback_immervision_view);
        // Resets the failure count, marks the camera loaded, and reports start only for the first
        // success of this instance.
        fishEyeFailureCount = 0;
        isFishEyeCameraLoaded = true;
        if (!reportedFishEyeSuccess) {
            reportedFishEyeSuccess = true;
            Log.d(TAG, "onFishEyeRender: onFishEyeRenderSuccess");
            onPlayerStartSuccess();
        }
    }

    // LISTENERS
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        // Forwards buffering progress through the weak self reference.
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (getWeakSelf(FFmpegMediaPlayer.this).get() != null) {
                dispatchBufferingUpdate((FFmpegMediaPlayer) getWeakSelf(FFmpegMediaPlayer.this).get(), percent);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IjkMediaPlayer.OnPreparedListener() {
        // Enters PREPARED, then honours a pending stop or release instead of playing. Otherwise
        // non-fish-eye data reports start here, while fish-eye waits for its first render success.
        // The player is then started and its duration published to the TimelineView and
        // TimelineFragment statics.
        @Override
        public void onPrepared(IMediaPlayer player) {
            setPlayerState(FFmpegMediaPlayer.this, CCMediaPlayerState.PREPARED);
            if (isStopTriggered(FFmpegMediaPlayer.this)) {
                clearStopTriggered(FFmpegMediaPlayer.this);
                FFmpegMediaPlayer.this.stop();
                if (isReleaseTriggered(FFmpegMediaPlayer.this)) {
                    clearReleaseTriggered(FFmpegMediaPlayer.this);
                    FFmpegMediaPlayer.this.cleanup();
                }
            } else if (isReleaseTriggered(FFmpegMediaPlayer.this)) {
                clearReleaseTriggered(FFmpegMediaPlayer.this);
                FFmpegMediaPlayer.this.cleanup();
            } else {
                if (getFishEyeData() == null) {
                    if (getWeakSelf(FFmpegMediaPlayer.this).get() != null) {
                        triggerPlayerStartSuccess((FFmpegMediaPlayer) getWeakSelf(FFmpegMediaPlayer.this).get());
                    }
                }
                if (getPlayer(FFmpegMediaPlayer.this) != null) {
                    FFmpegMediaPlayer.this.mPlayer.start();
                    TimelineFragment.playScrubberStatus = true;
                    TimelineView.currentPlayingVideoDuration = getPlayer(FFmpegMediaPlayer.this).getDuration();
                    Log.e("mediaDuration=>", getPlayer(FFmpegMediaPlayer.this).getDuration() + "");
                    // Auto-play is flagged only when the player reports a positive duration.
                    if (TimelineView.currentPlayingVideoDuration > 0) {
                        TimelineView.autoPlayMediaStatus = true;
                    }
                }
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // Enters PLAYBACK_COMPLETE and lets onPlayerComplete decide between ending and moving on.
        @Override
        public void onCompletion(IMediaPlayer mediaPlayer) {
            setPlayerState(FFmpegMediaPlayer.this, CCMediaPlayerState.PLAYBACK_COMPLETE);
            if (getWeakSelf(FFmpegMediaPlayer.this).get() != null) {
                Log.e(TAG, "=>onComplete=>");
                triggerPlayerComplete((FFmpegMediaPlayer) getWeakSelf(FFmpegMediaPlayer.this).get());
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        // Enters ERROR, which makes getCurrentPosition return 0, and reports through onError.
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int errorCode, int whatCode) {
            setPlayerState(FFmpegMediaPlayer.this, CCMediaPlayerState.ERROR);
            if (getWeakSelf(FFmpegMediaPlayer.this).get() != null) {
                dispatchError((FFmpegMediaPlayer) getWeakSelf(FFmpegMediaPlayer.this).get(), errorCode, whatCode);
            }
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        // Forwards info events, then returns false.
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            if (getWeakSelf(FFmpegMediaPlayer.this).get() != null) {
                dispatchInfo((FFmpegMediaPlayer) getWeakSelf(FFmpegMediaPlayer.this).get(), what, extra);
            }
            return false;
        }
    };

}
