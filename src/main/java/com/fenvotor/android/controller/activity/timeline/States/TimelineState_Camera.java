/*
 * These are the camera states of the timeline state machine. Start decides whether to stop video,
 * start video, or start the camera and wait in a loading state. The loading states wait for the
 * camera model's start callback and show the spinner or a snapshot. Success, Failure and Pause are
 * the end points. Each state acts in its lifecycle hooks and moves on by calling transitionTo with
 * a state enum and an optional params map. The manager holds the shared retry counters. The
 * listener is held weakly, so every use checks it for null first.
 */
package com.fenvotor.android.controller.activity.timeline.States;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.CCWeakReference;
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout;

import java.util.HashMap;

/**
 * Base for every camera state; the private constructor means only the classes nested here can
 * extend it.
 */
public class TimelineState_Camera extends TimelineState {

    @Override
    public void onPause()
    {
        super.onPause();
        TimeLineStateEnum toState;
        // When live, pausing goes to LOADING_PAUSE, whose onResume starts the camera again;
        // otherwise it goes to VIDEO_STOP.
        if(manager.isLive()) {
            toState = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_PAUSE;
        } else {
            toState = TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP;
        }
        transitionTo(toState, null);
    }
    private TimelineState_Camera( TimeLineStateEnum stateNameEnum, TimelineStateManager timelineStateManager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params) {
        super(stateNameEnum, timelineStateManager, listener, params);
    }

    /**
     * The constructor registers this state as a camera start listener, and onStop and onFinish
     * remove it. If the listener or its camera model is null at construction, the state never
     * registers and onCameraStart never reaches it. Snapshots and Dialog inherit this behaviour.
     */
    public static class Loading extends TimelineState_Camera implements CameraModel.CameraStartListener
    {
        /**
         * Pending retry for a CAMERA_NOT_FOUND result; the handler and runnable are set together
         * and cleared together.
         */
        private Handler retryHandler;
        private Runnable retryRunnable;

        public Loading(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
        {
            super(timeLineStateEnum, manager , listener, params);

            if(listener.get() != null && listener.get().getCameraModel() != null)
            {
                listener.get().getCameraModel().addStartListener(this);
            }
        }

        /**
         * Cancels a scheduled retry so that a state that has already been left cannot call
         * transitionTo three seconds later.
         */
        private void cleanupRunnable() {
            if (retryHandler != null) {
                retryHandler.removeCallbacks(retryRunnable);
                retryHandler = null;
                retryRunnable = null;
            }
        }

        @Override
        public void onStop()
        {
            super.onStop();
            if(listenerRef.get() != null && listenerRef.get().getCameraModel() != null)
            {
                listenerRef.get().getCameraModel().removeStartListener(this);
            }
            cleanupRunnable();

        }
        @Override
        public void onFinish()
        {
            super.onFinish();
            if(listenerRef.get() != null && listenerRef.get().getCameraModel() != null)
            {
                listenerRef.get().getCameraModel().removeStartListener(this);
            }
            cleanupRunnable();

        }
        @Override
        public void onCameraStart(Camera camera, ResponseCode result)
        {
            CCAndroidLog.d(Model.getInstance().getContext(), "TimelineState", "onCameraStart");
            TimeLineStateEnum transitionState = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_SUCCESS;
            HashMap transitionParams = null;
            switch(result){
                case SUCCESS:
                {
                    transitionState = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_SUCCESS;
                    break;
                }
                case CAMERA_NOT_FOUND:
                {
                    // The counter lives on the manager, so it survives the new state instances
                    // that each retry creates. Starting from 0, the values 0, 1 and 2 each
                    // schedule a retry. When the count reaches 3, the next CAMERA_NOT_FOUND falls
                    // through to failure.
                    if(manager.cameraStartNumberRetries < 3)
                    {
                        // Clears any earlier pending retry so that only one is ever scheduled.
                        cleanupRunnable();
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // callback must arrive on a thread that has one.
                        retryHandler = new Handler();
                        retryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                TimeLineStateEnum timeLineStateEnum = TimeLineStateEnum.TIMELINESTATE_CAMERA_START;
                                HashMap hashMapParams = null;
                                transitionTo(timeLineStateEnum, hashMapParams);
                            }
                        };
                        // After 3000 ms the state goes back to CAMERA_START, which calls
                        // cameraModel.start again; the retry passes null params, so isLive is left
                        // as it is.
                        retryHandler.postDelayed(retryRunnable, 3*1000);
                        manager.cameraStartNumberRetries++;
                        // Returns without a transition, so the state waits here until the retry
                        // fires or the state is stopped.
                        return;
                    }
                    transitionState = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_FAILURE;
                    transitionParams = new HashMap();
                    transitionParams.put("Result", result);
                    break;
                }
                default:
                {
                    transitionState = TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_FAILURE;
                    transitionParams = new HashMap();
                    transitionParams.put("Result", result);
                    break;
                }
            }
            transitionTo(transitionState, transitionParams);
        }

