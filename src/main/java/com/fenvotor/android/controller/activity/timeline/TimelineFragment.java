package com.fenvotor.android.controller.activity.timeline;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.FilterCallBack;
import com.fenvotor.android.controller.activity.CCFragment;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState;
import com.fenvotor.android.controller.activity.timeline.States.TimelineState_Tutorial;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.cloudaievent.CloudAiStatus;
import com.fenvotor.android.data.events.EventImageCallback;
import com.fenvotor.android.data.events.ImageCarouselClick;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.model.media.MediaItem;
import com.fenvotor.android.model.media.MediaModel;
import com.fenvotor.android.model.media.TimelineArray;
import com.fenvotor.android.model.media.TimelineEventArray;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.obfuscation.viewholders.EdgeAnalyticFilterItem;
import com.fenvotor.android.utilities.CCRange;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.CCWeakReference;
import com.fenvotor.android.view.CCDialogSpinner;
import com.fenvotor.android.view.CCSingleFingerViewPager;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;
import com.fenvotor.android.view.timeline.TimelineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

/**
 * Live view and recorded timeline of one camera (the cameras of the grid page it was opened from
 * can be swiped through). The page of the current camera shows the player; under it are the
 * controls, the timeline of recorded media and events, and the carousel of event images. Playback
 * runs through the TimelineStateManager, whose states call back into this fragment for the views,
 * the camera and the models.
 */
