/*
 * Runs the video part of a timeline playback state machine. Each nested class is one state, and it
 * moves to the next state by calling transitionTo with a params map. Start picks a stream URL for
 * live view, recorded media or an event chosen in the event explorer, hands player data to the
 * manager, and moves to a loading state. Snapshots and Dialog show a snapshot or spinner until the
 * player reports that it has started, which moves to Playing. Stop either schedules another Start
 * or ends in the NONE state. The states share the manager's current media item, its retry counter
 * and its edge-storage download flag.
 */
package com.fenvotor.android.controller.activity.timeline.States;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.controller.activity.IVE.DemoGLSurfaceView;
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer;
import com.fenvotor.android.controller.activity.timeline.TimelineFragment;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.utilities.CCWeakReference;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.fenvotor.android.view.timeline.TimelineView;

import java.util.Date;
import java.util.HashMap;

/**
 * Base for every video state. It is both the player listener and the video-URL listener, so
 * whichever state is current receives player errors, end-of-media events and edge-storage URL
 * results, and decides the next transition.
 */
public class TimelineState_Video extends TimelineState implements FFmpegMediaPlayer.CCMediaPlayerListener, MediaModel.VideoDownloadListener {


    /**
     * Keys of the params map that Stop reads to build its alert: a title, a description, and
     * whether the dialog closes by itself.
     */
    private static final String DATA_KEY_ALERT_DLG_TITLE = "DATA_KEY_ALERT_DLG_TITLE";
    private static final String DATA_KEY_ALERT_DLG_DESCRIPTION = "DATA_KEY_ALERT_DLG_DESCRIPTION";
    private static final String DATA_KEY_ALERT_DLG_TIMED = "DATA_KEY_ALERT_DLG_TIMED";
    /**
     * When this key is present in the params given to Stop, the default error dialog text is not
     * added, and Stop schedules a new Start instead of ending playback.
     */
    private static final String TIMELINE_RETRY_PLAYBACK = "retryPlayingMedia";
    /**
     * Delays in milliseconds, except the edge-storage interval, which is in seconds and is
     * multiplied by 1000 where it is posted.
     */
    private static final long SNAP_SHOT_TRANSITION_WAIT_TIME = 750;
    private static final long LIVE_VIEW_RETRY_TIME_INTERVAL = 3000;
    private static final float RETRIEVE_EDGE_STORAGE_TIME_INTERVAL_IN_SECONDS = 2; // delay before asking again for the edge storage url
    private static final long REMOVE_VIDEO_URL_WAIT_TIME = 100;
    /**
     * Caps how many Stop-to-Start retries may run before an error dialog is shown. At 3000 ms
     * each, 15 retries span about 45 seconds of waiting on top of load time.
     */
    private static final int LIVE_VIEW_MAX_RETRIES = 15;

    /**
     * Set only while a deferred removal of this state from the media model's listener list is
     * pending. The runnable clears both fields once it has run.
     */
    private Handler removeVideoUrlHandler;
    private Runnable removeVideoUrlRunnable;

    /**
     * Set only while a delayed edge-storage URL request is pending. removeTasks cancels it when
     * the state stops or finishes.
     */
    private Handler reloadEdgeStorageHandler;
    private Runnable reloadEdgeStorageRunnable;

    /**
     * Private, so only the nested state classes in this file can create instances.
     */
    private TimelineState_Video(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
        super(state, manager, listenerRef, params);
    }

