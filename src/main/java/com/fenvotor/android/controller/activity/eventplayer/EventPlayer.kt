/*
 * Plays the event the explorer left in UtilsMethod.selectedSearchEventItem and lets the user step
 * through UtilsMethod.searchEventList, restart playback, download the event, or move on to the
 * camera's timeline. onCreate binds the layout, creates the TimelineStateManager, wires click
 * listeners and LiveData observers, and calls loadSelectedEvent. loadSelectedEvent fills in the
 * header and labels and asks commonViewModel for the media type. When that type arrives,
 * onMediaTypeChanged stores it and calls startEvent, which sends the state manager to video start
 * with isLive false. The activity is also the manager's listener and supplies its views and
 * models. The companion holds mutable state shared by every instance: eventMediaType,
 * selectedCameraHash, aiCallRetryCount, scalingmode and the global playback layout.
 */
package com.fenvotor.android.controller.activity.eventplayer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.camera.ClickRouter
import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel
import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModelInitializer
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorelViewModel
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorelViewModelInitializer
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorerActivity
import com.fenvotor.android.controller.activity.eventexplorer.PopupClickListener
import com.fenvotor.android.controller.activity.eventexplorer.PopupTouchListener
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem
import com.fenvotor.android.controller.activity.eventplayer.adapter.EventInnerAdapter
import com.fenvotor.android.controller.activity.timeline.TimelineActivity
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager
import com.fenvotor.android.controller.activity.timeline.States.TimelineState
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.ActivityEventPlayerBinding
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.media.MediaModel
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout
import com.google.android.flexbox.FlexboxLayoutManager
import kotlin.jvm.internal.Ref

/**
 * Plays the event chosen in the event explorer (UtilsMethod.selectedSearchEventItem): the VOD clip
 * of a video event or the snapshot of an image event, with its Cloud AI labels, previous/next
 * through the explorer's list and download of the clip or of the Cloud AI image.
 */