        /**
         * Although nested in Loading, this extends the base class and does not listen for camera
         * start. It resets the retry count and goes straight to VIDEO_START with PlaybackPosition
         * 0.
         */
        public static class Success extends TimelineState_Camera
        {
            public Success(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
            {
                super(timeLineStateEnum, manager , listener, params);
            }

            @Override
            public void onStart()
            {
                super.onStart();
                manager.cameraStartNumberRetries = 0;
                HashMap videoParams = new HashMap();
                videoParams.put("PlaybackPosition", 0);
                TimeLineStateEnum transitionState = TimeLineStateEnum.TIMELINESTATE_VIDEO_START;
                transitionTo(transitionState, videoParams);
            }
            @Override
            public String stateName(){
                return "TIMELINESTATE_CAMERA_LOADING_SUCCESS";
            }
        }

        /**
         * Ends a failed start: it resets the retry count, hides the spinner and turns live mode
         * off. It makes no further transition, so the machine stays here until something outside
         * this file moves it.
         */
        public static class Failure extends TimelineState_Camera
        {
            public Failure(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
            {
                super(timeLineStateEnum, manager , listener, params);
            }
            @Override
            public void onStart()
            {
                super.onStart();
                manager.cameraStartNumberRetries = 0;
                if(listenerRef.get() != null && listenerRef.get().getCamera() != null)
                {
                    manager.setSpinnerVisibility(false, listenerRef.get().getSpinnerView(), listenerRef.get().getCamera().cameraHash());
                    manager.setLive(false, listenerRef.get().getLiveButton());
                }
            }
            @Override
            public String stateName(){
                return "TIMELINESTATE_CAMERA_LOADING_FAILURE";
            }
        }

        /**
         * Camera-paused state that resets the retry count and pauses on entry.
         */
        public static class Pause extends TimelineState_Camera
        {
            public Pause(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
            {
                super(timeLineStateEnum, manager , listener, params);
            }
            @Override
            public void onStart()
            {
                super.onStart();
                manager.cameraStartNumberRetries = 0;
                pause();
            }
            /**
             * Overrides the base onPause without calling super, so a pause while already here only
             * stops video and makes no transition.
             */
            @Override
            public void onPause()
            {
                manager.stopVideo();
            }
            @Override
            public void onResume()
            {
                // Resuming restarts the camera through CAMERA_START with null params, so the live
                // flag is kept.
                super.onResume();

                TimeLineStateEnum transitionState = TimeLineStateEnum.TIMELINESTATE_CAMERA_START;
                HashMap transitionParams = null;
                transitionTo(transitionState, transitionParams);
            }
            @Override
            public String stateName(){
                return "TIMELINESTATE_CAMERA_LOADING_PAUSE";
            }
        }

        /**
         * Live loading state. Besides the inherited camera start callback, it shows the cached
         * MAX_RESOLUTION snapshot, or the spinner if none is cached, and asks
         * CameraSnapshotManager for a fresh snapshot.
         */
        public static class Snapshots extends Loading implements CameraSnapshotManager.CameraSnapshotListener
        {

            public Snapshots(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params) {
                super(timeLineStateEnum, manager, listener, params);
            }