    /**
     * Sends the state machine to Stop with alert data filled in. A null map gets the stream-error
     * title, the stream-error description and the timed flag. A map that carries the retry key is
     * passed on without dialog data, so Stop retries quietly. Entries already present are kept.
     */
    private void doTimelinePlayerError(HashMap<String, Object> params) {
        TimelineStateManager tsm = this.manager;
        try {
            if (params != null) {
                // Dialog defaults are added only when this is not a retry request. Each key is
                // filled in only if missing, so a caller's own title or description takes
                // priority.
                if (params.containsKey(TIMELINE_RETRY_PLAYBACK) == false) {
                    if (params.containsKey(DATA_KEY_ALERT_DLG_TITLE) == false) {
                        params.put(DATA_KEY_ALERT_DLG_TITLE, tsm.getString(R.string.STREAM_ERROR));
                    }

                    if (params.containsKey(DATA_KEY_ALERT_DLG_DESCRIPTION) == false) {
                        params.put(DATA_KEY_ALERT_DLG_DESCRIPTION, tsm.getString(R.string.STREAM_ERROR));
                    }

                    if (params.containsKey(DATA_KEY_ALERT_DLG_TIMED) == false) {
                        params.put(DATA_KEY_ALERT_DLG_TIMED, true);
                    }

                }



            } else {
                // A fresh map is built for a null input, so the error always reaches Stop with a
                // dialog.
                params = new HashMap<>();
                params.put(DATA_KEY_ALERT_DLG_TITLE, tsm.getString(R.string.STREAM_ERROR));
                params.put(DATA_KEY_ALERT_DLG_DESCRIPTION, tsm.getString(R.string.STREAM_ERROR));
                params.put(DATA_KEY_ALERT_DLG_TIMED, true);

            }

            // Any exception while building the map, such as a failed string lookup, still ends in
            // Stop, just without a dialog.
            this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP, params);
        } catch (Exception e) {
            // With null params Stop shows no dialog and does not retry, so playback simply ends.
            this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP, null);
        }
    }

    /**
     * Leaving the screen mid-stream sends live view to a paused camera-loading state, while
     * recorded playback is stopped outright.
     */
    @Override
    public void onPause() {
        super.onPause();

        TimelineStateManager manager = this.manager;

        TimeLineStateEnum state;
        if (manager.isLive()) {
            state = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_PAUSE;
        } else {
            state = TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP;
        }

        this.transitionTo(state, null);
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    /**
     * Reaching the end of the media stops playback with no dialog and no retry.
     */
    @Override
    public void onTimeLinePlayerEnd() {

        this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP, null);
    }

    /**
     * Asks the listener to start the next recorded item. If the listener has been collected,
     * playback stops.
     */
    @Override
    public void onTimeLinePlayerNextItem() {

        if (this.listenerRef.get() != null) {
            this.listenerRef.get().playRecordedMedia(false, true);
        } else {
            this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP, null);
        }

    }

    /**
     * The player's start callback is what moves a loading state to Playing. In event-explorer mode
     * the shared event player's controls are hidden first.
     */
    @Override
    public void onTimelinePlayerStart() {
        if (CommonMethods.playVideoFromEventExplorer) {
            EventPlayer.Companion.getMediaPlaybackFrameLayoutGlobal().hidePlaybackControls();

        }

        this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_PLAYING, null);
    }

    @Override
    public void onInfo(int info, int extra) {

    }

    /**
     * Retries while the manager's counter is below the cap. Once the cap is reached, the player's
     * own error params are used for the final error dialog.
     */
    @Override
    public void onTimelinePlayerError(HashMap<String, Object> params) {

        if (shouldRetry() == true) {
            this.onTimelinePlayerRetry();
        } else {
            doTimelinePlayerError(params);
        }
    }

    /**
     * A restart request re-enters Start with the caller's params, for example a new
     * PlaybackPosition.
     */
    @Override
    public void onTimelinePlayerRestart(HashMap params) {
        this.transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_START, params);
    }

    /**
     * Example: with liveViewNumberRetries at 14 this returns true, and at 15 it returns false. The
     * counter itself is increased only in Stop.retryVideo.
     */
    private boolean shouldRetry() {
        TimelineStateManager tsm = this.manager;
        Log.e("retryValue=>", tsm.liveViewNumberRetries + "=>" + LIVE_VIEW_MAX_RETRIES);
        if (tsm.liveViewNumberRetries >= LIVE_VIEW_MAX_RETRIES) return false;
        return true;
    }

    /**
     * The retry flag is set only below the cap. At or above it the map stays empty, so
     * doTimelinePlayerError fills in the stream-error dialog and Stop ends playback.
     */
    @Override
    public void onTimelinePlayerRetry() {

        HashMap<String, Object> params = new HashMap<>();

        if (manager.liveViewNumberRetries < LIVE_VIEW_MAX_RETRIES) {
            params.put(TIMELINE_RETRY_PLAYBACK, true);
        }

        doTimelinePlayerError(params);
    }

    /**
     * Both onStop and onFinish release this state's download listener and any pending edge-storage
     * poll.
     */
    @Override
    public void onStop() {
        super.onStop();
        removeTasks();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        removeTasks();
    }


    /**
     * This shorter overload does nothing. Edge-storage results are handled by the six-argument
     * overload below.
     */
    @Override
    public void onVideoUrlRetrieved(String mediaId, String url, ResponseCode responseCode) {

    }

    /**
     * The desired width is taken from the snapshot bitmap currently in the snapshot view, for
     * example 1920 for a 1920x1080 snapshot. It is -1 when the listener, view, drawable or bitmap
     * is missing.
     */
    @Override
    public int getDesiredVideoWidth() {

        int width = -1;
        if (this.listenerRef.get() != null) {
            ImageView imageview = this.listenerRef.get().getSnapshotView();
            if (imageview != null) {
                BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        width = bitmap.getWidth();
                    }
                }
            }
        }
        return width;
    }

    /**
     * Same lookup as getDesiredVideoWidth, returning the snapshot bitmap's height, or -1 when any
     * link in the chain is missing.
     */
    @Override
    public int getDesiredVideoHeight() {

        int height = -1;
        if (this.listenerRef.get() != null) {
            ImageView imageview = this.listenerRef.get().getSnapshotView();
            if (imageview != null) {
                BitmapDrawable drawable = (BitmapDrawable) imageview.getDrawable();
                if (drawable != null) {
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        height = bitmap.getHeight();
                    }
                }
            }
        }
        return height;
    }

    /**
     * Acts only in event-explorer mode. The media type is compared without regard to case, so
     * "image" also counts as an image. Image events get showFullScreenOnly(false), and every other
     * type gets true.
     */
    public void handlePauseFullScreenButton() {
        if (CommonMethods.playVideoFromEventExplorer) {
            if (EventPlayer.Companion.getEventMediaType().equalsIgnoreCase("Image")) {
                Log.e("playerStatus=>", "VideoStart");
                EventPlayer.Companion.getMediaPlaybackFrameLayoutGlobal().showFullScreenOnly(false);
            } else {
                EventPlayer.Companion.getMediaPlaybackFrameLayoutGlobal().showFullScreenOnly(true);
            }
        }
    }

    /**
     * Marks the current item as not ready, clears the download flag and passes null to the error
     * path. Null params skip the retry check, so an edge-storage failure always ends in the
     * stream-error dialog.
     */
    private void edgeStorageFailed() {
        TimelineStateManager tsm = this.manager;

        if (tsm.sharedObject.currentMedia != null) {
            tsm.sharedObject.currentMedia.item.setEdgeStorageMediaReady(false);
        }

        tsm.isDownloadingEdgeStorageMedia = false;
        doTimelinePlayerError(null);
    }

    /**
     * Reached only from onVideoUrlRetrieved after it has checked that currentMedia is non-null and
     * matches the reported media id.
     */
    private void edgeStorageCompleted() {

        TimelineStateManager tsm = this.manager;

        tsm.sharedObject.currentMedia.item.setEdgeStorageMediaReady(true);

        // One ready result serves two callers. If a download was requested, the file is fetched
        // from the download URL under the item's name. Otherwise playback restarts at the saved
        // offset as recorded, not live.
        if (tsm.isDownloadingEdgeStorageMedia == true) {
            tsm.downloadFromUrl(tsm.sharedObject.currentMedia.item.getEdgeStorageDownloadUrl(), tsm.sharedObject.currentMedia.item.getName());
        } else {

            // On this second pass through Start, playMediaItem finds the item ready with a
            // playback URL, so it plays the stored edge-storage URL instead of requesting one
            // again.
            HashMap<String, Object> params = new HashMap<>();
            params.put("PlaybackPosition", tsm.sharedObject.currentMedia.offset);
            params.put("isLive", false);

            this.transitionTo(TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_START, params);
        }

        // The flag is cleared in both branches, so a later ready result for the same item starts
        // playback rather than another download.
        tsm.isDownloadingEdgeStorageMedia = false;
    }

    /**
     * Sets up polling. A new handler on the current thread's looper asks the media model again for
     * the current item's URL after 2 seconds. The answer comes back to onVideoUrlRetrieved, which
     * either finishes or calls this method again.
     */
    private void edgeStorageInProgress() {
        this.reloadEdgeStorageHandler = new Handler();
        this.reloadEdgeStorageRunnable = new Runnable() {
            @Override
            public void run() {
                // Any missing listener, media model, camera, shared object or item silently ends
                // the polling.
                if (listenerRef.get() != null) {
                    final MediaModel mediaModel = listenerRef.get().getMediaModel();
                    if (mediaModel != null) {
                        final Camera camera = listenerRef.get().getCamera();
                        if (camera != null) {
                            FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject soData = manager.sharedObject;

                            if (soData != null) {

                                TimelineFragment.MediaItemForPlayback playbackItem = soData.currentMedia;

                                if (playbackItem != null && playbackItem.item != null) {
                                    mediaModel.getVideoUrl(playbackItem.item, playbackItem.offset, camera);
                                }
                            }
                        }
                    }
                }
                // The fields are cleared after the one run, so removeTasks only cancels a poll
                // that is still pending.
                reloadEdgeStorageHandler = null;
                reloadEdgeStorageRunnable = null;
            }
        };

        // 2 seconds times 1000 gives a 2000 ms delay.
        this.reloadEdgeStorageHandler.postDelayed(this.reloadEdgeStorageRunnable, ((long) (RETRIEVE_EDGE_STORAGE_TIME_INTERVAL_IN_SECONDS * 1000)));
    }

    /**
     * A non-success code fails the current item whatever its id. A success is used only if it
     * matches the current media id and the item is video, and other results are ignored. A ready
     * result stores both URLs and completes, and a not-ready result schedules another poll.
     */
    @Override
    public void onVideoUrlRetrieved(String mediaId, String playbackUrl, String edgeStorageUrl, String downloadUrl, Boolean isEdgeStorageMediaReady, ResponseCode responseCode) {

        if (responseCode == ResponseCode.SUCCESS) {
            TimelineStateManager tsm = this.manager;
            if (tsm.sharedObject.currentMedia != null && tsm.sharedObject.currentMedia.item.getMediaId().equals(mediaId) && tsm.sharedObject.currentMedia.item.getMediaType() == true) {
                if (isEdgeStorageMediaReady == true) {
                    tsm.sharedObject.currentMedia.item.setEdgeStorageDownloadUrl(downloadUrl);
                    tsm.sharedObject.currentMedia.item.setEdgeStoragePlaybackUrl(playbackUrl);
                    Log.e("updateUserToken13=>", tsm.sharedObject.currentMedia.item.getEdgeStoragePlaybackUrl());
                    edgeStorageCompleted();
                } else {
                    edgeStorageInProgress();
                }

                // The ready flag is written again after edgeStorageCompleted, so it matches the
                // reported value even if that method changed it.
                if (tsm.sharedObject.currentMedia != null) {
                    tsm.sharedObject.currentMedia.item.setEdgeStorageMediaReady(isEdgeStorageMediaReady);
                }

            }
        } else {
            edgeStorageFailed();
        }
    }

    /**
     * Runs on stop and finish. Removal from the media model's listener list is deferred by 100 ms
     * on a fresh handler, and happens only if this state is registered.
     */
    private void removeTasks() {
        if (Model.getInstance().getMediaModel().containerVideoDownloadListener(this)) {

            this.removeVideoUrlHandler = new Handler();
            final TimelineState_Video videoState = this;

            this.removeVideoUrlRunnable = new Runnable() {
                @Override
                public void run() {
                    Model.getInstance().getMediaModel().removeVideoDownloadListener(videoState);
                    removeVideoUrlHandler = null;
                    removeVideoUrlRunnable = null;
                }
            };

            this.removeVideoUrlHandler.postDelayed(this.removeVideoUrlRunnable, REMOVE_VIDEO_URL_WAIT_TIME);
        }

        // removeCallbacksAndMessages(null) drops every pending edge-storage poll on that handler
        // before the fields are cleared.
        if (this.reloadEdgeStorageHandler != null) {
            this.reloadEdgeStorageHandler.removeCallbacksAndMessages(null);
            this.reloadEdgeStorageHandler = null;
            this.reloadEdgeStorageRunnable = null;
        }
    }

    /**
     * Entry state for playback. Its onStart chooses the source, hands player data to the manager
     * and moves at once to the returned state.
     */
    public static class Start extends TimelineState_Video {
        public Start(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
            super(state, manager, listenerRef, params);
        }

        @Override
        public String stateName() {
            return "TIMELINESTATE_VIDEO_START";
        }

        @Override
        public void onStart() {
            super.onStart();

            int startPlaybackPosition = 0;

            HashMap<String, Object> params = this.params;
            // PlaybackPosition must be an Integer when present, and it defaults to 0. The isLive
            // flag updates the manager's live mode and the live button before the source is
            // chosen, because onStartVideo branches on manager.isLive().
            if (params.containsKey("PlaybackPosition")) {
                startPlaybackPosition = (Integer) params.get("PlaybackPosition");
            }
            if (params.containsKey("isLive") && (this.listenerRef.get() != null)) {
                boolean isLive = (boolean) params.get("isLive");
                View mediaPlaybackLiveBtn = this.listenerRef.get().getLiveButton();
                this.manager.setLive(isLive, mediaPlaybackLiveBtn);
            }

            // The returned object holds the next state and its params, which is usually a loading
            // state, or Stop with an alert when playback cannot begin.
            TimelineState.StateChangeObject scd = onStartVideo(startPlaybackPosition);
            this.transitionTo(scd.state, scd.params);
        }

        /**
         * Appends the manager's pending event length once. Example: with eventVideoLength 30,
         * "url" becomes "url&duration=30" and the length is reset to 0. A later call therefore
         * adds nothing until the manager sets a new length.
         */
        public String addDurationParameter(String baseUrl) {

            String additionalUrl = baseUrl;
            TimelineStateManager tsm = this.manager;

            if (tsm.eventVideoLength > 0) {

                additionalUrl += ("&duration=");
                additionalUrl += tsm.eventVideoLength;

                tsm.eventVideoLength = 0;
            }
            return additionalUrl;
        }

        /**
         * Always appends a duration equal to the selected event's end time minus its start time.
         * Example: start 1000 and end 61000 give "&duration=60000".
         */
        public String addDurationParameterEventPlayer(String baseUrl) {
            String additionalUrl = baseUrl;
            long durationMillis = UtilsMethod.Companion.getSelectedEventEndTime() - UtilsMethod.Companion.getSelectedEventStartTime();

            Log.e("duration=>", durationMillis + "=>" + UtilsMethod.Companion.getSelectedEventStartTime() + "=>" + UtilsMethod.Companion.getSelectedEventEndTime());
            additionalUrl += ("&duration=");
            additionalUrl += durationMillis;

            return additionalUrl;
        }

        /**
         * Event-explorer mode is checked first and always starts at offset 0. Live view comes
         * next, and the caller's offset is used only for recorded media.
         */
        private StateChangeObject onStartVideo(int offset) {
            if (CommonMethods.playVideoFromEventExplorer) {
                return playVideoFromEventExplorerScreen(0);
            } else if (this.manager.isLive()) {
                return playLiveViewForCamera();
            } else {
                return playMediaItem(offset);
            }
        }

        /**
         * Plays the manager's static live URL. If a camera is present the result is the loading
         * state, which is Snapshots since the manager is live, even if no player data could be
         * built. Without a listener or camera the result is Stop.
         */
        private StateChangeObject playLiveViewForCamera() {
            StateChangeObject scd = null;
            if (this.listenerRef.get() != null) {
                Camera camera = this.listenerRef.get().getCamera();

                if (camera != null) {
                    Model.getInstance().getUserModel().getUser();
                    camera.getCameraSettings();
                    String urlData = TimelineStateManager.cameraLiveUrl;

                    Log.e("onResumeData=>", "urlData=>" + urlData);
                    scd = new StateChangeObject(this.getLoadingState());
                    FFmpegMediaPlayer.FFmpegMediaPlayerData moviePlayerData = createPlayerData(urlData, 0, camera, true);

                    if (moviePlayerData != null) {
                        startPlayerWithData(moviePlayerData);
                    }
                }
            }

            if (scd == null) {
                scd = new StateChangeObject(TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP);
            }
            return scd;
        }

        /**
         * Builds the URL for the current recorded item and starts the player. The result stays a
         * loading state while a URL request is pending or playback starts. It becomes Stop with an
         * untimed dialog for storage that cannot be played, and Stop with no dialog when there is
         * no current item.
         */
        private StateChangeObject playMediaItem(int offset) {

            String urlData = null;
            TimelineStateManager TimelineStateManager = this.manager;

            // Cleared so that a ready result from a URL request made here starts playback instead
            // of a download.
            TimelineStateManager.isDownloadingEdgeStorageMedia = false;

            // This is Dialog in recorded mode. A missing listener, camera or media model leaves it
            // unchanged, and only a missing playback item below switches it to Stop.
            StateChangeObject scd = new StateChangeObject(this.getLoadingState());

            if (this.listenerRef.get() != null && this.listenerRef.get().getCamera() != null) {
                Camera camera = this.listenerRef.get().getCamera();
                final MediaModel mediaModel = this.listenerRef.get().getMediaModel();
                if (camera != null && mediaModel != null) {
                    TimelineFragment.MediaItemForPlayback playbackItem = TimelineStateManager.sharedObject.currentMedia;

                    if (playbackItem != null && playbackItem.item != null) {
                        // The offset is saved on the shared item so that a later edge-storage
                        // result can resume at the same position.
                        playbackItem.offset = offset;
                        boolean requestingUrl = false;

                        if (playbackItem.item.getMediaType() == true) {

                            // Null or "Cloud" storage uses the VOD branch. Any other label is edge
                            // storage, which plays only for SD card or network share with the
                            // camera's matching download support.
                            String storage = TimelineStateManager.sharedObject.currentMedia.item.getStorage();
                            if (storage != null && storage.equals("Cloud") == false) {
                                if ((storage.equals(TimelineStateManager.getString(R.string.Storage_Location_sd_card)) == true && camera.getCameraSettings().edgeStorageCapabilities.sdDownloadSupported == true) ||
                                        (storage.equals(TimelineStateManager.getString(R.string.Storage_Location_network_share)) == true && camera.getCameraSettings().edgeStorageCapabilities.nasDownloadSupported == true)) {

                                    // A new URL is requested unless the item is already ready and
                                    // has a stored playback URL. The request's result arrives in
                                    // onVideoUrlRetrieved, because the Loading state registers
                                    // this class as a listener.
                                    if (TimelineStateManager.sharedObject.currentMedia.item.getEdgeStorageMediaReady() == false || TimelineStateManager.sharedObject.currentMedia.item.getEdgeStoragePlaybackUrl() == null) {

                                        // Items in record mode take the manager's current date as
                                        // their start date before the request.
                                        if (TimelineStateManager.sharedObject.currentMedia.item.getRecordMode() == true) {
                                            TimelineStateManager.sharedObject.currentMedia.item.setMediaStartDate(TimelineStateManager.currentDate);
                                        }

                                        mediaModel.getVideoUrl(TimelineStateManager.sharedObject.currentMedia.item, TimelineStateManager.sharedObject.currentMedia.offset, camera);
                                        requestingUrl = true;
                                    } else {
                                        String url = TimelineStateManager.sharedObject.currentMedia.item.getEdgeStoragePlaybackUrl();
                                        Log.e("updateUserToken111=", url);
                                        urlData = url;
                                    }

                                }
                            } else {
                                // The VOD URL carries its timestamp in whole seconds. Example:
                                // 90500 ms divided by 1000L gives timestamp=90. The autoplay path
                                // uses appendVideoDuration and then clears the autoplay flag, so
                                // the next start falls back to the selected date.
                                if (TimelineView.autoPlayMediaStatus) {
                                    TimelineStateManager.sharedObject.currentMedia.item.setMediaStartDate(new Date(TimelineStateManager.appendVideoDuration));

                                    urlData = mediaModel.getVodHostname() + TimelineStateManager.sharedObject.currentMedia.item.getCameraHash() + "/vod.m3u8?" + "&timestamp=" + (TimelineStateManager.appendVideoDuration / 1000L);
                                    Log.e("updateUrl1=>", urlData + "=>" + TimelineStateManager.sharedObject.currentMedia.item.getRecordMode());
                                    TimelineView.autoPlayMediaStatus = false;
                                } else {
                                    TimelineStateManager.sharedObject.currentMedia.item.setMediaStartDate(new Date(TimelineStateManager.selectedDate.getTime()));

                                    urlData = mediaModel.getVodHostname() + TimelineStateManager.sharedObject.currentMedia.item.getCameraHash() + "/vod.m3u8?" + "&timestamp=" + (TimelineStateManager.selectedDate.getTime() / 1000L);
                                    Log.e("updateUrl=>", urlData + "=>" + TimelineStateManager.sharedObject.currentMedia.item.getRecordMode());
                                }

                            }

                            // A null URL means either that a request is pending, so the loading
                            // state is kept, or that the storage type cannot be played, so
                            // playback stops with a dialog that does not close by itself.
                            if (urlData == null) {
                                // no url and none requested: playback from this storage is not supported
                                if (requestingUrl == false) {
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put(DATA_KEY_ALERT_DLG_TITLE, TimelineStateManager.getString(R.string.Storage_Playback_not_supported_title));
                                    params.put(DATA_KEY_ALERT_DLG_DESCRIPTION, TimelineStateManager.getString(R.string.Storage_Playback_not_supported_message));
                                    params.put(DATA_KEY_ALERT_DLG_TIMED, false);

                                    scd.state = TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP;
                                    scd.params = params;
                                }
                                return scd;
                            }
                            // Any pending manager event length is appended as a duration before
                            // playback starts.
                            urlData = addDurationParameter(urlData);

                            TimelineStateManager.mMediaStarted = true;
                            Log.e("updateUserToken11=>", IdentityManager.getDeviceId(mediaModel.getContext()) + "=>" + urlData);

                        } else {
                            // Image Data
                            TimelineStateManager.mMediaStarted = true;
                            // An image item has no URL. createPlayerData then builds MJPEG data,
                            // because useMJPEG is true for items that are not video.
                            TimelineView.autoPlayMediaStatus = false;
                            TimelineView.mediaImagePlayingStatus = true;
                            Log.e("typee=>", "Image");
                        }

                        FFmpegMediaPlayer.FFmpegMediaPlayerData movieData = createPlayerData(urlData, offset, camera, false);
                        startPlayerWithData(movieData);
                        return scd;
                    }
                    // Reached only when the manager has no current playback item or that item is
                    // empty.
                    scd.state = TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP;
                }
            }

            return scd;
        }

        /**
         * The offset argument is not used. The camera, event times and media type all come from
         * the event-explorer selection, and the result is always the loading state, even after
         * player data has been built.
         */
        private StateChangeObject playVideoFromEventExplorerScreen(int offset) {


            Camera camera = UtilsMethod.Companion.returnCamera(UtilsMethod.Companion.getSelectedSearchEventItem().getCamera().getId());


            String urlData = null;
            StateChangeObject scd = new StateChangeObject(this.getLoadingState());

            final MediaModel mediaModel = this.listenerRef.get().getMediaModel();


            // Event start and end times are refreshed before the URL reads the start time.
            UtilsMethod.Companion.setEventStartEndTime();

            FFmpegMediaPlayer.FFmpegMediaPlayerData movieData;

            if (EventPlayer.Companion.getEventMediaType().equalsIgnoreCase("Video")) {

                // The VOD URL here uses the event camera's id and the raw start time. Events whose
                // record mode is not "triggered" also get the event player's fixed duration, and
                // UtilsMethod then appends another duration of its own.
                urlData = UtilsMethod.Companion.getBASE_URL_FOR_VOD() + UtilsMethod.Companion.getSelectedSearchEventItem().getCamera().getId() + "/vod.m3u8?" + "&timestamp=" + (UtilsMethod.Companion.getSelectedEventStartTime());
                if (!"triggered".equals(UtilsMethod.Companion.getSelectedSearchEventItem().getRecordMode())) {
                    urlData = urlData + "&duration=" + EventPlayer.Companion.returnStaticDuration();
                }

                if (urlData == null) {
                    return scd;
                }
                urlData = UtilsMethod.Companion.addDurationParameterEventPlayer(urlData);

                this.manager.mMediaStarted = true;
                Log.e("updateUserToken1=>", IdentityManager.getDeviceId(UtilsMethod.Companion.getConText()) + "=>" + urlData);

                movieData = createEventPlayerData(urlData, camera);

            } else {
                this.manager.mMediaStarted = true;
                TimelineView.autoPlayMediaStatus = false;
                TimelineView.mediaImagePlayingStatus = true;
                Log.e("typee=>", "Image");
                // Image events start the player with a null URL, and createEventPlayerData builds
                // MJPEG data for them.
                movieData = createEventPlayerData(null, camera);

            }

            startEventPlayerWithData(movieData);

            return scd;
        }

        /**
         * Live playback waits behind camera snapshots, and recorded playback waits behind a
         * spinner.
         */
        private TimeLineStateEnum getLoadingState() {
            TimeLineStateEnum state;
            TimelineStateManager tsm = this.manager;
            if (tsm.isLive()) {
                state = TimeLineStateEnum.TIMELINESTATE_VIDEO_LOADING_SNAPSHOTS;
            } else {
                state = TimeLineStateEnum.TIMELINESTATE_VIDEO_LOADING_DIALOG;
            }
            return state;
        }

        /**
         * Live view follows the camera's MJPEG setting. Recorded playback uses MJPEG exactly when
         * the current item is not video. The answer is false whenever the camera, its settings or
         * the current item is missing.
         */
        private boolean useMJPEG(Camera camera, boolean isLive) {
            if (camera != null) {
                CameraSettings cameraSettings = camera.getCameraSettings();
                if (cameraSettings != null) {
                    if (isLive == true) {
                        return cameraSettings.isMjpegCamera();
                    } else if (this.manager != null) {
                        TimelineStateManager tsm = this.manager;
                        FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject soData = tsm.sharedObject;
                        if (soData != null) {
                            TimelineFragment.MediaItemForPlayback playbackItem = soData.currentMedia;
                            if (playbackItem != null && playbackItem.item != null) {
                                return (!playbackItem.item.getMediaType());
                            }
                        }
                    }
                }
            }
            return false;
        }

        private boolean isEdgeStorage() { // this method needs to match the code above. if the logic changes above, please change here
            // Returns true only for SD-card or network-share items whose camera reports the
            // matching download support. Cloud storage, null storage or any other label gives
            // false.
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                Camera camera = this.listenerRef.get().getCamera();
                if (camera != null && this.manager != null) {
                    FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject soData = this.manager.sharedObject;
                    if (soData != null) {
                        TimelineFragment.MediaItemForPlayback playbackItem = soData.currentMedia;
                        if (playbackItem != null && playbackItem.item != null) {
                            String storage = soData.currentMedia.item.getStorage();
                            if (storage != null && storage.equals("Cloud") == false) {
                                if ((storage.equals(this.manager.getString(R.string.Storage_Location_sd_card)) == true && camera.getCameraSettings().edgeStorageCapabilities.sdDownloadSupported == true) ||
                                        (storage.equals(this.manager.getString(R.string.Storage_Location_network_share)) == true && camera.getCameraSettings().edgeStorageCapabilities.nasDownloadSupported == true)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }

            return false;
        }


        /**
         * Builds player data for the shared event-player layout, at that layout's current width
         * and height. The result is null when the listener, layout or manager is missing, or when
         * an image event has no listener camera.
         */
        public final FFmpegMediaPlayer.FFmpegMediaPlayerData createEventPlayerData(String urlData, Camera camera) {

            FFmpegMediaPlayer.FFmpegMediaPlayerData movieData = null;
            isEdgeStorage();

            if (this.listenerRef.get() != null) {

                View playbackFrameLayout = EventPlayer.Companion.getMediaPlaybackFrameLayoutGlobal();
                if (playbackFrameLayout != null) {
                    TimelineStateManager tsm = this.manager;


                    if (tsm != null) {
                        Rect bounds = new Rect(0, 0, playbackFrameLayout.getWidth(), playbackFrameLayout.getHeight());


                        Log.e("cameraStatus=>", "mjpegStatus=>" + useMJPEG(camera, false));

                        // Image events use MJPEG data with an empty media id. Video events use the
                        // fisheye renderer only when the camera has fisheye data and the listener
                        // has fisheye enabled, and always start at offset 0.
                        if (EventPlayer.Companion.getEventMediaType().equalsIgnoreCase("Image")) {

                            if (this.listenerRef.get().getCamera() != null) {
                                movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_MJPEG(bounds, null, tsm.isLive(), urlData, this.listenerRef.get().getCamera(), null, "");
                            }

                        } else {

                            if (camera == null || camera.getFishEyeObject() == null) {
                                Log.e("cameraStatus11=>", "normal=>");
                                movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_DEFAULT(bounds, null, tsm.isLive(), urlData, 0);
                                Log.e("cameraStatus=>", "normal=>");

                            } else {
                                Camera.FishEyeObject fishEye = camera.getFishEyeObject();
                                Log.e("cameraStatus=>", "fishEye=>" + useMJPEG(camera, false));

                                if (fishEye != null && this.listenerRef.get().fishEyeEnabled() == true) {
                                    HashMap<String, Object> options = new HashMap<>();
                                    options.put(DemoGLSurfaceView.OPTIONS_KEY_RPL, fishEye.RPL);
                                    // The fisheye options pass RPL and the camera position's enum
                                    // ordinal under the keys that DemoGLSurfaceView defines.
                                    options.put(DemoGLSurfaceView.OPTIONS_KEY_CAM_POS, fishEye.cameraPosition.ordinal());
                                    Log.e("fishEyeObject=>", urlData + "\n" + options + "\n" + '0');

                                    movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE(bounds, options, tsm.isLive(), urlData, 0);

                                } else {
                                    movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_DEFAULT(bounds, null, tsm.isLive(), urlData, 0);
                                    Log.e("cameraStatus=>", "normal=>");

                                }
                            }
                        }


                    }
                }
            }
            return movieData;
        }


        /**
         * Builds player data sized to the listener's playback layout. Edge-storage items are
         * forced to offset 0 and other items keep the given offset. The camera must be non-null on
         * the non-MJPEG path, because its fisheye data is read there.
         */
        public final FFmpegMediaPlayer.FFmpegMediaPlayerData createPlayerData(String urlData, int offset, Camera camera, boolean isLive) {


            FFmpegMediaPlayer.FFmpegMediaPlayerData movieData = null;
            boolean edgeStorage = isEdgeStorage(); // edge storage start at 0. everything else start at time passed in
            if (edgeStorage) offset = 0;

            if (this.listenerRef.get() != null) {

                View playbackFrameLayout = this.listenerRef.get().getMediaPlaybackFrameLayout();
                if (playbackFrameLayout != null) {
                    TimelineStateManager tsm = this.manager;
                    if (tsm != null) {
                        Rect bounds = new Rect(0, 0, playbackFrameLayout.getWidth(), playbackFrameLayout.getHeight());
                        // On the MJPEG path the current item's media id is passed along when
                        // available, and the listener's camera must be present or the result stays
                        // null.
                        if (useMJPEG(camera, isLive) == true) {
                            String mediaId = null;
                            FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject soData = tsm.sharedObject;
                            if (soData != null) {
                                TimelineFragment.MediaItemForPlayback playbackItem = soData.currentMedia;
                                if (playbackItem != null && playbackItem.item != null) {
                                    mediaId = playbackItem.item.getMediaId();
                                }
                            }

                            if (this.listenerRef.get().getCamera() != null) {
                                movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_MJPEG(bounds, null, tsm.isLive(), urlData, this.listenerRef.get().getCamera(), null, mediaId);
                            }
                        } else {
                            // Fisheye rendering needs both fisheye data on the camera and the
                            // listener's fisheye setting. Otherwise the default renderer plays the
                            // URL from the given offset.
                            Camera.FishEyeObject fishEye = camera.getFishEyeObject();
                            if (fishEye != null && this.listenerRef.get().fishEyeEnabled() == true) {
                                HashMap<String, Object> options = new HashMap<>();
                                options.put(DemoGLSurfaceView.OPTIONS_KEY_RPL, fishEye.RPL);
                                options.put(DemoGLSurfaceView.OPTIONS_KEY_CAM_POS, fishEye.cameraPosition.ordinal());
                                Log.e("fishEyeObject=>", urlData + "\n" + options + "\n" + offset);

                                movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_CUSTOMDRAW_FISHEYE(bounds, options, tsm.isLive(), urlData, offset);
                            } else {
                                movieData = new FFmpegMediaPlayer.FFmpegMediaPlayerData_IJK_DEFAULT(bounds, null, tsm.isLive(), urlData, offset);
                            }
                        }
                    }
                }
            }

            return movieData;
        }

        /**
         * Passes this state to the manager as the player listener, so start, error and end
         * callbacks return to the video states. The layout and scaling mode come from the
         * listener.
         */
        public void startPlayerWithData(FFmpegMediaPlayer.FFmpegMediaPlayerData movieData) {
            if (this.listenerRef.get() != null) {

                MediaPlaybackFrameLayout playbackFrameLayout = this.listenerRef.get().getMediaPlaybackFrameLayout();
                FFmpegMediaPlayer.IJKMPMovieScalingMode scalingMode = this.listenerRef.get().getScalingMode();

                this.manager.setPlayer(movieData, this, playbackFrameLayout, scalingMode);
            }
        }

        /**
         * Same as startPlayerWithData, except that the layout and scaling mode come from the
         * shared event player. The listener is checked only as a guard.
         */
        public void startEventPlayerWithData(FFmpegMediaPlayer.FFmpegMediaPlayerData movieData) {
            if (this.listenerRef.get() != null) {

                MediaPlaybackFrameLayout playbackFrameLayout = EventPlayer.Companion.getMediaPlaybackFrameLayoutGlobal();
                FFmpegMediaPlayer.IJKMPMovieScalingMode scalingMode = EventPlayer.Companion.getScalingmode();

                this.manager.setPlayer(movieData, this, playbackFrameLayout, scalingMode);
            }
        }
    }


    /**
     * Shared loading behaviour: onStart registers this state with the media model, so URL results
     * reach onVideoUrlRetrieved while loading. The base removeTasks deregisters it on stop or
     * finish.
     */
    public static class Loading extends TimelineState_Video {
        public Loading(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
            super(state, manager, listenerRef, params);
        }

        @Override
        public void onStart() {
            super.onStart();

            Model.getInstance().getMediaModel().addVideoDownloadListener(this);
        }

        /**
         * Loading state for live view. It shows the camera's cached high-resolution snapshot, or a
         * spinner when none is cached, and subscribes to fresh snapshots until the player starts.
         */
        public static class Snapshots extends Loading implements CameraSnapshotManager.CameraSnapshotListener {

            public Snapshots(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
                super(state, manager, listenerRef, params);
            }

            @Override
            public String stateName() {
                return "TIMELINESTATE_VIDEO_LOADING_SNAPSHOTS";
            }

            @Override
            public void onStart() {
                super.onStart();

                if (this.listenerRef.get() != null) {
                    final View spinnerView = this.listenerRef.get().getSpinnerView();
                    final TextView spinnerTextView = this.listenerRef.get().getSpinnerTextView();
                    final ImageView snapShotView = this.listenerRef.get().getSnapshotView();

                    if (this.listenerRef.get().getCamera() != null) {
                        Camera camera = this.listenerRef.get().getCamera();
                        String loading = this.manager.getString(R.string.label_loading);
                        this.manager.setSpinnerText(loading, spinnerTextView, this.listenerRef.get().getCamera().cameraHash());

                        // A cached MAX_RESOLUTION bitmap decides the first frame shown. It is set
                        // on the view even when null, and null hides the snapshot and shows the
                        // spinner instead.
                        CameraSnapshotManager.SnapShotQuality snapshotQualityType = CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION;
                        Bitmap currentBitmap = camera.cachedImageForQuality(snapshotQualityType);
                        this.manager.setSnapshotBitmap(currentBitmap, snapShotView, this.listenerRef.get().getCamera().cameraHash());

                        if (currentBitmap == null) {
                            this.manager.setSnapshotVisibility(false, snapShotView, this.listenerRef.get().getCamera().cameraHash());
                            this.manager.setSpinnerVisibility(true, spinnerView, this.listenerRef.get().getCamera().cameraHash());
                        } else {
                            this.manager.setSnapshotVisibility(true, snapShotView, this.listenerRef.get().getCamera().cameraHash());
                            this.manager.setSpinnerVisibility(false, spinnerView, this.listenerRef.get().getCamera().cameraHash());
                        }

                        // The listener is added before the snapshot request is queued by the
                        // camera settings hash, so the first result is not missed.
                        CameraSnapshotManager.getInstance().addListener(this);
                        CameraSettings settings = camera.getCameraSettings();
                        CameraSnapshotManager.getInstance().add(settings.getHash(), camera.snapshotQualityString(snapshotQualityType), null, null, null);
                    }
                }
            }

            /**
             * The bitmap argument is not used. The image is loaded again from the snapshot's URL
             * on the image view's thread, and the result is reported back to the snapshot timer.
             */
            @Override
            public void onSnapshotObtained(final CameraSnapshotManager.CameraSnapshotTimer snapshotData, Bitmap bitmap) {
                // Results without an id or image URL are ignored.
                if (snapshotData != null && snapshotData.snapshotId != null && snapshotData.imageURL() != null) {
                    if (this.listenerRef.get() != null) {
                        final ImageView imageView = this.listenerRef.get().getSnapshotView();
                        final View spinnerView = this.listenerRef.get().getSpinnerView();

                        if (imageView != null) {
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Uri imageUrl = snapshotData.imageURL();

                                    CCImageDownloadManager.CCPicassoCallback completionHandler = new CCImageDownloadManager.CCPicassoCallback() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if (Snapshots.this.listenerRef.get() != null && Snapshots.this.listenerRef.get().getCamera() != null) {
                                                Snapshots.this.manager.setSnapshotVisibility(true, imageView, Snapshots.this.listenerRef.get().getCamera().cameraHash());
                                                Snapshots.this.manager.setSpinnerVisibility(false, spinnerView, Snapshots.this.listenerRef.get().getCamera().cameraHash());
                                            }
                                            snapshotData.onSuccess(bitmap);
                                        }

                                        @Override
                                        public void onError(Exception e, long timeTillNextImageIsAllowed) {
                                            if (Snapshots.this.listenerRef.get() != null && Snapshots.this.listenerRef.get().getCamera() != null) {
                                                Snapshots.this.listenerRef.get().getCamera().removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION);
                                            }

                                            snapshotData.onError(e, timeTillNextImageIsAllowed);
                                        }

                                        // The error timeout reported to the download manager is 5.
                                        @Override
                                        public long errorTimeout() {
                                            return 5;
                                        }
                                    };

                                    setImageWithURL(imageView, imageUrl, completionHandler);
                                }
                            });
                        }
                    }
                }
            }

            /**
             * Loads the URL into the view at size 0 by 0 through the shared image download
             * manager. It does nothing when the view is null.
             */
            private void setImageWithURL(ImageView backgroundView, Uri imageUrl, CCImageDownloadManager.CCPicassoCallback completionHandler) {

                if (backgroundView != null) {
                    CCImageDownloadManager.getInstance().load(imageUrl, backgroundView, 0, 0, completionHandler);
                }
            }

            /**
             * When a snapshot is dropped after errors, the snapshot view is hidden, the cached
             * THUMBNAIL image is cleared and the loading spinner comes back.
             */
            @Override
            public void onSnapshotRemovedBecauseOfError(CameraSnapshotManager.CameraSnapshotTimer snapshotCache) {
                if (this.listenerRef.get() != null && this.listenerRef.get().getCamera() != null) {

                    ImageView imageView = this.listenerRef.get().getSnapshotView();
                    this.manager.setSnapshotVisibility(false, imageView, this.listenerRef.get().getCamera().cameraHash());

                    Camera camera = this.listenerRef.get().getCamera();
                    if (camera != null) {
                        camera.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                    }

                    String loading = this.manager.getString(R.string.label_loading);
                    this.manager.setSpinnerText(loading, this.listenerRef.get().getSpinnerTextView(), this.listenerRef.get().getCamera().cameraHash());
                    this.manager.setSpinnerVisibility(true, this.listenerRef.get().getSpinnerView(), this.listenerRef.get().getCamera().cameraHash());
                }
            }

            @Override
            public void onStop() {
                super.onStop();

                cleanupCameraSnapshot();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                cleanupCameraSnapshot();
            }

            /**
             * Runs on both stop and finish: it unsubscribes this state and clears the snapshot
             * manager's camera list.
             */
            private void cleanupCameraSnapshot() {
                CameraSnapshotManager.getInstance().removeListener(this);
                CameraSnapshotManager.getInstance().clearCameras(false);
            }
        }

        /**
         * Loading state for recorded playback. It shows the loading spinner over a hidden
         * snapshot, and onStop hides the spinner again.
         */
        public static class Dialog extends Loading {
            public Dialog(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
                super(state, manager, listenerRef, params);
            }

            @Override
            public String stateName() {
                return "TIMELINESTATE_VIDEO_LOADING_DIALOG";
            }

            @Override
            public void onStart() {
                super.onStart();
                // Nothing is shown unless the spinner text view exists and the listener has a
                // camera.
                if (this.listenerRef.get() != null && this.listenerRef.get().getSpinnerTextView() != null) {
                    final View spinnerView = this.listenerRef.get().getSpinnerView();
                    final TextView spinnerTextView = this.listenerRef.get().getSpinnerTextView();
                    final ImageView imageView = this.listenerRef.get().getSnapshotView();

                    if (this.listenerRef.get().getCamera() != null) {
                        String loading = this.manager.getString(R.string.label_loading);
                        this.manager.setSpinnerText(loading, spinnerTextView, this.listenerRef.get().getCamera().cameraHash());
                        this.manager.setSpinnerVisibility(true, spinnerView, this.listenerRef.get().getCamera().cameraHash());
                        this.manager.setSnapshotVisibility(false, imageView, this.listenerRef.get().getCamera().cameraHash());
                    }
                }
            }

            @Override
            public void onStop() {
                super.onStop();
                if (this.listenerRef.get() != null && this.listenerRef.get().getCamera() != null) {
                    final View spinnerView = this.listenerRef.get().getSpinnerView();
                    this.manager.setSpinnerVisibility(false, spinnerView, this.listenerRef.get().getCamera().cameraHash());
                }
            }
        }
    }

    /**
     * State for active playback. Entering it resets the retry counter and, after a short delay,
     * hides the snapshot and spinner left by loading.
     */
    public static class Playing extends TimelineState_Video {
        /**
         * Public so the pending hide can be inspected. Both fields are cleared by cleanupRunnable.
         */
        public Handler hideHandler;
        public Runnable hideRunnable;

        public Playing(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
            super(state, manager, listenerRef, params);
        }

        @Override
        public String stateName() {
            return "TIMELINESTATE_VIDEO_PLAYING";
        }

        @Override
        public void onStart() {
            super.onStart();
            this.manager.liveViewNumberRetries = 0; // reset retries when we start playing
            if (this.listenerRef.get() != null) {
                Log.e("startData=>", "enter1");
                final View spinnerView = this.listenerRef.get().getSpinnerView();
                this.hideHandler = new Handler();

                this.hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (manager != null && listenerRef.get() != null) {
                            if (listenerRef.get().getCamera() != null) {
                                Log.e("startData=>", "enter2");
                                ImageView snapshotView = listenerRef.get().getSnapshotView();
                                manager.setSnapshotVisibility(false, snapshotView, listenerRef.get().getCamera().cameraHash());
                                manager.setSpinnerVisibility(false, spinnerView, listenerRef.get().getCamera().cameraHash());

                            }
                        }
                    }
                };

                // The snapshot and spinner stay visible for 750 ms after playback starts. Leaving
                // the state sooner cancels the hide.
                this.hideHandler.postDelayed(this.hideRunnable, SNAP_SHOT_TRANSITION_WAIT_TIME);

            }
        }


        @Override
        public void onStop() {
            super.onStop();

            cleanupRunnable();
        }

        @Override
        public void onFinish() {
            super.onFinish();

            cleanupRunnable();
        }

        /**
         * removeCallbacks drops only this runnable, and the null check keeps repeated stop and
         * finish calls harmless.
         */
        private void cleanupRunnable() {
            if (this.hideHandler != null) {
                this.hideHandler.removeCallbacks(this.hideRunnable);
                this.hideHandler = null;
                this.hideRunnable = null;
            }
        }
    }

    /**
     * Final state of a playback attempt. It stops the player, shows any alert from params, and
     * then either schedules a new Start after 3 seconds or resets the views and moves to NONE.
     */
    public static class Stop extends TimelineState_Video {
        public Handler retryHandler;
        public Runnable retryRunnable;
        /**
         * Records whether the listener reported that a dialog was shown. When one was, stopVideo
         * leaves the spinner visibility unchanged.
         */
        public boolean dialogShown = false;

        public Stop(TimeLineStateEnum state, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listenerRef, HashMap<String, Object> params) {
            super(state, manager, listenerRef, params);
        }

        @Override
        public String stateName() {
            return "TIMELINESTATE_VIDEO_STOP";
        }

        @Override
        public void onStart() {
            super.onStart();
            // The player is stopped before the params are read, so a retry begins from a stopped
            // player.
            this.manager.stopVideo();

            String title = null;
            String description = null;
            boolean timedDialog = false;
            boolean retry = false;

            HashMap<String, Object> params = this.params;

            if (params != null && params.containsKey(DATA_KEY_ALERT_DLG_TITLE)) {
                title = (String) params.get(DATA_KEY_ALERT_DLG_TITLE);
            }

            if (params != null && params.containsKey(DATA_KEY_ALERT_DLG_DESCRIPTION)) {
                description = (String) params.get(DATA_KEY_ALERT_DLG_DESCRIPTION);
            }

            if (params != null && params.containsKey(DATA_KEY_ALERT_DLG_TIMED)) {
                timedDialog = (boolean) params.get(DATA_KEY_ALERT_DLG_TIMED);
            }

            // A dialog needs both a title and a description. Without them dialogShown keeps its
            // previous value. Timed dialogs default to false unless the params say otherwise.
            if (title != null && description != null) {
                this.dialogShown = false;
                if (this.listenerRef.get() != null) {
                    this.dialogShown = this.listenerRef.get().showDialog(title, description, timedDialog);
                }
            }

            // The retry flag is read from params. Only doTimelinePlayerError, through
            // onTimelinePlayerRetry, stores it, and only as true while the counter is under the
            // cap.
            if (params != null && params.containsKey(TIMELINE_RETRY_PLAYBACK)) {
                retry = (boolean) params.get(TIMELINE_RETRY_PLAYBACK);
            }

            if (retry) {
                retryVideo();
            } else {
                stopVideo();
            }
        }

        /**
         * onStop and onFinish cancel a pending retry, so leaving Stop within the 3 seconds
         * prevents the scheduled Start.
         */
        @Override
        public void onStop() {
            super.onStop();

            cleanupRunnable();
        }

        @Override
        public void onFinish() {
            super.onFinish();

            cleanupRunnable();
        }

        private void cleanupRunnable() {
            if (this.retryHandler != null) {
                this.retryHandler.removeCallbacks(this.retryRunnable);
                this.retryHandler = null;
                this.retryRunnable = null;
            }
        }

        /**
         * Resets the playback UI: controls hidden, spinner hidden unless a dialog is up, live mode
         * off, snapshot hidden. It then zeroes the retry counter and moves to NONE. Without a
         * listener, manager or camera, nothing runs and the state stays Stop.
         */
        private void stopVideo() {


            if (this.listenerRef.get() != null && this.manager != null && this.listenerRef.get().getCamera() != null) {
                Camera camera = this.listenerRef.get().getCamera();
                MediaPlaybackFrameLayout playbackFrameLayout = this.listenerRef.get().getMediaPlaybackFrameLayout();
                View spinnerView = this.listenerRef.get().getSpinnerView();
                View mediaPlaybackLiveBtn = this.listenerRef.get().getLiveButton();
                ImageView snapshotView = this.listenerRef.get().getSnapshotView();

                if (playbackFrameLayout != null) {
                    playbackFrameLayout.hidePlaybackControls();
                }

                if (this.dialogShown == false && spinnerView != null) {
                    this.manager.setSpinnerVisibility(false, spinnerView, camera.cameraHash());
                }

                if (mediaPlaybackLiveBtn != null) {
                    this.manager.setLive(false, mediaPlaybackLiveBtn);
                }

                if (snapshotView != null) {
                    this.manager.setSnapshotVisibility(false, snapshotView, camera.cameraHash());
                }

                this.manager.liveViewNumberRetries = 0; // reset retries when playback stops

                this.transitionTo(TimeLineStateEnum.TIMELINESTATE_NONE, null);
            }
        }

        /**
         * Each retry raises the counter before waiting. Example: after the fifteenth retry the
         * counter is 15, so the next player error fails shouldRetry and shows the stream-error
         * dialog.
         */
        private void retryVideo() {

            manager.liveViewNumberRetries++;

            // Any earlier pending retry is cancelled first, so at most one Start is scheduled.
            cleanupRunnable();
            this.retryHandler = new Handler();
            this.retryRunnable = new Runnable() {
                @Override
                public void run() {
                    // Start runs with null params, so its position, live mode and source come from
                    // the manager's current state.
                    transitionTo(TimeLineStateEnum.TIMELINESTATE_VIDEO_START, null);
                }
            };
            this.retryHandler.postDelayed(this.retryRunnable, LIVE_VIEW_RETRY_TIME_INTERVAL);
        }

    }
}
