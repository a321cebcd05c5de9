/*
 * Holds the current timeline state and swaps it in place: gotoState finishes the old state, builds
 * the new one from its enum value, and starts it, while pause, resume and stop are forwarded to
 * whichever state is current. Every state it creates receives this manager, the same listener
 * wrapper and an argument map, so the states share the public fields here (retry counters, dates,
 * the player and its shared object). Per-stream UI values (thumbnail, loaded flag, spinner text,
 * spinner flag) are cached in a map keyed by stream UID. The set* methods write both to the view
 * passed in, when it is non-null, and to that cache, so the get* methods can report the values
 * later without the view. It also holds one player reference that setPlayer replaces, and queues
 * file downloads through the system DownloadManager.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotor.android.controller.activity.timeline.States.TimelineState;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState_Camera;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState_Start;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState_Tutorial;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState_Video;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.utilities.CCWeakReference;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;

import java.util.Date;
import java.util.HashMap;

/**
 * A class to manage the TimelineState(s).
 * Also provides methods to modify and query the: - thumbnail - spinner - player
 * of the TimelineStateListener implementations
 */
public class TimelineStateManager {
    public int cameraStartNumberRetries = 0;
    public int liveViewNumberRetries = 0;
    public boolean isDownloadingEdgeStorageMedia = false;
    /**
     * These two fields are static, so their values are shared by every manager instance, unlike
     * the instance fields around them.
     */
    public static Date lastMediaPlayDate = new Date();
    public static String cameraLiveUrl = "";
    public boolean mMediaStarted = false;
    public long appendVideoDuration;
    public Date currentDate = new Date();
    public Date selectedDate = new Date();
    public Date eventEdnTime = new Date();
    public int eventVideoLength = 0;
    private TimelineState state;
    private CCWeakReference<TimelineStateListener> listener;
    public FFmpegMediaPlayer player = null;
    /**
     * Created once per manager and handed to each player that setPlayer builds, so it outlives
     * individual players; stopVideo clears its currentMedia before dropping the player.
     */
    public FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject sharedObject = new FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject();
    private boolean isLive = false;
    /**
     * Keyed by stream UID. Entries are created lazily by getWidgets and removed only by
     * clearWidget or clearAllWidgets.
     */
    private HashMap<String, TimelineWidgets> widgets = new HashMap<>();


    public TimelineStateManager(TimelineStateListener timelineStateListener) {
        // The same wrapper object is passed to every state created by createStateWithType, and
        // stopVideo reads the host through it.
        listener = new CCWeakReference<TimelineStateListener>(timelineStateListener);
    }