            @Override
            public void onStart() {
                super.onStart();
                TimelineStateManager.TimelineStateListener listener = listenerRef.get();

                if(listener != null && listener.getCamera() != null)
                {
                    Camera camera = listener.getCamera();
                    TextView textView = listener.getSpinnerTextView();
                    ImageView imageView = listener.getSnapshotView();
                    View spinner = listener.getSpinnerView();
                    CameraSnapshotManager.SnapShotQuality qualityForSnapshot = CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION;
                    // Can be null when nothing is cached for this quality; the visibility branch
                    // below handles that case.
                    Bitmap bitmap = camera.cachedImageForQuality(qualityForSnapshot);
                    if(textView != null)
                    {
                        manager.setSpinnerText(manager.getString(R.string.label_starting), textView, camera.cameraHash());

                    }
                    if(imageView != null)
                    {
                        // The snapshot is hidden while the bitmap is swapped in, and the branch
                        // below then picks whether it or the spinner is shown.
                        manager.setSnapshotVisibility(false, imageView, camera.cameraHash());
                        manager.setSnapshotBitmap(bitmap, imageView, camera.cameraHash());
                    }
                    //If we don't have a bitmap we will show the spinner until
                    //we listen for the new snapshot
                    if(bitmap == null)
                    {
                        manager.setSnapshotVisibility(false, imageView, camera.cameraHash());
                        manager.setSpinnerVisibility(true, spinner, camera.cameraHash());
                    } else {
                        manager.setSnapshotVisibility(true, imageView, camera.cameraHash());
                        manager.setSpinnerVisibility(false, spinner, camera.cameraHash());
                    }

                    // Registers for snapshot callbacks and then queues this camera's hash with the
                    // MAX_RESOLUTION quality string.
                    CameraSnapshotManager.getInstance().addListener(this);
                    CameraSnapshotManager.getInstance().add(camera.cameraHash(), camera.snapshotQualityString(qualityForSnapshot),null, null, null);
                }  else {
                    // Without a listener or camera there is nothing to show or start, so the state
                    // fails at once.
                    transitionTo(TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_FAILURE, null);
                }

            }

            @Override
            public void onStop() {
                super.onStop();
                // super.onStop has already unregistered the start listener and cancelled any
                // retry; this also detaches from the snapshot manager.
                cleanupCameraSnapshot();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                cleanupCameraSnapshot();
            }

            @Override
            public String stateName() {
                return "TIMELINESTATE_CAMERA_LOADING_SNAPSHOTS";
            }

            /**
             * Removes this state as a snapshot listener and calls clearCameras with false on the
             * shared snapshot manager.
             */
            private void cleanupCameraSnapshot(){
                CameraSnapshotManager.getInstance().removeListener(this);
                CameraSnapshotManager.getInstance().clearCameras(false);
            }

            @Override
            public void onSnapshotObtained(final CameraSnapshotManager.CameraSnapshotTimer timer, Bitmap bitmap) {
                if(timer != null && timer.snapshotId != null && timer.imageURL() != null) {
                    if (listenerRef.get() != null) {
                        final ImageView snapshotView = listenerRef.get().getSnapshotView();
                        if (snapshotView != null) {
                            // The load is posted to the view so that it runs on the view's UI
                            // thread.
                            snapshotView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Uri imageUri = timer.imageURL();
                                    CCImageDownloadManager.CCPicassoCallback picassoCallback = new CCImageDownloadManager.CCPicassoCallback() {
                                        @Override
                                        public void onSuccess(Bitmap bitmap) {
                                            if(listenerRef.get() != null && listenerRef.get().getCamera() != null){
                                                // On success the snapshot replaces the spinner, and
                                                // then the timer is notified.
                                                manager.setSnapshotVisibility(true, snapshotView, listenerRef.get().getCamera().cameraHash());
                                                manager.setSpinnerVisibility(false, listenerRef.get().getSpinnerView(), listenerRef.get().getCamera().cameraHash());
                                            }
                                            timer.onSuccess(bitmap);
                                        }

                                        @Override
                                        public void onError(Exception exception, long retryInSeconds) {
                                            if(listenerRef.get() != null && listenerRef.get().getCamera() != null)
                                            {
                                                // On error the cached MAX_RESOLUTION image is
                                                // dropped, so the next onStart shows the spinner
                                                // instead of a stale snapshot. The error is then
                                                // passed on to the timer with its retry delay.
                                                listenerRef.get().getCamera().removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION);
                                            }
                                            timer.onError(exception, retryInSeconds);
                                        }

                                        @Override
                                        public long errorTimeout() {
                                            return 5;
                                        }
                                    };
                                    loadSnapshotImage(Snapshots.this, snapshotView, imageUri, picassoCallback);
                                }
                            });
                        }
                    } else {
                        // The listener is gone, so no view can be updated and the state fails.
                        transitionTo(TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_FAILURE, null);
                    }
                }
            }