class EventPlayer : MainAppTemplateActivity(), TimelineStateManager.TimelineStateListener {
    lateinit var binding: ActivityEventPlayerBinding
    /**
     * NONE lazy is unsynchronized, so this view model must only be first touched on the main
     * thread; the initializer's result is cast to the concrete type.
     */
    val commonViewModel: CommonViewModel by lazy(LazyThreadSafetyMode.NONE) {
        CommonViewModelInitializer(this, null, null, null).invoke() as CommonViewModel
    }
    val eventExplorelViewModel: EventExplorelViewModel by lazy(LazyThreadSafetyMode.NONE) {
        EventExplorelViewModelInitializer(this, null, null, null).invoke() as EventExplorelViewModel
    }
    /**
     * Nullable because onDestroy drops it, so every caller goes through ?. and is a no-op once the
     * activity is torn down.
     */
    var timelineStateManager: TimelineStateManager? = null
    /**
     * Kept so onDestroy can dismiss a popup that is still showing.
     */
    private var downloadPopup: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_player)
        // Publishes this activity's player layout globally; onDestroy clears it only if no other
        // instance has replaced it since.
        mediaPlaybackFrameLayoutGlobal = binding.mediaPlaybackView.playerLayout
        // Set here and again in onResume, because onKeepPlayingClick and onDestroy set it to
        // false.
        CommonMethods.playVideoFromEventExplorer = true
        // The label colours come from the same lists the explorer loads.
        Model.getInstance().callHardwareColor()
        // The view model sends the stored token with the "Bearer " scheme prefix already applied.
        eventExplorelViewModel.accessToken = "Bearer " + IdentityManager.getAccessToken(this)
        // Created before loadSelectedEvent because the media type reply ends in startEvent, which
        // needs the manager.
        timelineStateManager = TimelineStateManager(this)
        setClickListeners()
        observeViewModels()
        // A viewer's download permission comes with the user id lookup.
        commonViewModel.getUserID()
        loadSelectedEvent()
    }

    override fun onResume() {
        super.onResume()
        CommonMethods.playVideoFromEventExplorer = true
        mediaPlaybackFrameLayoutGlobal = binding.mediaPlaybackView.playerLayout
        // Resume and pause only forward to the state manager, so it stays in step with this
        // activity's lifecycle.
        timelineStateManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        timelineStateManager?.pause()
    }

    override fun onDestroy() {
        // The shared object is cleaned up before stop, and then the manager is released.
        timelineStateManager?.let {
            it.sharedObject?.cleanup()
            it.stop()
        }
        timelineStateManager = null
        downloadPopup?.dismiss()
        CommonMethods.playVideoFromEventExplorer = false
        // Identity check, so a newer EventPlayer that has already claimed the global keeps its
        // layout.
        if (mediaPlaybackFrameLayoutGlobal === binding.mediaPlaybackView.playerLayout) {
            mediaPlaybackFrameLayoutGlobal = null
        }
        super.onDestroy()
    }

    private fun setClickListeners() {
        // Each control gets its own listener, built from this activity and a distinct index.
        binding.backImage.setOnClickListener(EventPlayerClickListener(this, 0))
        binding.downloadEventLayout.setOnClickListener(EventPlayerClickListener(this, 1))
        binding.timelinePlayButton.setOnClickListener(EventPlayerClickListener(this, 2))
        binding.timelineNextButton.setOnClickListener(EventPlayerClickListener(this, 3))
        binding.timelinePreviousButton.setOnClickListener(EventPlayerClickListener(this, 4))
        // The keep-playing view is nullable in the binding, so a layout without it is simply
        // skipped.
        binding.timelineKeepPlaying?.setOnClickListener(EventPlayerClickListener(this, 5))
    }

    private fun observeViewModels() {
        // Each observer uses this activity as lifecycle owner, so it only runs while the activity
        // is active and goes away on destroy.
        commonViewModel.getMatchedJobIdDataLiveData().observe(this, EventPlayerEventObserver(this, 0))
        commonViewModel.getLoadingProgressData().observe(this, EventPlayerEventObserver(this, 1))
        commonViewModel.getApiErrorMessage().observe(this, EventPlayerEventObserver(this, 2))
        eventExplorelViewModel.downloadImageData.observe(this, EventPlayerEventObserver(this, 3))
        commonViewModel.getMediaTypeLiveData().observe(this, EventPlayerEventObserver(this, 4))
        // The feature list can arrive after loadSelectedEvent has run, so the download gate is
        // worked out again whenever it changes.
        commonViewModel.getFeaturesLiveData().observe(this) { updateDownloadLayout() }
    }

    /**
     * Shows the selected event and asks for its media type; playback starts when the type
     * arrives in onMediaTypeChanged.
     */
    private fun loadSelectedEvent() {
        val item = UtilsMethod.selectedSearchEventItem
        // With no event selected there is nothing to play, so the activity closes at once.
        if (item == null) {
            finish()
            return
        }
        // Kept in the companion so getCamera and onKeepPlayingClick can read it; an event without
        // a camera leaves it empty.
        selectedCameraHash = item.camera?.id ?: ""
        binding.cameraNameText.text = item.camera?.name ?: ""
        binding.dateTextView.text = CommonMethods.convertUTCtoLocalTime(item.start, UtilsMethod.returnUserTimeZone())
        binding.eventList.layoutManager = FlexboxLayoutManager(this)
        // The Flexbox layout wraps the event labels onto new lines instead of scrolling them in
        // one row.
        binding.eventList.adapter = EventInnerAdapter(CommonMethods.returnEventList(item))
        updateDownloadLayout()
        updateNextPreviousButtons()
        // Playback does not start here. It waits for the media type to come back through
        // onMediaTypeChanged, and the same path runs again on next and previous.
        commonViewModel.returnMediaType(item.start, item.end, item.recordMode)
    }

    /**
     * Download follows the same gate as the explorer rows: a viewer's download permission, or
     * the account's mediaDownload feature.
     */
    private fun updateDownloadLayout() {
        // The user type is compared ignoring case. Viewers use the permission loaded by getUserID;
        // every other user type uses the global download status.
        val allowed = if (UtilsMethod.returnUserType().equals("VIEWER", true)) {
            commonViewModel.downloadStatus
        } else {
            UtilsMethod.returnDownloadStatus()
        }
        // A disallowed download is both dimmed to half alpha and disabled, so clicks never reach
        // the handler.
        binding.downloadEventLayout.alpha = if (allowed) 1f else 0.5f
        binding.downloadEventLayout.isEnabled = allowed
    }

    private fun updateNextPreviousButtons() {
        // For example, with 5 events: at position 0 only Next is enabled, and at position 4 only
        // Previous is. With an empty list, size - 1 is -1, so Next is disabled.
        val position = UtilsMethod.selectedSearchEventItemPosition
        val size = UtilsMethod.searchEventList.size
        binding.timelinePreviousButton.isEnabled = position > 0
        binding.timelinePreviousButton.alpha = if (position > 0) 1f else 0.5f
        binding.timelineNextButton.isEnabled = position < size - 1
        binding.timelineNextButton.alpha = if (position < size - 1) 1f else 0.5f
    }

    private fun startEvent() {
        val hash = HashMap<String, Any>()
        // isLive false makes the manager play recorded media from the event rather than the live
        // stream.
        hash["isLive"] = false
        timelineStateManager?.gotoState(TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_START, hash)
    }

    private fun updatePlayButton() {
        // Comparing with == true counts a missing manager or player as not playing, so the play
        // icon is shown.
        val playing = timelineStateManager?.player?.isPlaying == true
        binding.timelinePlayButton.setImageResource(
            if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    private fun showEvent(position: Int) {
        // Out-of-range positions are ignored. Taps at either end of the list change nothing, even
        // if a button was still enabled.
        if (position < 0 || position >= UtilsMethod.searchEventList.size) {
            return
        }
        // The position and the item are updated together in the shared state, because
        // loadSelectedEvent reads the item and updateNextPreviousButtons reads the position.
        UtilsMethod.selectedSearchEventItemPosition = position
        UtilsMethod.selectedSearchEventItem = UtilsMethod.searchEventList[position]
        loadSelectedEvent()
    }

    private fun showDownloadPopup(anchor: View) {
        val item = UtilsMethod.selectedSearchEventItem ?: return
        val popupView = LayoutInflater.from(this).inflate(R.layout.event_download_popup, null, false)
        // The popup is created focusable, so it takes input while it is shown.
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val videoText = popupView.findViewById<TextView>(R.id.downloadVideoText)!!
        // An image event has no clip to export, only its snapshot.
        videoText.visibility = if (eventMediaType.equals("Image", true)) View.GONE else View.VISIBLE
        videoText.setOnClickListener(ClickRouter(this, popup, 5))
        popupView.findViewById<TextView>(R.id.downloadImageText)!!
            .setOnClickListener(EventPlayerPopupClickListener(this, item, 0, popup))
        popupView.findViewById<TextView>(R.id.cancelText)!!.setOnClickListener(PopupClickListener(popup, 1))
        // A touch anywhere on the popup's own view closes it through onPopupTouch.
        popupView.setOnTouchListener(PopupTouchListener(popup, 1))
        downloadPopup = popup
        popup.showAsDropDown(anchor)
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            showRefreshSpinner(getString(R.string.please_wait), "")
        } else {
            hideRefreshSpinner("", null)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the media permission request is handled here; any other request code gets just the
        // superclass handling.
        if (requestCode == EventExplorerActivity.PERMISSION_REQUEST_MEDIA) {
            // An empty result array means the request was interrupted, so it counts as denied, as
            // does any single denied permission.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                showDownloadPopup(binding.downloadEventLayout)
            } else {
                Toast.makeText(this, getString(R.string.permission_denied_message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    //region TimelineStateListener ===================================================================
    override fun getCamera(): Camera? {
        // The camera is looked up from the hash saved in loadSelectedEvent.
        return UtilsMethod.returnCamera(selectedCameraHash)
    }

    override fun getCameraModel(): CameraModel? {
        return Model.getInstance().cameraModel
    }

    override fun getLiveButton(): View? {
        // This screen has no live button, so the manager gets null.
        return null
    }

    override fun getMediaModel(): MediaModel? {
        return Model.getInstance().mediaModel
    }

    override fun getMediaPlaybackFrameLayout(): MediaPlaybackFrameLayout {
        return binding.mediaPlaybackView.playerLayout
    }

    override fun getScalingMode(): FFmpegMediaPlayer.IJKMPMovieScalingMode {
        // The scaling mode is the companion's shared value, aspect fit unless something else
        // changes it.
        return scalingmode
    }

    override fun getSnapshotView(): ImageView {
        return binding.mediaPlaybackView.mediaPlaybackSnapshotView
    }

    override fun getSpinnerTextView(): TextView? {
        return binding.mediaPlaybackProgressIndicatorLayout.labelText
    }

    override fun getSpinnerView(): View {
        return binding.mediaPlaybackProgressIndicatorLayout
    }

    override fun fishEyeEnabled(): Boolean {
        // Fish-eye handling is always off for event playback.
        return false
    }

    override fun onFinish(state: TimelineState?, stateArgs: HashMap<*, *>?) {
    }

    override fun onPause(state: TimelineState?, stateArgs: HashMap<*, *>?) {
    }

    override fun onResume(state: TimelineState?, stateArgs: HashMap<*, *>?) {
    }

    /**
     * Start and stop only refresh the play/pause icon; the other lifecycle callbacks do nothing.
     */
    override fun onStart(state: TimelineState?, stateArgs: HashMap<*, *>?) {
        updatePlayButton()
    }

    override fun onStop(state: TimelineState?, stateArgs: HashMap<*, *>?) {
        updatePlayButton()
    }

    override fun playRecordedMedia(isRecordedMedia: Boolean, usePlayButtonBitmap: Boolean) {
        // Both flags are ignored, and a request to play recorded media simply restarts the current
        // event.
        startEvent()
    }

    /**
     * An image event whose snapshot failed is asked for again a few times before the error is
     * shown; a successful snapshot resets the count (resetAiCallRetryValues).
     */
    override fun showDialog(title: String?, description: String?, locked: Boolean): Boolean {
        // For an image event, with a limit of 3, the first three failures raise the count to 1, 2
        // and 3 and each restarts playback; the fourth failure shows the alert. Video events show
        // the alert straight away.
        if (eventMediaType.equals("Image", true) && aiCallRetryCount < MAX_AI_CALL_RETRY) {
            aiCallRetryCount++
            Handler(Looper.getMainLooper()).post { startEvent() }
            return true
        }
        // The method returns true on both paths, and the locked flag is not used.
        showAlert(title, description)
        return true
    }

    override fun stop() {
        updatePlayButton()
    }
    //endregion ======================================================================================

    companion object {
        const val TAG = "EventPlayer"

        /** Seconds of recording asked for around an event that was not recorded as a triggered clip. */
        private const val STATIC_EVENT_DURATION = 30
        /**
         * The limit on automatic snapshot retries in showDialog.
         */
        private const val MAX_AI_CALL_RETRY = 3

        /** "Video" or "Image", set from the selected event before playback starts. */
        var eventMediaType: String = ""
        /**
         * Shared by all instances; onCreate and onResume set it, and onDestroy clears it only
         * while it still points at that instance's layout.
         */
        var mediaPlaybackFrameLayoutGlobal: MediaPlaybackFrameLayout? = null
        var scalingmode: FFmpegMediaPlayer.IJKMPMovieScalingMode = FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeAspectFit
        var selectedCameraHash: String = ""
        /**
         * Shared by all instances, and reset each time a new media type arrives.
         */
        var aiCallRetryCount = 0

        fun resetAiCallRetryValues() {
            aiCallRetryCount = 0
        }

        /**
         * Always 30.
         */
        fun returnStaticDuration(): Int {
            return STATIC_EVENT_DURATION
        }

        @JvmStatic
        fun onBackClick(player: EventPlayer, view: View?) {
            player.finish()
        }

        @JvmStatic
        fun onDownloadButtonClick(player: EventPlayer, view: View?) {
            // The popup opens here only when the check returns true. Otherwise the dialog results
            // and onRequestPermissionsResult take over and open it once permission is granted.
            if (EventExplorerActivity.checkMediaPermission(player, EventPlayerDialogResult(player, 0), EventPlayerDialogResult(player, 1))) {
                // A null view falls back to the download layout as the popup's anchor.
                player.showDownloadPopup(view ?: player.binding.downloadEventLayout)
            }
        }

        /** Pauses or resumes the player; once playback has ended it starts the event again. */
        @JvmStatic
        fun onPlayerControlClick(player: EventPlayer, view: View?) {
            val mediaPlayer = player.timelineStateManager?.player
            // A playing player pauses and a paused player resumes. With no player, or one that is
            // neither playing nor paused (for example ended), the event is started again. In every
            // case the icon is refreshed afterwards.
            if (mediaPlayer != null && mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            } else if (mediaPlayer != null && mediaPlayer.isPaused) {
                mediaPlayer.start()
            } else {
                player.startEvent()
            }
            player.updatePlayButton()
        }

        @JvmStatic
        fun onNextEventClick(player: EventPlayer, view: View?) {
            // The index can go past the end; showEvent ignores out-of-range positions.
            player.showEvent(UtilsMethod.selectedSearchEventItemPosition + 1)
        }

        @JvmStatic
        fun onPreviousEventClick(player: EventPlayer, view: View?) {
            player.showEvent(UtilsMethod.selectedSearchEventItemPosition - 1)
        }

        /** Goes on watching the camera past the event in its timeline. */
        @JvmStatic
        fun onKeepPlayingClick(player: EventPlayer, view: View?) {
            val cameraHash = selectedCameraHash
            // Without a camera hash the timeline has nothing to open, so the tap does nothing.
            if (cameraHash.isEmpty()) {
                return
            }
            // Cleared before the timeline starts, since this activity's onDestroy, which also
            // clears it, runs only later.
            CommonMethods.playVideoFromEventExplorer = false
            val intent = Intent(player, TimelineActivity::class.java)
            intent.putExtra(player.getString(R.string.key_camera_hash), cameraHash)
            // The timeline receives the camera both as a single hash and as a one-element list.
            intent.putStringArrayListExtra(player.getString(R.string.key_camera_hash_array), arrayListOf(cameraHash))
            player.startActivity(intent)
            // Finishing means Back from the timeline does not return to this event.
            player.finish()
        }

        @JvmStatic
        fun onDownloadJobStarted(player: EventPlayer, event: SingleEvent<*>) {
            // Null content returns early and leaves the spinner as it is; otherwise the spinner is
            // hidden and the media model downloads from the URL.
            val url = event.getContentIfNotHandled() as String? ?: return
            player.showProgress(false)
            Model.getInstance().mediaModel.startDownloading(url)
        }

        @JvmStatic
        fun onLoadingProgress(player: EventPlayer, event: SingleEvent<*>) {
            // Uses peek rather than consume, so the spinner follows the latest value even when it
            // is delivered again; anything but true hides it.
            player.showProgress(event.peekContent() == true)
        }

        @JvmStatic
        fun onNoVideoFound(player: EventPlayer, event: SingleEvent<*>) {
            val message = event.getContentIfNotHandled() as String? ?: return
            player.showProgress(false)
            // Every error hides the spinner, but only the no-video message shows a toast.
            if (message == UtilsMethod.NO_VIDEO_FOUND) {
                Toast.makeText(player, player.getString(R.string.no_job_find), Toast.LENGTH_LONG).show()
            }
        }

        /** Saves the downloaded Cloud AI image and offers to open it. */
        @JvmStatic
        fun onImageDownloaded(player: EventPlayer, event: SingleEvent<*>) {
            // The spinner is hidden even when the bitmap is null, in which case the failure toast
            // is shown instead.
            val bitmap = event.getContentIfNotHandled() as Bitmap?
            player.showProgress(false)
            // The current time in milliseconds makes the saved file name unique for each download.
            val name = "Cloud_AI_" + System.currentTimeMillis()
            val savedUri = if (bitmap != null) EventExplorerActivity.saveImageToGallery(player, bitmap, name) else null
            if (savedUri == null) {
                Toast.makeText(player, player.getString(R.string.image_download_fail_message), Toast.LENGTH_SHORT).show()
                return
            }
            // The saved Uri is wrapped in a Ref so the dialog's ClickRouter can pass it on to
            // onViewSavedImageClick.
            val target = Ref.ObjectRef<Uri>()
            target.element = savedUri
            player.showAlert(player.getString(R.string.file_saved_title), player.getString(R.string.image_download_message), ClickRouter(target, player, 4))
        }

        @JvmStatic
        fun onMediaTypeChanged(player: EventPlayer, event: SingleEvent<*>) {
            val type = event.getContentIfNotHandled() as String? ?: return
            eventMediaType = type
            resetAiCallRetryValues()
            // Keep-playing is only offered for video events, compared ignoring case; for anything
            // else it is hidden.
            player.binding.timelineKeepPlaying?.visibility = if (type.equals("Video", true)) View.VISIBLE else View.GONE
            player.startEvent()
        }

        @JvmStatic
        fun onPopupCancelClick(window: PopupWindow, view: View?) {
            window.dismiss()
        }

        @JvmStatic
        fun onPopupCloudAiDownloadClick(player: EventPlayer, item: SearchEventListItem, window: PopupWindow, view: View?) {
            // The popup is dismissed before the spinner shows; onImageDownloaded hides the spinner
            // again.
            window.dismiss()
            player.showProgress(true)
            player.eventExplorelViewModel.downloadCloudImageAi(item)
        }

        /** Exports the event's clip; the download starts when the export job has a URL. */
        @JvmStatic
        fun onPopupDownloadClick(player: EventPlayer, window: PopupWindow, view: View?) {
            window.dismiss()
            val item = UtilsMethod.selectedSearchEventItem ?: return
            player.showProgress(true)
            // An event without a camera sends an empty id. Start and end go out as ISO 8601
            // stamps, and the spinner stays up until onDownloadJobStarted or an error message
            // arrives.
            player.commonViewModel.downloadMediaTask(
                item.camera?.id ?: "",
                CommonMethods.returnISO8601DateTimeStamp(item.start),
                CommonMethods.returnISO8601DateTimeStamp(item.end)
            )
        }

        @JvmStatic
        fun onPopupTouch(window: PopupWindow, view: View?, motionEvent: MotionEvent?): Boolean {
            window.dismiss()
            // Returning true consumes the touch that closed the popup.
            return true
        }

        @JvmStatic
        fun onReadMediaPermissionResult(player: EventPlayer, result: Boolean) {
            if (result) {
                // The two results differ only in the flag passed to requestMediaPermission; a
                // false result requests nothing.
                EventExplorerActivity.requestMediaPermission(player, true)
            }
        }

        @JvmStatic
        fun onTwoButtonDialogResult(player: EventPlayer, result: Boolean) {
            if (result) {
                EventExplorerActivity.requestMediaPermission(player, false)
            }
        }

        @JvmStatic
        fun onViewSavedImageClick(target: Ref.ObjectRef<*>, player: EventPlayer, view: View?) {
            // The stored element is cast back to a nullable Uri for openImage.
            EventExplorerActivity.openImage(player, target.element as Uri?)
        }
    }
}