    /**
     * Maps each enum value to its state class. A value with no case yields null, and gotoState
     * then leaves the manager with no current state.
     */
    private TimelineState createStateWithType(TimelineState.TimeLineStateEnum type, HashMap args) {
        TimelineState newState = null;
        // A null argument map is replaced by an empty one, so each state constructor receives a
        // non-null map.
        if (args == null) {
            args = new HashMap();
        }
        switch (type) {
            case TIMELINESTATE_START:
                newState = new TimelineState_Start(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_START:
                newState = new TimelineState_Camera.Start(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_LOADING_DIALOG:
                newState = new TimelineState_Camera.Loading.Dialog(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_LOADING_SNAPSHOTS:
                newState = new TimelineState_Camera.Loading.Snapshots(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_LOADING_SUCCESS:
                newState = new TimelineState_Camera.Loading.Success(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_LOADING_FAILURE:
                newState = new TimelineState_Camera.Loading.Failure(type, this, listener, args);
                break;
            case TIMELINESTATE_CAMERA_LOADING_PAUSE:
                newState = new TimelineState_Camera.Loading.Pause(type, this, listener, args);
                break;
            case TIMELINESTATE_VIDEO_START:
                newState = new TimelineState_Video.Start(type, this, listener, args);
                break;
            case TIMELINESTATE_VIDEO_LOADING_DIALOG:
                newState = new TimelineState_Video.Loading.Dialog(type, this, listener, args);
                break;
            case TIMELINESTATE_VIDEO_LOADING_SNAPSHOTS:
                newState = new TimelineState_Video.Loading.Snapshots(type, this, listener, args);
                break;
            case TIMELINESTATE_VIDEO_PLAYING:
                newState = new TimelineState_Video.Playing(type, this, listener, args);
                break;
            case TIMELINESTATE_VIDEO_STOP:
                newState = new TimelineState_Video.Stop(type, this, listener, args);
                break;
            case TIMELINESTATE_TUTORIAL:
                newState = new TimelineState_Tutorial(type, this, listener, args);
                break;
            default:
                break;
        }
        return (newState);
    }

    /**
     * Never returns null: a missing UID gets a fresh TimelineWidgets stored first. Because of
     * this, each getter below also creates an entry as a side effect. A null UID is a valid
     * HashMap key and gets its own entry.
     */
    public final TimelineWidgets getWidgets(String selectedStreamUID) {
        TimelineWidgets widgets = this.widgets.get(selectedStreamUID);
        if (widgets == null) {
            this.widgets.put(selectedStreamUID, new TimelineWidgets());
            widgets = this.widgets.get(selectedStreamUID);
        }
        return (widgets);
    }

    public void clearAllWidgets() {
        this.widgets.clear();
    }

    public void clearWidget(String selectedStreamUID) {
        this.widgets.remove(selectedStreamUID);
    }

    /**
     * The first parameter, type, carries the URL. The file name, the URI and the extension used
     * for the MIME lookup are all derived from it.
     */
    public void downloadFromUrl(String type, String object) {
        Toast.makeText(Model.getInstance().getContext(), getString(R.string.label_camera_media_downloading), Toast.LENGTH_SHORT).show();
        try {
            // With no content disposition or MIME type given, the name comes from the URL path,
            // e.g. a URL ending in clip.mp4 gives clip.mp4.
            String name = URLUtil.guessFileName(type, null, null);
            DownloadManager mgr = (DownloadManager) Model.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(type);
            Log.e("jobFileUrl=>", type);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // For example, extension mp4 gives video/mp4 from the lookup below.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(type);
            String jobFileType = mime.getMimeTypeFromExtension(fileExtension);
            // getMimeTypeFromExtension returns null for an unknown extension. The contains checks
            // below then treat the type as matching nothing.
            Log.e("jobFileType=>", jobFileType + "");
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            Log.e("jobrequest=>", downloadUri.toString());

            // A type containing zip is sent as the package-archive type; any other type, including
            // null, is passed through unchanged.
            if (jobFileType != null && jobFileType.contains("zip")) {
                request.setMimeType("application/vnd.android.package-archive");
            } else {
                request.setMimeType(jobFileType);
            }

            request.setDescription(getString(R.string.label_camera_media_downloading_file));
            String saveFileName = name;

            // If the download service is unavailable, nothing is queued and the user sees only the
            // downloading toast shown above.
            if (mgr != null) // Save the request to the download manager
            {
                // Every branch applies the same settings: Wi-Fi or mobile data, no roaming, the
                // public Downloads folder under the guessed name, and a notification when the
                // download completes.
                if (jobFileType != null && jobFileType.contains("zip")) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            saveFileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                } else if (jobFileType != null && jobFileType.contains("mp4")) {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            saveFileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                } else {
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS,
                            saveFileName).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                }
                // Queues the request. The download continues under the system service after this
                // method returns.
                mgr.enqueue(request);

            }

        } catch (Exception e) {
            // Any exception thrown while building or queuing the request is reported as a short
            // toast with its message instead of propagating.
            Toast.makeText(Model.getInstance().getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean getMute() {
        // Reports unmuted when no player exists.
        return (this.player != null) ? this.player.getMute() : false;
    }

    public Bitmap getSnapshotBitmap(String selectedStreamUID) {
        return (getWidgets(selectedStreamUID).thumbnail);
    }

    public boolean getSnapshotVisibility(String selectedStreamUID) {
        // Returns the loaded flag, which setSnapshotVisibility writes.
        return (getWidgets(selectedStreamUID).loaded);
    }

    public String getSpinnerText(String selectedStreamUID) {
        return (getWidgets(selectedStreamUID).statusText);
    }

    public boolean getSpinnerVisibility(String selectedStreamUID) {
        // Returns the paused flag, which setSpinnerVisibility writes.
        return (getWidgets(selectedStreamUID).paused);
    }

    public String getString(int resourceId) {
        // Resolves the string through the Model's context, so that context must be set before this
        // is called.
        Context ctx = Model.getInstance().getContext();
        return (ctx.getString(resourceId));
    }

    public void gotoState(TimelineState.TimeLineStateEnum type) {
        gotoState(type, null);
    }

    /**
     * Transitions to a new state: finishes the current state, then creates and starts the requested one.
     *
     * @param type The state to transition to
     * @param args The arguments for the new state
     */
    public void gotoState(TimelineState.TimeLineStateEnum type, HashMap args) {
        if (this.state != null) {
            this.state.finish();
        }
        // The old state's finish has already run before the new state is constructed. An unmatched
        // type leaves state null, so later pause, resume and stop calls do nothing.
        this.state = createStateWithType(type, args);
        if (this.state != null) {
            this.state.start();
        }
    }

    public boolean isLive() {
        return (this.isLive);
    }

    public void onLockChanged(boolean locked) {
        if (this.player != null) {
            // The lock flag is passed straight to the player's setEnable.
            this.player.setEnable(locked);
        }
    }

    public void pause() {
        if (this.state != null) {
            this.state.pause();
        }
    }

    public void resume() {
        if (this.state != null) {
            this.state.resume();
        }
    }

    public void setLive(boolean liveStatus, View stateManagerLiveButton) {
        // The button's selected state is refreshed on every call, even when the live flag does not
        // change.
        if (stateManagerLiveButton != null) {
            stateManagerLiveButton.setSelected(liveStatus);
        }
        if (this.isLive != liveStatus) {
            this.isLive = liveStatus;
        }
    }

    public void setMute(boolean mute) {
        if (this.player != null) {
            this.player.setMute(mute);
        }
    }

    /**
     * Any existing player is stopped and cleaned up first. A new one is built only when both the
     * player data and the listener are non-null; otherwise the manager is left with no player,
     * which is how stopVideo ends playback.
     */
    public void setPlayer(FFmpegMediaPlayer.FFmpegMediaPlayerData mediaPlayerInfo, FFmpegMediaPlayer.CCMediaPlayerListener mediaPlayerListener, MediaPlaybackFrameLayout mediaPlaybackFrameLayout, FFmpegMediaPlayer.IJKMPMovieScalingMode scalingMode) {
        if (this.player != null) {
            this.player.stop();
            this.player.cleanup();
            this.player = null;
        }

        if (mediaPlayerInfo != null && mediaPlayerListener != null) {
            this.player = new FFmpegMediaPlayer(mediaPlayerInfo, mediaPlayerListener, mediaPlaybackFrameLayout, sharedObject, scalingMode);
        }

    }

    /**
     * The cache is written even when no view is passed, so the value is kept for this stream and
     * getSnapshotBitmap can return it later.
     */
    public void setSnapshotBitmap(Bitmap snapshotBitmap, ImageView snapshotView, String selectedStreamUID) {
        if (snapshotView != null) {
            snapshotView.setImageBitmap(snapshotBitmap);
        }

        getWidgets(selectedStreamUID).thumbnail = snapshotBitmap;
    }

    public void setSnapshotVisibility(boolean timelineViewThumbnailViewVisible, ImageView snapshotView, String selectedStreamUID) {
        if (snapshotView != null) {
            snapshotView.setVisibility(timelineViewThumbnailViewVisible ? View.VISIBLE : View.GONE);
        }
        getWidgets(selectedStreamUID).loaded = timelineViewThumbnailViewVisible;
    }

    public void setSpinnerText(String text, TextView spinnerTextView, String selectedStreamUID) {
        if (spinnerTextView != null) {
            spinnerTextView.setText(text);
        }
        getWidgets(selectedStreamUID).statusText = text;
    }

    public void setSpinnerVisibility(boolean timelineViewWaitingViewVisible, View spinnerView, String selectedStreamUID) {
        if (spinnerView != null) {
            spinnerView.setVisibility(timelineViewWaitingViewVisible ? View.VISIBLE : View.GONE);
        }
        getWidgets(selectedStreamUID).paused = timelineViewWaitingViewVisible;
    }

    public void stop() {
        if (this.state != null) {
            // Calls stop rather than finish on the state, then clears it; pause and resume do
            // nothing until the next gotoState.
            this.state.stop();
            this.state = null;
        }
    }

    public void stopVideo() {
        if (listener != null) {
            // Returns early, changing nothing, when the host has no camera model.
            CameraModel cameraModel = listener.get().getCameraModel();
            if (cameraModel == null) {
                return;
            }
            MediaPlaybackFrameLayout mediaPlaybackFrameLayout = listener.get().getMediaPlaybackFrameLayout();
            // Clears the shared media before setPlayer drops the player, then stops the camera's
            // PTZ work. After that the layout is refreshed with scaling off, and the host is told
            // to stop last.
            sharedObject.currentMedia = null;
            setPlayer(null, null, mediaPlaybackFrameLayout, listener.get().getScalingMode());
            cameraModel.stopSendPTZTasks();
            cameraModel.stopSetPTZHome();
            if (mediaPlaybackFrameLayout != null) {
                mediaPlaybackFrameLayout.updateTextureViewSize();
                mediaPlaybackFrameLayout.enableScaling(false);
                mediaPlaybackFrameLayout.updateControls();
            }
            listener.get().stop();
        }


    }


    /**
     * Supplies the states and this manager with the host's camera, models, views and scaling mode,
     * and receives state lifecycle callbacks with each state's argument map.
     */
    public interface TimelineStateListener {

        public Camera getCamera();

        public CameraModel getCameraModel();

        public View getLiveButton();

        public MediaModel getMediaModel();

        public MediaPlaybackFrameLayout getMediaPlaybackFrameLayout();

        public FFmpegMediaPlayer.IJKMPMovieScalingMode getScalingMode();

        public ImageView getSnapshotView();

        public TextView getSpinnerTextView();

        public View getSpinnerView();

        public boolean fishEyeEnabled();

        public void onFinish(TimelineState state, HashMap stateArgs);

        public void onPause(TimelineState state, HashMap stateArgs);

        public void onResume(TimelineState state, HashMap stateArgs);

        public void onStart(TimelineState state, HashMap stateArgs);

        public void onStop(TimelineState state, HashMap stateArgs);

        public void playRecordedMedia(boolean isRecordedMedia, boolean usePlayButtonBitmap);

        public boolean showDialog(String title, String description, boolean locked);

        public void stop();

    }

    public interface OnCameraStartListener {

        void onCameraStart();

    }

}