            /**
             * Static helper that forwards to the given instance's private setImageWithURL.
             */
            public static void loadSnapshotImage(final Snapshots snapshots, final ImageView snapshotView, Uri imageUri, CCImageDownloadManager.CCPicassoCallback picassoCallback)
            {
                snapshots.setImageWithURL(snapshotView, imageUri, picassoCallback);
            }

            @Override
            public void onSnapshotRemovedBecauseOfError(CameraSnapshotManager.CameraSnapshotTimer timer) {

                if(listenerRef.get() != null){
                    final ImageView snapshotView = listenerRef.get().getSnapshotView();
                    if(listenerRef.get().getCamera() != null)
                    {
                        manager.setSnapshotVisibility(false, snapshotView , listenerRef.get().getCamera().cameraHash());
                        listenerRef.get().getCamera().removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                    }
                }
                if(listenerRef.get() != null && listenerRef.get().getCamera() != null){
                    manager.setSpinnerText(manager.getString(R.string.label_starting), listenerRef.get().getSpinnerTextView(), listenerRef.get().getCamera().cameraHash());
                    manager.setSpinnerVisibility(true, listenerRef.get().getSpinnerView(), listenerRef.get().getCamera().cameraHash());
                }
            }

            /**
             * A null view is skipped and its callback never fires; the zero width and height are
             * passed straight to the download manager.
             */
            private void setImageWithURL(ImageView imageView, Uri imageUri ,CCImageDownloadManager.CCPicassoCallback picassoCallback) {
                if (imageView != null) {
                    CCImageDownloadManager.getInstance().load(imageUri, imageView, 0, 0, picassoCallback);
                }
            }
        }
        /**
         * Loading state chosen by getLoadingState when not live. It shows only the spinner with
         * the starting text, hides the snapshot, and waits for the inherited onCameraStart.
         */
        public static class Dialog extends TimelineState_Camera.Loading
        {

            public Dialog(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
            {
                super(timeLineStateEnum, manager , listener, params);
            }

            @Override
            public void onStart() {
                super.onStart();
                if(listenerRef.get() != null && listenerRef.get().getCamera() != null)
                {
                    manager.setSpinnerText(manager.getString(R.string.label_starting), listenerRef.get().getSpinnerTextView(), listenerRef.get().getCamera().cameraHash());
                    manager.setSpinnerVisibility(true, listenerRef.get().getSpinnerView(), listenerRef.get().getCamera().cameraHash());
                    manager.setSnapshotVisibility(false, listenerRef.get().getSnapshotView(), listenerRef.get().getCamera().cameraHash());
                }
            }

            @Override
            public String stateName() {
                return "TIMELINESTATE_CAMERA_LOADING_DIALOG";
            }
        }
    }

    /**
     * Entry point for starting the camera or video. It clears the player, resets
     * liveViewNumberRetries, applies an "isLive" param if one is given, and then lets
     * onStartCamera pick the next state. Nothing happens if the listener is gone.
     */
    public static class Start extends TimelineState_Camera
    {
        public interface StartCameraCallback{
            void onComplete(TimeLineStateEnum state);
        }

        public Start(TimeLineStateEnum timeLineStateEnum, TimelineStateManager manager, CCWeakReference<TimelineStateManager.TimelineStateListener> listener, HashMap params)
        {
            super(timeLineStateEnum, manager , listener, params);

        }

        @Override
        public void onStart()
        {
            super.onStart();
            if(listenerRef.get() != null)
            {
                MediaPlaybackFrameLayout renderView = listenerRef.get().getMediaPlaybackFrameLayout();
                FFmpegMediaPlayer.IJKMPMovieScalingMode scalingMode = listenerRef.get().getScalingMode();
                // Clears the player while keeping the render view and scaling mode, so the next
                // state starts from a fresh player.
                manager.setPlayer(null, null, renderView, scalingMode);
                manager.liveViewNumberRetries = 0;
                if(params.containsKey("isLive") && listenerRef.get() != null)
                {
                    manager.setLive((Boolean)params.get("isLive"), listenerRef.get().getLiveButton());
                }

                onStartCamera(new StartCameraCallback() {
                    @Override
                    public void onComplete(TimeLineStateEnum state) {
                        transitionTo(state, null);
                    }
                });
            }
        }

        /**
         * Returns false only when the camera and its settings exist, the cloud-only key resource
         * is non-null, and apiStringToBoolean reads that setting as true. A null camera or null
         * settings count as enabled.
         */
        private boolean liveViewEnabled(Camera camera){
            if(camera != null) {
                CameraSettings cameraSettings = camera.getCameraSettings();
                if(cameraSettings != null)
                {
                    String cloudOnlyKey = manager.getString(R.string.json_field_cloud_storage_only);
                    return cloudOnlyKey == null || !CCUtils.INSTANCE.apiStringToBoolean(cameraSettings.getValueForKey(cloudOnlyKey));
                }
            }
            return true;
        }

        /**
         * Picks the next state. With live on, live view enabled and settings present, a non-MJPEG
         * camera calls cameraModel.start and goes to the loading state, while an MJPEG camera goes
         * to VIDEO_START. In every other case, including a missing listener, camera, model or
         * settings, startVideo stays true and the result is VIDEO_STOP.
         */
        private void onStartCamera(StartCameraCallback callback)
        {
            boolean startVideo = true;
            boolean startCamera = false;
            if(listenerRef.get() != null){
                CameraModel cameraModel = listenerRef.get().getCameraModel();
                Camera camera = listenerRef.get().getCamera();
                if(camera != null && cameraModel != null && manager != null) {
                    camera = listenerRef.get().getCamera();
                    if (manager != null && manager.isLive() && liveViewEnabled(camera)) {
                        CameraSettings cameraSettings = camera.getCameraSettings();
                        if (cameraSettings != null) {
                            if (cameraSettings.isMjpegCamera() == false) {
                                cameraModel.start(camera);
                                startVideo = false;
                                startCamera = true;
                            } else {
                                startVideo = false;
                            }
                        }
                    }
                }
            }
            TimeLineStateEnum toState;
            if(startVideo) {
                toState = TimeLineStateEnum.TIMELINESTATE_VIDEO_STOP;
            } else if(startCamera){
                toState = getLoadingState();
            } else {
                toState = TimeLineStateEnum.TIMELINESTATE_VIDEO_START;
            }

            // The callback runs synchronously, so the transition happens inside onStart.
            callback.onComplete(toState);
        }

        private TimeLineStateEnum getLoadingState()
        {
            // Live chooses SNAPSHOTS; otherwise it chooses DIALOG.
            return manager.isLive() ?  TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_SNAPSHOTS : TimeLineStateEnum.TIMELINESTATE_CAMERA_LOADING_DIALOG;

        }
        @Override
        public void onStop()
        {
            super.onStop();
            if(listenerRef.get() != null){
                CameraModel cameraModel = listenerRef.get().getCameraModel();
                if(cameraModel != null)
                {
                    // Cancels any start that onStartCamera began on the camera model.
                    cameraModel.cancelStart();

                }
            }
        }
        @Override
        public String stateName(){
            return "TIMELINESTATE_CAMERA_START";
        }

    }
}