public class TimelineFragment extends CCFragment implements TimelineStateManager.TimelineStateListener,
        TimelineStateManager.OnCameraStartListener, TimelineTutorial.TimelineTutorialInterface,
        MediaPlaybackFrameLayout.MediaPlayerControl, MediaPlaybackFrameLayout.MediaPlaybackControlListener,
        MediaPlaybackFrameLayout.MediaPlaybackScaleListener, TimelineView.TimelineViewDelegate,
        MediaModel.MediaModelListener, EventImageCallback, CameraModel.CameraModelSendPTZListener, FilterCallBack {

    private static final String TAG = "TimelineFragment";
    private static final long UPDATE_EVENT_TIMER_PERIOD = 1000;
    private static final long DEFAULT_CLIP_LENGTH = 30000;
    private static final int TIMED_DIALOG_DURATION = 5000;
    private static final String CAMERA_SETTINGS_ACTIVITY = "com.fenvotor.android.controller.activity.camera.CameraSettingsActivity";

    /**
     * Where recorded media are read from: null for the cloud, "sd" for the camera's SD card and
     * "nas" for its network share.
     */
    public static String storageLocation = null;
    public static String currentCameraHash = null;
    /**
     * Set once recorded playback is prepared; from then on the timeline follows the playback
     * position.
     */
    public static boolean playScrubberStatus = false;

    /**
     * A media item with the playback position (seconds) to start it at.
     */
    public static class MediaItemForPlayback {
        public MediaItem item;
        public int offset;

        public MediaItemForPlayback(MediaItem item, int offset) {
            this.item = item;
            this.offset = offset;
        }
    }

    public View view;
    public View liveViewButton;
    public View playButton;
    public View previousButton;
    public View nextButton;
    public View downloadButton;
    public View openDateSelectorButton;
    public ViewGroup timelineRootLayout;
    public TimelineView timelineView;
    public TimelineToggleSpinner timelineToggleSpinner;
    public TimelineTutorial timelineTutorial = null;
    public MediaModel mediaModel;
    /**
     * Whether the user may download media; set from the user's permissions.
     */
    public boolean autoScrollEnabled = true;
    public long downloadStartTime = 0;
    public long downloadEndTime = 0;

    private CameraModel cameraModel;
    private UserModel userModel;
    private TimelineStateManager timelineStateManager;
    private final ArrayList<Camera> cameras = new ArrayList<>();
    private int currentCamerasPageItemIndex = 0;
    private Camera camera = null;
    private Camera pendingLiveCamera = null;
    private CCSingleFingerViewPager camerasPager;
    private CalendarView timelineCalendarView;
    private TextView dateTextView;
    private TextView carouselEmptyText;
    private RecyclerView carouselView;
    private CarouselAdapter carouselAdapter;
    private View contentLayout;
    private View controlsLayout;
    private int normalPagerHeight = 0;
    private boolean fullScreen = false;
    private boolean switchedCamerasPage = false;
    private boolean forceStopLiveView = false;
    private boolean waitToUpdateEvents = true;
    private int updateEventCounter = 0;
    private Timer updateEventTimer = null;
    private int scaleInMinutes = 60;
    private TimelineState.TimeLineStateEnum activeState = TimelineState.TimeLineStateEnum.TIMELINESTATE_NONE;
    private MediaItemForPlayback currentMedia = null;
    private DeleteMediaCallback deleteMediaCallback = null;
    private final HashSet<String> loadedDays = new HashSet<>();
    private final ArrayList<EdgeAnalyticFilterItem> edgeAnalyticFilterItems = new ArrayList<>();
    private final ArrayList<EdgeAnalyticFilterItem> cloudAiFilterItems = new ArrayList<>();
    private final Handler handler = new Handler();

    /**
     * Told whether deleting the current media succeeded.
     */
    public interface DeleteMediaCallback {
        void onComplete(boolean success);
    }

    public static TimelineFragment newInstance(ArrayList<Camera> cameras, int currentCamerasPageItemIndex, String cameraHash) {
        TimelineFragment fragment = new TimelineFragment();
        Context context = Model.getInstance().getContext();
        Bundle args = new Bundle();
        if (cameras != null) {
            ArrayList<String> hashes = new ArrayList<>();
            for (Camera camera : cameras) {
                hashes.add(camera != null ? camera.cameraHash() : null);
            }
            args.putStringArrayList(context.getString(R.string.key_camera_hash_array), hashes);
        }
        args.putInt(context.getString(R.string.key_currentCamerasPageItemIndex), currentCamerasPageItemIndex);
        args.putString(context.getString(R.string.key_camera_hash), cameraHash);
        fragment.setArguments(args);
        return fragment;
    }

    //region Lifecycle ==============================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Model model = Model.getInstance();
        cameraModel = model.getCameraModel();
        mediaModel = model.getMediaModel();
        userModel = model.getUserModel();
        timelineStateManager = new TimelineStateManager(this);

        // Hashes that match no camera keep their (empty) page so positions stay those of the grid.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ArrayList<String> hashes = args.getStringArrayList(getString(R.string.key_camera_hash_array));
        String cameraHash = args.getString(getString(R.string.key_camera_hash));
        currentCamerasPageItemIndex = args.getInt(getString(R.string.key_currentCamerasPageItemIndex), 0);
        if (hashes != null) {
            for (String hash : hashes) {
                cameras.add(cameraModel.getCameraForHash(hash));
            }
        }
        if (cameras.isEmpty() || currentCamerasPageItemIndex < 0 || currentCamerasPageItemIndex >= cameras.size()) {
            cameras.clear();
            cameras.add(cameraModel.getCameraForHash(cameraHash));
            currentCamerasPageItemIndex = 0;
        }
        if (getActivity() instanceof TimelineActivity) {
            mediaModel.setCommonViewModel(((TimelineActivity) getActivity()).getCommonViewModel());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.timeline_fragment, container, false);

        contentLayout = view.findViewById(R.id.timeline_content_layout);
        controlsLayout = view.findViewById(R.id.timeline_controls_layout);
        camerasPager = view.findViewById(R.id.timeline_cameras_pager);
        liveViewButton = view.findViewById(R.id.timeline_live_button);
        previousButton = view.findViewById(R.id.timeline_previous_button);
        playButton = view.findViewById(R.id.timeline_play_button);
        nextButton = view.findViewById(R.id.timeline_next_button);
        downloadButton = view.findViewById(R.id.timeline_download_button);
        dateTextView = view.findViewById(R.id.timeline_date_text);
        timelineRootLayout = view.findViewById(R.id.timeline_root_layout);
        openDateSelectorButton = view.findViewById(R.id.timeline_calendar_button);
        timelineToggleSpinner = view.findViewById(R.id.timeline_toggle_spinner);
        timelineView = view.findViewById(R.id.timeline_view);
        timelineCalendarView = view.findViewById(R.id.timeline_calendar_view);
        carouselEmptyText = view.findViewById(R.id.timeline_carousel_empty_text);
        carouselView = view.findViewById(R.id.timeline_carousel);

        liveViewButton.setOnClickListener(v -> startLiveView());
        playButton.setOnClickListener(v -> onPlayButtonClick());
        previousButton.setOnClickListener(v -> showPreviousMediaItem());
        nextButton.setOnClickListener(v -> showNextMediaItem());
        downloadButton.setOnClickListener(v -> showDownloadDialog());
        openDateSelectorButton.setOnClickListener(v -> toggleCalendar());
        timelineCalendarView.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> onCalendarDateSelected(year, month, dayOfMonth));

        setupScaleSpinner();
        setupTimelineView();

        carouselAdapter = new CarouselAdapter(new ImageCarouselClickHandler(this));
        carouselView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        carouselView.setAdapter(carouselAdapter);

        camerasPager.setAdapter(new CamerasPagerAdapter());
        camerasPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectCameraPage(position);
            }
        });
        switchCamerasPageOnce();
        selectCameraPage(camerasPager.getCurrentItem());
        updateTimeLineFunction();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaModel.addListener(this);
        mediaModel.setEventImageCallback(this);
        cameraModel.setCameraStartListener(this);
        cameraModel.addSendPTZListener(this);
        startUpdateEventTimer();
        CCUtils.INSTANCE.runOnUIThread(new MediaStateUpdateRunnable(this, true));
    }

    @Override
    public void onPause() {
        CCUtils.INSTANCE.runOnUIThread(new MediaStateUpdateRunnable(this, false));
        stopUpdateEventTimer();
        mediaModel.removeListener(this);
        cameraModel.removeSendPTZListener(this);
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.onLifecyclePause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Focus comes back after dialogs and the overflow menu; media is then started or stopped to
     * follow it, unless the scale list or the calendar is open.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        new MediaStateUpdateRunnable(this, hasFocus).run();
    }

    /**
     * Stops playback and every pending request of this screen; called when it is left.
     */
    public void releaseResources() {
        stopUpdateEventTimer();
        if (timelineStateManager != null) {
            timelineStateManager.stop();
            timelineStateManager.stopVideo();
            timelineStateManager.clearAllWidgets();
        }
        if (mediaModel != null) {
            mediaModel.removeListener(this);
            mediaModel.cancelCameraEventRequest();
            mediaModel.cancelCameraMediaRequest();
        }
        if (cameraModel != null) {
            cameraModel.removeSendPTZListener(this);
            cameraModel.cancelStart();
        }
        playScrubberStatus = false;
    }
    //endregion =====================================================================================

    //region Cameras ================================================================================
    /**
     * Moves the pager to the camera the screen was opened for; only the first call does anything.
     */
    public void switchCamerasPageOnce() {
        if (!switchedCamerasPage && camerasPager != null) {
            switchedCamerasPage = true;
            camerasPager.setCurrentItem(currentCamerasPageItemIndex, false);
        }
    }

    private void selectCameraPage(int position) {
        Camera newCamera = position >= 0 && position < cameras.size() ? cameras.get(position) : null;
        if (newCamera == camera && newCamera != null) {
            return;
        }
        if (camera != null) {
            timelineStateManager.stop();
            timelineStateManager.stopVideo();
        }
        currentCamerasPageItemIndex = position;
        camera = newCamera;
        currentMedia = null;
        currentCameraHash = camera != null ? camera.cameraHash() : null;
        mediaModel.selectedCmaeaHash = currentCameraHash;
        timelineStateManager.selectedDate = new Date();
        timelineStateManager.currentDate = new Date();
        timelineView.setCameraHash(currentCameraHash);

        TimelineActivity activity = timelineActivity();
        if (activity != null) {
            activity.setTitleForCamera(camera);
            activity.setupDropDownOptionsForCamera(camera);
            activity.setCurrentMedia(null);
        }
        if (camera == null) {
            return;
        }
        restoreWidgets();
        updateFilterItems();
        setupPlaybackFrame(getMediaPlaybackFrameLayout());
        mediaModel.callAllRequiredApiForCamera(camera, () -> {
            if (timelineActivity() != null) {
                timelineActivity().setupDropDownOptionsForCamera(camera);
            }
            updatePlaybackFrameControls();
        });
        loadMediaForDay(timelineStateManager.currentDate);
        updateDateText();
        if (isResumed()) {
            startLiveView();
        }
    }

    private void setupPlaybackFrame(MediaPlaybackFrameLayout frame) {
        if (frame == null) {
            return;
        }
        frame.setMediaPlayerControl(this);
        frame.addScaleListener(this);
        frame.addControlListener(this);
        frame.setVeiwPagerEnable(camerasPager);
        updatePlaybackFrameControls();
    }

    /**
     * PTZ cameras may lock the view: locked, swipes move the camera; unlocked, they change pages.
     */
    private void updatePlaybackFrameControls() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        if (frame == null || camera == null || camera.getCameraSettings() == null) {
            return;
        }
        CameraSettings settings = camera.getCameraSettings();
        boolean canPanTilt = settings.canPanTilt();
        boolean canZoom = settings.canZoom();
        frame.setCameraCanPanTilt(canPanTilt, canZoom);
        frame.setAllowLockWithPtzCamera(canPanTilt || canZoom);
        frame.updateControls();
    }

    /**
     * Puts back the snapshot, spinner and status text the state manager kept for this camera.
     */
    private void restoreWidgets() {
        String hash = currentCameraHash;
        timelineStateManager.setSnapshotBitmap(timelineStateManager.getSnapshotBitmap(hash), getSnapshotView(), hash);
        timelineStateManager.setSnapshotVisibility(timelineStateManager.getSnapshotVisibility(hash), getSnapshotView(), hash);
        timelineStateManager.setSpinnerText(timelineStateManager.getSpinnerText(hash), getSpinnerTextView(), hash);
        timelineStateManager.setSpinnerVisibility(timelineStateManager.getSpinnerVisibility(hash), getSpinnerView(), hash);
    }

    private TimelineActivity timelineActivity() {
        return getActivity() instanceof TimelineActivity ? (TimelineActivity) getActivity() : null;
    }

    /**
     * Opens the settings of the camera; only admins and owners may edit cameras.
     */
    public void editCameraClicked() {
        if (camera == null || getActivity() == null) {
            return;
        }
        if (!userModel.getUser().isUSerAdminOrOwnerType()) {
            return;
        }
        Intent intent;
        if (editsOnNewSettings(camera)) {
            intent = newSettingsIntent(getActivity(), camera);
        } else {
            intent = new Intent().setClassName(getActivity(), CAMERA_SETTINGS_ACTIVITY);
            intent.putExtra(getString(R.string.key_camera_hash), camera.cameraHash());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
    }

    /** Helix and Cloud Connect cameras are edited on the new settings screen. */
    public static boolean editsOnNewSettings(Camera camera) {
        String type = camera.getCameraSettings().getType();
        return type != null && !UtilsMethod.Companion.returnProtocolForCamera(type).isEmpty();
    }

    /** The camera's new settings screen, which reads the edit action. */
    public static Intent newSettingsIntent(Context context, Camera camera) {
        UtilsMethod.Companion.setCameraAction(UtilsMethod.CameraAction.CameraEdit);
        return new Intent(context, NewCameraSettingActivity.class)
                .putExtra("camera_hash", camera.cameraHash()).putExtra("cameraName", camera.getCameraSettings().getName());
    }
    //endregion =====================================================================================

    //region Live view and playback =================================================================
    /**
     * Asks the server for the camera's live stream (in the protocol the camera streams) and starts
     * the live view once the URL is known.
     */
    private void startLiveView() {
        if (camera == null) {
            return;
        }
        final Camera liveCamera = camera;
        if (pendingLiveCamera == liveCamera) {
            return;
        }
        pendingLiveCamera = liveCamera;
        TimelineView.autoPlayMediaStatus = false;
        playScrubberStatus = false;
        currentMedia = null;
        timelineStateManager.sharedObject.currentMedia = null;
        timelineStateManager.setLive(true, liveViewButton);
        timelineStateManager.setSpinnerText(getString(R.string.label_starting), getSpinnerTextView(), liveCamera.cameraHash());
        timelineStateManager.setSpinnerVisibility(true, getSpinnerView(), liveCamera.cameraHash());
        updateMenuForMedia();
        mediaModel.getLiveStreamForCamera(liveCamera.cameraHash(), liveProtocol(liveCamera), url -> CCUtils.INSTANCE.runOnUIThread(() -> {
            if (pendingLiveCamera == liveCamera) {
                pendingLiveCamera = null;
            }
            if (camera != liveCamera || !timelineStateManager.isLive() || getActivity() == null) {
                return;
            }
            if (url == null || url.isEmpty()) {
                timelineStateManager.setSpinnerVisibility(false, getSpinnerView(), liveCamera.cameraHash());
                showDialog(getString(R.string.STREAM_ERROR), getString(R.string.STREAM_ERROR), true);
                return;
            }
            TimelineStateManager.cameraLiveUrl = url;
            timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_START);
        }));
    }

    /**
     * MJPEG cameras are read as MJPEG; other cameras use the first stream type the server lists
     * for them (HLS when it lists none).
     */
    private String liveProtocol(Camera liveCamera) {
        CameraSettings settings = liveCamera.getCameraSettings();
        if (settings != null && settings.isMjpegCamera()) {
            return "mjpeg";
        }
        Object mapping = settings != null ? settings.getValueForKey(getString(R.string.json_field_live_mapping)) : null;
        return mapping instanceof String && !((String) mapping).isEmpty() ? ((String) mapping).toLowerCase(Locale.US) : "hls";
    }

    public void startMediaFromResumeOf() {
        if (camera == null) {
            return;
        }
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.onLifecycleResume();
        }
        if (activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_PAUSE) {
            timelineStateManager.resume();
        } else if (activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_NONE) {
            if (currentMedia != null && !timelineStateManager.isLive()) {
                playRecordedMedia(true, false);
            } else {
                startLiveView();
            }
        }
    }

    public void stopMediaFromPauseOf() {
        timelineStateManager.pause();
    }

    public boolean isForceStopLiveView() {
        return forceStopLiveView;
    }

    public void setForceStopLiveView(boolean forceStopLiveView) {
        this.forceStopLiveView = forceStopLiveView;
    }

    /**
     * The overflow menu is opening: recorded playback is paused so it does not run on unseen.
     */
    public void pauseIfRecorded() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null && !timelineStateManager.isLive() && player.isPlaying()) {
            player.pause();
            updatePlayButton();
        }
    }

    public void clearPlayer() {
        timelineStateManager.setPlayer(null, null, getMediaPlaybackFrameLayout(), getScalingMode());
    }

    public void invokePlayButtonClick() {
        playButton.performClick();
    }

    /**
     * Pauses or resumes recorded playback; otherwise plays the recording at the timeline's time.
     */
    private void onPlayButtonClick() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null && !timelineStateManager.isLive() && currentMedia != null && player.isPrepared()) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePlayButton();
            return;
        }
        playRecordedAt(timelineStateManager.currentDate.getTime());
    }

    private void playRecordedAt(long time) {
        MediaItem item = mediaItemAt(time);
        if (item == null) {
            Toast.makeText(getActivity(), getString(R.string.timeline_no_recording), Toast.LENGTH_SHORT).show();
            return;
        }
        TimelineView.autoPlayMediaStatus = false;
        long start = item.getMediaDate().getTime();
        long selected = Math.max(time, start);
        timelineStateManager.selectedDate = new Date(selected);
        timelineView.setlastMediaPlayDate(selected);
        setCurrentMedia(new MediaItemForPlayback(item, (int) ((selected - start) / 1000)));
        playRecordedMedia(true, false);
    }

    /**
     * Plays the current media as a recording. When it is not a new choice (the player finished
     * the last one) the next media item is played from its start instead.
     */
    @Override
    public void playRecordedMedia(boolean isRecordedMedia, boolean usePlayButtonBitmap) {
        if (camera == null) {
            return;
        }
        if (!isRecordedMedia) {
            MediaItem next = currentMedia != null ? neighbourMediaItem(currentMedia.item, true) : null;
            if (next == null) {
                timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP);
                return;
            }
            timelineStateManager.appendVideoDuration = next.getMediaDate().getTime();
            timelineStateManager.selectedDate = next.getMediaDate();
            timelineView.setlastMediaPlayDate(next.getMediaDate().getTime());
            setCurrentMedia(new MediaItemForPlayback(next, 0));
        }
        if (currentMedia == null || currentMedia.item == null) {
            return;
        }
        playScrubberStatus = false;
        timelineStateManager.sharedObject.currentMedia = currentMedia;
        timelineStateManager.currentDate = new Date(timelineStateManager.selectedDate.getTime());
        HashMap<String, Object> params = new HashMap<>();
        params.put("PlaybackPosition", currentMedia.offset);
        params.put("isLive", false);
        timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_START, params);
        if (usePlayButtonBitmap) {
            updatePlayButton();
        }
        updateMenuForMedia();
        updateDateText();
    }

    public void showPreviousMediaItem() {
        MediaItem reference = currentMedia != null ? currentMedia.item : mediaItemAt(timelineStateManager.currentDate.getTime());
        MediaItem previous = reference != null ? neighbourMediaItem(reference, false) : lastMediaItemBefore(timelineStateManager.currentDate.getTime());
        if (previous == null) {
            startLiveView();
            return;
        }
        playRecordedAt(previous.getMediaDate().getTime());
    }

    private void showNextMediaItem() {
        MediaItem reference = currentMedia != null ? currentMedia.item : mediaItemAt(timelineStateManager.currentDate.getTime());
        MediaItem next = reference != null ? neighbourMediaItem(reference, true) : null;
        if (next == null) {
            startLiveView();
            return;
        }
        playRecordedAt(next.getMediaDate().getTime());
    }

    /**
     * The media item that covers the time, or else the first one starting after it within the
     * visible scale.
     */
    private MediaItem mediaItemAt(long time) {
        List<MediaItem> items = mediaItemsInOrder();
        MediaItem following = null;
        for (MediaItem item : items) {
            long start = item.getMediaDate().getTime();
            long length = Math.max(item.getVideoLength() != null ? item.getVideoLength() : 0, 1) * 1000L;
            if (time >= start && time < start + length) {
                return item;
            }
            if (start > time && following == null && start - time <= scaleInMinutes * 60000L / 2) {
                following = item;
            }
        }
        return following;
    }

    private MediaItem lastMediaItemBefore(long time) {
        MediaItem last = null;
        for (MediaItem item : mediaItemsInOrder()) {
            if (item.getMediaDate().getTime() < time) {
                last = item;
            }
        }
        return last;
    }

    private MediaItem neighbourMediaItem(MediaItem reference, boolean next) {
        List<MediaItem> items = mediaItemsInOrder();
        long referenceTime = reference.getMediaDate().getTime();
        MediaItem found = null;
        for (MediaItem item : items) {
            long time = item.getMediaDate().getTime();
            if (next && time > referenceTime) {
                return item;
            }
            if (!next && time < referenceTime) {
                found = item;
            }
        }
        return found;
    }

    private List<MediaItem> mediaItemsInOrder() {
        ArrayList<MediaItem> items = new ArrayList<>();
        TimelineArray timeline = currentCameraHash != null ? mediaModel.timelineForCameraHash(currentCameraHash) : null;
        if (timeline != null) {
            for (int i = 0; i < timeline.size(); i++) {
                for (MediaItem item : timeline.valueAt(i)) {
                    if (item.getMediaDate() != null) {
                        items.add(item);
                    }
                }
            }
        }
        Collections.sort(items, (a, b) -> a.getMediaDate().compareTo(b.getMediaDate()));
        return items;
    }

    public void setCurrentMedia(MediaItemForPlayback currentMedia) {
        this.currentMedia = currentMedia;
        TimelineActivity activity = timelineActivity();
        if (activity != null) {
            if (currentMedia != null) {
                activity.setMediaItem(currentMedia);
            } else {
                activity.setCurrentMedia(null);
            }
        }
    }

    private void updatePlayButton() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        boolean playing = player != null && player.isPlaying() && !timelineStateManager.isLive();
        if (playButton instanceof TextView) {
            ((TextView) playButton).setText("{" + getString(playing ? R.string.PAUSE_MEDIA_FA_ICON : R.string.PLAY_MEDIA_FA_ICON) + "}");
        }
    }

    /**
     * Recorded media can be downloaded by users allowed to, and deleted by admins and owners.
     */
    private void updateMenuForMedia() {
        TimelineActivity activity = timelineActivity();
        if (activity == null) {
            return;
        }
        boolean recorded = currentMedia != null && !timelineStateManager.isLive();
        activity.enableMoreOptionsMenuItem(recorded && autoScrollEnabled, recorded && userModel.getUser().isUSerAdminOrOwnerType());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FFmpegMediaPlayer player = timelineStateManager != null ? timelineStateManager.player : null;
        return player != null && player.onOptionsItemSelected(item);
    }
    //endregion =====================================================================================

    //region Timeline ===============================================================================
    private void setupScaleSpinner() {
        final int[] scales = getResources().getIntArray(R.array.timeline_scale_values);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.timeline_scale_labels));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timelineToggleSpinner.setAdapter(adapter);
        for (int i = 0; i < scales.length; i++) {
            if (scales[i] == scaleInMinutes) {
                timelineToggleSpinner.setSelection(i);
            }
        }
        timelineToggleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                scaleInMinutes = scales[position];
                timelineView.redraw();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Dragging the timeline moves its time; letting go plays the recording at the new time.
     */
    private void setupTimelineView() {
        timelineView.setDelegate(this);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float width = timelineView.getScrollingWidth();
                if (width > 0) {
                    long delta = (long) (distanceX * scaleInMinutes * 60000L / width);
                    invokeUpdateCurrentDate(Math.min(timelineStateManager.currentDate.getTime() + delta, new Date().getTime()));
                }
                return true;
            }
        });
        timelineView.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
                loadMediaForDay(timelineStateManager.currentDate);
                playRecordedAt(timelineStateManager.currentDate.getTime());
            }
            return handled;
        });
    }

    /**
     * Moves the timeline (and the date shown) to the time, without playing anything.
     */
    public void invokeUpdateCurrentDate(long time) {
        playScrubberStatus = false;
        timelineStateManager.currentDate = new Date(time);
        mediaModel.timelineSelectedDate = new Date(time);
        timelineView.redraw();
        updateDateText();
    }

    /**
     * Runs every second: the timeline follows the live time or the playback position, and the
     * latest media and events are fetched again when the waiting flag is off.
     */
    public void reloadCurrentTime() {
        if (camera == null) {
            return;
        }
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (timelineStateManager.isLive()) {
            timelineStateManager.currentDate = new Date();
        } else if (playScrubberStatus && player != null && player.isPlaying()) {
            timelineStateManager.currentDate = new Date(timelineStateManager.selectedDate.getTime() + player.getCurrentPosition());
        }
        if (!waitToUpdateEvents && timelineStateManager.isLive()) {
            mediaModel.loadLatestMedia(storageLocation, currentCameraHash);
        }
        timelineView.redraw();
        updateDateText();
    }

    public int getUpdateEventCounter() {
        return updateEventCounter;
    }

    public void incrementUpdateEventCounter() {
        updateEventCounter++;
    }

    public void setWaitToUpdateEvents(boolean waitToUpdateEvents) {
        this.waitToUpdateEvents = waitToUpdateEvents;
    }

    private void startUpdateEventTimer() {
        stopUpdateEventTimer();
        updateEventTimer = new Timer();
        updateEventTimer.schedule(new UpdateEventTimerTask(new CCWeakReference<>(this)), UPDATE_EVENT_TIMER_PERIOD, UPDATE_EVENT_TIMER_PERIOD);
    }

    private void stopUpdateEventTimer() {
        if (updateEventTimer != null) {
            updateEventTimer.cancel();
            updateEventTimer = null;
        }
    }

    /**
     * Loads the camera's media and events of the day of the date (up to now), once per camera,
     * storage and day.
     */
    private void loadMediaForDay(Date date) {
        if (currentCameraHash == null) {
            return;
        }
        Calendar day = Calendar.getInstance(userTimeZone());
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        long end = Math.min(start + 24 * 60 * 60 * 1000L - 1, new Date().getTime());
        String key = currentCameraHash + "/" + storageLocation + "/" + start;
        if (end > start && loadedDays.add(key)) {
            mediaModel.loadMediaInRange(start, end, storageLocation, currentCameraHash);
        }
    }

    private void toggleCalendar() {
        boolean show = timelineCalendarView.getVisibility() != View.VISIBLE;
        timelineCalendarView.setDate(timelineStateManager.currentDate.getTime(), false, true);
        timelineCalendarView.setMaxDate(new Date().getTime());
        timelineCalendarView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            pauseIfRecorded();
        }
    }

    private void onCalendarDateSelected(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance(userTimeZone());
        calendar.setTime(timelineStateManager.currentDate);
        calendar.set(year, month, dayOfMonth);
        long time = Math.min(calendar.getTimeInMillis(), new Date().getTime());
        timelineCalendarView.setVisibility(View.GONE);
        invokeUpdateCurrentDate(time);
        loadMediaForDay(new Date(time));
    }

    public CalendarView getTimelineCalendarView() {
        return timelineCalendarView;
    }

    private void updateDateText() {
        if (dateTextView == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.timeline_date_format), Locale.getDefault());
        format.setTimeZone(userTimeZone());
        String text = format.format(timelineStateManager.currentDate);
        dateTextView.setText(timelineStateManager.isLive() ? getString(R.string.timeline_live) + " " + text : text);
    }

    public SimpleDateFormat getTimeFormatter() {
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.timeline_time_format), Locale.getDefault());
        format.setTimeZone(userTimeZone());
        return format;
    }

    private TimeZone userTimeZone() {
        String timezone = userModel.getUser().getTimezone();
        return timezone != null ? TimeZone.getTimeZone(timezone) : TimeZone.getDefault();
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public TimelineStateManager getTimelineStateManager() {
        return timelineStateManager;
    }

    public List<EdgeAnalyticFilterItem> getCloudAiFilterItems() {
        return cloudAiFilterItems;
    }

    /**
     * The user's permissions have been (re)loaded: downloads follow the user's download right.
     */
    public void updateTimeLineFunction() {
        com.fenvotor.android.controller.activity.model.UserPermissionResponse permissions = userModel.getUser().getUserPermissionResponse();
        autoScrollEnabled = permissions == null || permissions.getDownload() == null || permissions.getDownload();
        updateMenuForMedia();
        if (downloadButton != null) {
            downloadButton.setAlpha(autoScrollEnabled ? 1.0f : 0.4f);
        }
    }

    /**
     * The event filters of the camera: its hardware events and the cloud AI events, each with the
     * colour the server gives it.
     */
    private void updateFilterItems() {
        edgeAnalyticFilterItems.clear();
        cloudAiFilterItems.clear();
        EdgeAnalyticManager manager = EdgeAnalyticManager.getInstance();
        for (EdgeAnalyticManager.EdgeAnalytic analytic : manager.hardwareFilterAnalytics(camera)) {
            edgeAnalyticFilterItems.add(new EdgeAnalyticFilterItem(analytic, null));
        }
        for (EdgeAnalyticManager.EdgeAnalytic analytic : manager.cloudFilterAnalytics()) {
            cloudAiFilterItems.add(new EdgeAnalyticFilterItem(analytic, null));
        }
    }

    @Override
    public long timelineViewCurrentDateTimestamp(TimelineView timelineView) {
        return timelineStateManager.currentDate.getTime();
    }

    @Override
    public int timelineViewScaleInMinutes(TimelineView timelineView) {
        return scaleInMinutes;
    }

    @Override
    public long timelineViewMediaPlayingTimestamp(TimelineView timelineView) {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null && !timelineStateManager.isLive() ? player.getCurrentPosition() : 0;
    }

    @Override
    public MediaItem timelineViewMediaPlaying(TimelineView timelineView) {
        return currentMedia != null && !timelineStateManager.isLive() ? currentMedia.item : null;
    }

    @Override
    public ArrayList<CCRange> timelineViewLoadedDateRanges(TimelineView timelineView) {
        return mediaModel.loadedMediaRanges();
    }

    @Override
    public TimelineArray timelineViewMediaForCameraHash(TimelineView timelineView, String cameraHash) {
        return mediaModel.timelineForCameraHash(cameraHash);
    }

    @Override
    public TimelineEventArray timelineViewEventsForCameraHash(TimelineView timelineView, String cameraHash) {
        return mediaModel.timelineEventsForCameraHash(cameraHash);
    }

    @Override
    public List<EdgeAnalyticManager.EdgeAnalytic> analyticsForEventItem(EventItem eventItem) {
        return eventItem.analyticsForEventItem(edgeAnalyticFilterItems);
    }

    @Override
    public boolean filterEventItem(EventItem eventItem) {
        return mediaModel.getFilterResult(eventItem, edgeAnalyticFilterItems, cloudAiFilterItems);
    }
    //endregion =====================================================================================

    //region Media model ============================================================================
    @Override
    public void onMediaModelUpdate() {
        if (getActivity() == null) {
            return;
        }
        updateFilterItems();
        timelineView.redraw();
        mediaModel.callEventCarousel(currentCameraHash, timelineStateManager.currentDate, true, edgeAnalyticFilterItems, cloudAiFilterItems, mediaModel.selectedRecordValue);
    }

    @Override
    public void onMediaModelError(ResponseCode responseCode) {
        showProgress(false, "");
        if (getActivity() != null) {
            Toast.makeText(getActivity(), responseCode.getLabel(getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMediaDeleted(ResponseCode responseCode) {
        boolean success = responseCode == ResponseCode.SUCCESS;
        DeleteMediaCallback callback = deleteMediaCallback;
        deleteMediaCallback = null;
        if (callback != null) {
            callback.onComplete(success);
        } else {
            showProgress(false, "");
            if (success) {
                showPreviousMediaItem();
            }
        }
        if (!success && getActivity() != null) {
            Toast.makeText(getActivity(), responseCode.getLabel(getActivity()), Toast.LENGTH_SHORT).show();
        }
        if (timelineView != null) {
            timelineView.redraw();
        }
    }

    /**
     * Deletes the media being played; the callback hears whether it worked.
     */
    public void deleteCurrentMedia(DeleteMediaCallback callback) {
        if (currentMedia == null || currentMedia.item == null) {
            callback.onComplete(false);
            return;
        }
        deleteMediaCallback = callback;
        handleMediaDelete();
    }

    public void handleMediaDelete() {
        if (currentMedia == null || currentMedia.item == null) {
            return;
        }
        MediaItem item = currentMedia.item;
        // Cloud recordings come without an id of their own; the server knows them by their start.
        if (item.getMediaId() == null && item.getMediaDate() != null) {
            item.setMediaId(CommonMethods.returnISO8601Date(item.getMediaDate().getTime() / 1000));
        }
        timelineStateManager.stop();
        timelineStateManager.stopVideo();
        mediaModel.deleteMedia(item);
    }

    @Override
    public void returnImage(Bitmap image, boolean status) {
        if (getActivity() == null || carouselAdapter == null) {
            return;
        }
        // The media model answers from its network threads; the carousel is changed on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> returnImage(image, status));
            return;
        }
        ArrayList<EventItem> items = new ArrayList<>();
        for (EventItem item : mediaModel.eventImageLocalList) {
            if (item.getEventDate() != null && item.getCameraHash() != null && item.getCameraHash().equalsIgnoreCase(currentCameraHash)) {
                items.add(item);
            }
        }
        Collections.sort(items, (a, b) -> b.getEventDate().compareTo(a.getEventDate()));
        carouselAdapter.setItems(items);
        carouselEmptyText.setVisibility(items.isEmpty() && !status ? View.VISIBLE : View.GONE);
    }
    //endregion =====================================================================================

    //region Downloads ==============================================================================
    /**
     * Menu "download": after the storage permission is granted the activity calls
     * startMediaDownload for the media being played.
     */
    public void downloadCurrentMedia() {
        if (!autoScrollEnabled) {
            Toast.makeText(getActivity(), getString(R.string.timeline_no_download_access), Toast.LENGTH_SHORT).show();
            return;
        }
        TimelineActivity activity = timelineActivity();
        if (activity != null) {
            activity.checkMediaWritePermissions(false);
        }
    }

    /**
     * Downloads the whole current media item (up to the 10 minutes a clip may last).
     */
    public void startMediaDownload() {
        if (currentMedia == null || currentMedia.item == null || currentMedia.item.getMediaDate() == null) {
            return;
        }
        MediaItem item = currentMedia.item;
        long start = item.getMediaDate().getTime();
        long length = Math.max(item.getVideoLength() != null ? item.getVideoLength() : 0, 1) * 1000L;
        requestDownload(start, start + Math.min(length, 10 * 60 * 1000L));
    }

    public void invokeDownloadButtonClick() {
        downloadButton.performClick();
    }

    /**
     * Asks for the clip's start and end (30 seconds from the timeline's time by default), then for
     * the storage permission; the activity calls onSubMitCallback once it is granted.
     */
    private void showDownloadDialog() {
        if (!autoScrollEnabled) {
            Toast.makeText(getActivity(), getString(R.string.timeline_no_download_access), Toast.LENGTH_SHORT).show();
            return;
        }
        final TimelineActivity activity = timelineActivity();
        if (activity == null) {
            return;
        }
        Date startDate = new Date(timelineStateManager.currentDate.getTime());
        downloadStartTime = startDate.getTime();
        downloadEndTime = downloadStartTime + DEFAULT_CLIP_LENGTH;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.timeline_download_dialog, null);
        TextView startText = dialogView.findViewById(R.id.timeline_download_start_time);
        TextView endText = dialogView.findViewById(R.id.timeline_download_end_time);
        startText.setText(getTimeFormatter().format(startDate));
        endText.setText(getTimeFormatter().format(new Date(downloadEndTime)));
        Calendar calendar = Calendar.getInstance();
        startText.setOnClickListener(new TimeStartPickerClickListener(this, calendar, startDate, activity, endText, startText));
        endText.setOnClickListener(new TimeEndPickerClickListener(this, calendar, activity, startDate, endText));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.timeline_download)
                .setView(dialogView)
                .setPositiveButton(R.string.timeline_download, (dialog, which) -> activity.checkMediaWritePermissions(true))
                .setNegativeButton(R.string.cancel, new EmptyDialogClickListener())
                .show();
    }

    public void onSubMitCallback() {
        requestDownload(downloadStartTime, downloadEndTime);
    }

    /**
     * Cloud recordings are exported by the media model; recordings on the camera's SD card or
     * network share are exported from the edge storage.
     */
    private void requestDownload(long start, long end) {
        if (currentCameraHash == null || end <= start) {
            return;
        }
        showProgress(true, getString(R.string.label_camera_media_downloading));
        if (storageLocation == null) {
            mediaModel.downLoadMediaTask(start, end, currentCameraHash, message -> CCUtils.INSTANCE.runOnUIThread(() -> {
                showProgress(false, "");
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }));
        } else if (timelineActivity() != null) {
            timelineActivity().getCommonViewModel().downloadMediaTaskWithStorage(currentCameraHash, start / 1000, end / 1000, storageLocation);
        }
    }

    public void showProgress(boolean show, String filename) {
        if (show) {
            showRefreshSpinner(getString(R.string.label_loading), filename);
        } else {
            hideRefreshSpinner(filename, null);
        }
    }

    public void showSavedDialog(String title, String filename, final View.OnClickListener openListener) {
        if (getActivity() == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(filename)
                .setPositiveButton(R.string.timeline_open, (dialog, which) -> openListener.onClick(view))
                .setNegativeButton(R.string.timeline_close, new EmptyDialogClickListener())
                .show();
    }

    /**
     * Download choices for an event matching the cloud AI filters: its image (saved to the
     * gallery, reported to the status) or a clip of it.
     */
    public void showPopupWindow(final EventItem item, View anchor, final CloudAiStatus status) {
        if (getActivity() == null) {
            return;
        }
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.timeline_download_popup, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        popupView.findViewById(R.id.timeline_popup_download_image).setOnClickListener(v -> {
            window.dismiss();
            showProgress(true, getString(R.string.label_camera_media_downloading));
            mediaModel.downloadCloudImageAi(currentCameraHash, item, status);
        });
        popupView.findViewById(R.id.timeline_popup_download_video).setOnClickListener(v -> {
            window.dismiss();
            invokeUpdateCurrentDate(item.getEventDate().getTime());
            invokeDownloadButtonClick();
        });
        popupView.setOnTouchListener(new PopupDismissTouchListener(window));
        window.showAsDropDown(anchor, 0, 0, Gravity.START);
    }
    //endregion =====================================================================================

    //region Storage location =======================================================================
    /**
     * Lets the user read recordings from the cloud, the SD card or the network share; the choice
     * in use is shown in bold.
     */
    public void showStorageLocationDialog() {
        if (getActivity() == null) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.timeline_storage_location)
                .setMessage(R.string.timeline_storage_location_message)
                .setNegativeButton(R.string.timeline_storage_cloud, (d, which) -> changeStorageLocation(null))
                .setNeutralButton(R.string.timeline_storage_nas, (d, which) -> changeStorageLocation("nas"))
                .setPositiveButton(R.string.timeline_storage_sd, (d, which) -> changeStorageLocation("sd"))
                .create();
        dialog.setOnShowListener(new StorageLocationShowListener(dialog));
        dialog.show();
    }

    private void changeStorageLocation(String location) {
        if (location == null ? storageLocation == null : location.equals(storageLocation)) {
            return;
        }
        storageLocation = location;
        mediaModel.clear();
        loadedDays.clear();
        setCurrentMedia(null);
        loadMediaForDay(timelineStateManager.currentDate);
        timelineView.redraw();
    }
    //endregion =====================================================================================

    //region Full screen and tutorial ===============================================================
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Full screen shows only the camera pages.
     */
    public void setFullScreenLayout(boolean fullScreen) {
        this.fullScreen = fullScreen;
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        controlsLayout.setVisibility(visibility);
        timelineRootLayout.setVisibility(visibility);
        carouselView.setVisibility(visibility);
        ViewGroup.LayoutParams params = camerasPager.getLayoutParams();
        if (fullScreen) {
            normalPagerHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (normalPagerHeight != 0) {
            params.height = normalPagerHeight;
        }
        camerasPager.setLayoutParams(params);
        if (getActivity() instanceof androidx.appcompat.app.AppCompatActivity) {
            androidx.appcompat.app.ActionBar actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                if (fullScreen) {
                    actionBar.hide();
                } else {
                    actionBar.show();
                }
            }
        }
        contentLayout.requestLayout();
    }

    public View playbackView() {
        return camerasPager;
    }

    @Override
    public void onTutorialStart(TimelineTutorial tutorial) {
        pauseIfRecorded();
    }

    @Override
    public void onTutorialEnd(TimelineTutorial tutorial) {
        if (timelineTutorial == tutorial) {
            timelineTutorial = null;
        }
    }
    //endregion =====================================================================================

    //region TimelineStateListener ==================================================================
    @Override
    public Camera getCamera() {
        return camera;
    }

    @Override
    public CameraModel getCameraModel() {
        return cameraModel;
    }

    @Override
    public View getLiveButton() {
        return liveViewButton;
    }

    @Override
    public MediaModel getMediaModel() {
        return mediaModel;
    }

    @Override
    public MediaPlaybackFrameLayout getMediaPlaybackFrameLayout() {
        if (camerasPager == null || currentCameraHash == null) {
            return null;
        }
        View page = camerasPager.findViewWithTag(currentCameraHash);
        return page instanceof MediaPlaybackFrameLayout ? (MediaPlaybackFrameLayout) page : null;
    }

    @Override
    public FFmpegMediaPlayer.IJKMPMovieScalingMode getScalingMode() {
        return FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeAspectFit;
    }

    @Override
    public ImageView getSnapshotView() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        return frame != null ? frame.snapshotView() : null;
    }

    @Override
    public TextView getSpinnerTextView() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        return frame != null ? (TextView) frame.findViewById(R.id.media_playback_spinner_text) : null;
    }

    @Override
    public View getSpinnerView() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        CCDialogSpinner spinner = frame != null ? frame.spinnerView() : null;
        return spinner;
    }

    /**
     * The fisheye view draws with OpenGL ES 2.
     */
    @Override
    public boolean fishEyeEnabled() {
        ActivityManager activityManager = getActivity() != null ? (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE) : null;
        return activityManager != null && activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    @Override
    public void onStart(TimelineState state, HashMap stateArgs) {
        activeState = state.getType();
        CCAndroidLog.d(getContext(), TAG, "onStart: " + state.stateName());
        if (activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_TUTORIAL && view != null) {
            timelineTutorial = new TimelineTutorial(this, (TimelineState_Tutorial) state);
            timelineTutorial.start();
        } else if (activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_PLAYING) {
            updatePlayButton();
            updatePlaybackFrameControls();
        }
        updateDateText();
    }

    @Override
    public void onPause(TimelineState state, HashMap stateArgs) {
    }

    @Override
    public void onResume(TimelineState state, HashMap stateArgs) {
    }

    @Override
    public void onStop(TimelineState state, HashMap stateArgs) {
        if (activeState == state.getType()) {
            activeState = TimelineState.TimeLineStateEnum.TIMELINESTATE_NONE;
        }
    }

    @Override
    public void onFinish(TimelineState state, HashMap stateArgs) {
        if (activeState == state.getType()) {
            activeState = TimelineState.TimeLineStateEnum.TIMELINESTATE_NONE;
        }
    }

    /**
     * Shows a state's alert; a timed one closes itself after a few seconds.
     */
    @Override
    public boolean showDialog(String title, String description, boolean locked) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return false;
        }
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(android.R.string.ok, new EmptyDialogClickListener())
                .show();
        if (locked) {
            handler.postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, TIMED_DIALOG_DURATION);
        }
        return true;
    }

    /**
     * The player has stopped.
     */
    @Override
    public void stop() {
        playScrubberStatus = false;
        updatePlayButton();
        updateMenuForMedia();
    }

    /**
     * The camera model starts cameras at once, before the loading state has registered for the
     * result, so the loading state is moved on to success here once it is in place.
     */
    @Override
    public void onCameraStart() {
        CCAndroidLog.d(getContext(), TAG, "onCameraStart");
        handler.post(() -> {
            if (activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_SNAPSHOTS
                    || activeState == TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_DIALOG) {
                timelineStateManager.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_SUCCESS);
            }
        });
    }
    //endregion =====================================================================================

    //region MediaPlayerControl =====================================================================
    @Override
    public void start() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.start();
        }
        updatePlayButton();
    }

    @Override
    public void pause() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.pause();
        }
        updatePlayButton();
    }

    @Override
    public long getDuration() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null ? player.getBufferPercentage() : 0;
    }

    @Override
    public boolean canPlayPause() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null && !player.isLive();
    }

    @Override
    public boolean canSeek() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return player != null && !player.isLive() && player.isVideo();
    }

    @Override
    public boolean canFullscreen() {
        return true;
    }

    /**
     * No bandwidth measurement runs on this screen, so there is nothing to stop.
     */
    @Override
    public void stopBandwidthCheck() {
    }

    @Override
    public void keepPlayingButtonClick() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        if (frame != null) {
            frame.showKeepPlayingViewStatus(false);
        }
        start();
    }

    @Override
    public void toggleFullScreen() {
        setFullScreenLayout(!fullScreen);
    }

    /**
     * Pan, tilt and zoom are offered in live view of cameras that support them.
     */
    @Override
    public boolean canPanTilt() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return camera != null && camera.getCameraSettings() != null && timelineStateManager.isLive()
                && camera.getCameraSettings().canPanTilt() && (player == null || player.canPanTilt());
    }

    @Override
    public boolean canZoom() {
        FFmpegMediaPlayer player = timelineStateManager.player;
        return camera != null && camera.getCameraSettings() != null && timelineStateManager.isLive()
                && camera.getCameraSettings().canZoom() && (player == null || player.canZoom());
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        timelineStateManager.onLockChanged(isLocked);
    }

    @Override
    public void updatePlayPauseFromplayer(String state) {
        if (playButton instanceof TextView && !timelineStateManager.isLive()) {
            ((TextView) playButton).setText("{" + getString("pause".equals(state) ? R.string.PAUSE_MEDIA_FA_ICON : R.string.PLAY_MEDIA_FA_ICON) + "}");
        }
    }

    @Override
    public FFmpegMediaPlayer.FFmpegMediaPlayerSharedObject sharedObject() {
        return timelineStateManager.sharedObject;
    }

    /**
     * The banner would warn of a slow connection; none is measured here, so it stays hidden.
     */
    @Override
    public void toggleLowBandwidthBanner() {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        if (frame != null) {
            frame.toggleLowBandwidthBanner(false);
        }
    }
    //endregion =====================================================================================

    //region PTZ and scaling ========================================================================
    @Override
    public boolean ptzMove(Enums.PTZDirection direction) {
        return camera != null && cameraModel.ptzCamera(camera.cameraHash(), direction);
    }

    @Override
    public boolean ptzSetHome() {
        return camera != null && cameraModel.setPTZHome(camera.cameraHash());
    }

    @Override
    public void onSendPTZResponse(ResponseCode responseCode, Enums.PTZDirection ptzDirection, String cameraHash) {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        if (frame != null && cameraHash != null && cameraHash.equals(currentCameraHash)) {
            frame.resetPTZControlForDirection(ptzDirection);
        }
        if (responseCode != ResponseCode.SUCCESS && getActivity() != null) {
            Toast.makeText(getActivity(), responseCode.getLabel(getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSetPTZHomeResponse(ResponseCode responseCode, String cameraHash) {
        MediaPlaybackFrameLayout frame = getMediaPlaybackFrameLayout();
        if (frame != null && cameraHash != null && cameraHash.equals(currentCameraHash)) {
            frame.resetPTZControlForSetHome();
        }
        if (responseCode != ResponseCode.SUCCESS && getActivity() != null) {
            Toast.makeText(getActivity(), responseCode.getLabel(getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTextureViewSizeUpdated(float scaleFactor, float x, float y, float ratioX, float ratioY) {
        FFmpegMediaPlayer player = timelineStateManager.player;
        if (player != null) {
            player.onTextureViewSizeUpdated(scaleFactor, x, y);
        }
    }
    //endregion =====================================================================================

    /**
     * One page per camera; a page is the playback frame tagged with its camera's hash.
     */
    private class CamerasPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View pageView, @NonNull Object object) {
            return pageView == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.timeline_camera_page, container, false);
            Camera pageCamera = cameras.get(position);
            String hash = pageCamera != null ? pageCamera.cameraHash() : null;
            page.setTag(hash);
            container.addView(page);
            if (hash != null && hash.equals(currentCameraHash)) {
                setupPlaybackFrame((MediaPlaybackFrameLayout) page);
                restoreWidgets();
            } else if (hash != null) {
                ImageView snapshot = ((MediaPlaybackFrameLayout) page).snapshotView();
                snapshot.setImageBitmap(timelineStateManager.getSnapshotBitmap(hash));
                snapshot.setVisibility(timelineStateManager.getSnapshotVisibility(hash) ? View.VISIBLE : View.GONE);
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            if (page instanceof MediaPlaybackFrameLayout) {
                ((MediaPlaybackFrameLayout) page).removeScaleListener(TimelineFragment.this);
                ((MediaPlaybackFrameLayout) page).removeControlListener(TimelineFragment.this);
            }
            container.removeView(page);
        }
    }

    /**
     * Event images of the carousel, newest first; tapping an image plays the event, the button
     * downloads it.
     */
    private class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.Holder> {
        private final ImageCarouselClick click;
        private final ArrayList<EventItem> items = new ArrayList<>();

        CarouselAdapter(ImageCarouselClick click) {
            this.click = click;
        }

        void setItems(List<EventItem> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_carousel_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final EventItem item = items.get(position);
            holder.image.setImageBitmap(item.getImageCarousel());
            holder.time.setText(getTimeFormatter().format(item.getEventDate()));
            holder.image.setOnClickListener(v -> click.onItemClick(item, false, v));
            holder.download.setOnClickListener(v -> click.onItemClick(item, true, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView time;
            final View download;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.timeline_carousel_item_image);
                time = itemView.findViewById(R.id.timeline_carousel_item_time);
                download = itemView.findViewById(R.id.timeline_carousel_item_download);
            }
        }
    }
}
