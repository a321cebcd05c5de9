/*
 * Lets the user edit a camera's motion-detection regions over a live video preview. onCreate
 * creates the timeline manager and loads the models, then onCreateView inflates the binding and
 * runs the setup steps in initView. setPlayerData builds analyticsDataRegion from the camera
 * settings through the shared view model and starts live playback. The pager adapter and the
 * overlay are both handed that list. Pager callbacks route each button action to a handler that
 * updates the entry at the page position and refreshes the pager and overlay, and saveMDAreas
 * sends the list back through the view model.
 */
package com.fenvotor.android.controller.activity.newcamera.mdarea

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.controller.activity.CCFragment
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.controller.activity.newcamera.enum_.MD_AREA_BUTTON_ACTION
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingViewModel
import com.fenvotor.android.controller.activity.timeline.States.TimelineState
import com.fenvotor.android.controller.activity.timeline.TimelineStateManager
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.NewMdAreaFragmentBinding
import com.fenvotor.android.media.CCMediaPlayer.FFmpegMediaPlayer
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.camera.EditCameraControlModel
import com.fenvotor.android.model.media.MediaModel
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.view.CCDialogSpinner
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.playback.MediaPlaybackFrameLayout
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Acts as both the camera-model area listener and the timeline state listener; the getters return
 * the views and camera held here, or null, false or fixed values where this screen has none.
 */
class NewMDAreasFragment : CCFragment(),
    CameraModel.CameraModelMotionDetectionAreaListener,
    TimelineStateManager.TimelineStateListener {


    private var newMDAreasOverlay: MDAreasOverlay? = null
    private var mSpinner: CCDialogSpinner? = null
    /**
     * Built in initializeViewPager during onCreateView, so refreshUI or onResume reaching it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mdAreaPagerAdapter: MdAreaPagerAdapter
    private var snapshotView: ImageView? = null
    private var cameraHash: String? = null
    private var cameraModelData: CameraModel? = null
    private var userModel: UserModel? = null
    /**
     * Ensures live video start is requested only once per fragment instance, even if the view is
     * created again.
     */
    private var hasStarted: Boolean = false
    /**
     * Set in newInstance, or in onCreate when still null.
     */
    private var timelineStateManager: TimelineStateManager? = null
    private var media_playback_frame: MediaPlaybackFrameLayout? = null
    private var controlModel: EditCameraControlModel? = null
    private var model: Model? = null
    /**
     * sharedViewModel scopes the instance to the host activity, so other fragments of that
     * activity see the same region and save state.
     */
    private val newMDAreaViewModel: NewMDAreaViewModel by sharedViewModel()

    /**
     * Read from NewCameraSettingActivity's companion in initModel; touching it before onCreate
     * throws.
     */
    lateinit var newCameraSettViewModel: NewCameraSettingViewModel
    /**
     * Null until setPlayerData finds a camera; when the camera is null it stays null and the pager
     * gets an empty list.
     */
    private var analyticsDataRegion: ArrayList<AnalyticData>? = null
    val TAG = "NewMDAreasFragment"
    /**
     * -1 means no page has been selected yet; onResume only passes the index to the overlay when
     * it is 0 or more.
     */
    var selectedViewPagerPosition: Int = -1

    lateinit var binding: NewMdAreaFragmentBinding

    companion object {
        var MAX_REGION_POSITION: Int = 9999

        fun newInstance(
            context: Context?,
            cameraHashKey: String?,
            cameraHash: String?
        ): NewMDAreasFragment? {
            // The hash is stored under the caller-supplied key; the rest of this class takes
            // cameraHash from the settings view model.
            val detectionAreaFragment: NewMDAreasFragment = NewMDAreasFragment()
            // Because onCreate only creates a manager when none exists, the one made here is the
            // one kept.
            detectionAreaFragment.timelineStateManager = TimelineStateManager(
                detectionAreaFragment
            )
            val b = Bundle()
            b.putString(cameraHashKey, cameraHash)
            detectionAreaFragment.arguments = b
            return detectionAreaFragment
        }
    }

    /**
     * Order matters: setPlayerData fills analyticsDataRegion before setViewPager and
     * setOverlayLayout read it, and the pager adapter must exist before observers can call
     * refreshUI.
     */
    private fun initView() {
        clickEvent()
        setCardBackground()
        setPlayerData()
        setBorderView()
        setViewPager()
        observeViewModel()
        setOverlayLayout()
    }

    /**
     * Takes region data from the view model, marks it ADD and enabled, and replaces the entry at
     * the page position; set throws IndexOutOfBoundsException if position is outside the list, and
     * when the list is null nothing is stored but the UI still refreshes.
     */
    private fun addRegion(
        analyticData: AnalyticData,
        position: Int,
        actionStatus: MD_AREA_BUTTON_ACTION
    ) {

        val addData =
            newMDAreaViewModel.addRegion(analyticData).let {
                it.regionAction = actionStatus
                it.enabled = true
                it
            }

        analyticsDataRegion?.set(position, addData)
        refreshUI()
    }

    private fun clickEvent() {
        // Clears and refills the existing list rather than assigning a new one, so
        // analyticsDataRegion keeps pointing at the same ArrayList; the pager jumps to the first
        // page even when the list is null.
        binding.deleteAllButton.setOnClickListener {
            val regionList = analyticsDataRegion
            if (regionList != null) {
                newMDAreaViewModel.removeAllRegion(regionList).also { list ->
                    regionList.clear()
                    regionList.addAll(list)
                }
                refreshUI()
            }
            binding.viewPager.setCurrentItem(0, true)
        }
    }

    /**
     * Same flow as addRegion, but the view model's result is marked disabled, so the region stays
     * in the list at its position instead of being removed.
     */
    private fun deleteRegion(
        analyticData: AnalyticData,
        position: Int,
        actionStatus: MD_AREA_BUTTON_ACTION
    ) {

        val moveToTopLeft =
            newMDAreaViewModel.deleteRegionData(analyticData).let {
                it.regionAction = actionStatus
                it.enabled = false
                it
            }

        analyticsDataRegion?.set(position, moveToTopLeft)
        refreshUI()
    }

    /**
     * Acts only when the region's global flag is true, then copies its sensitivity to every region
     * including itself; e.g. a value of 40 sets 40 on all regions. Only the pager is refreshed
     * here, not the overlay.
     */
    private fun handleSensitivity(
        analyticData: AnalyticData,
        position: Int,
        actionStatus: MD_AREA_BUTTON_ACTION
    ) {
        if (analyticData.isSensitivityHandleGlobally == true) {
            analyticsDataRegion?.let {
                it.forEach { data ->
                    data.sensitivity = analyticData.sensitivity
                }
                mdAreaPagerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Mirrors handleSensitivity for threshold, but refreshes the pager through notifyAdapter with
     * the list instead of notifyDataSetChanged.
     */
    private fun handleThreshold(
        analyticData: AnalyticData,
        position: Int,
        actionStatus: MD_AREA_BUTTON_ACTION
    ) {
        if (analyticData.isThresholdHandleGlobally == true) {
            analyticsDataRegion?.let {
                it.forEach { data ->
                    data.threshold = analyticData.threshold
                }
                mdAreaPagerAdapter.notifyAdapter(it)
            }
        }

    }

    /**
     * Runs from onCreate before any view exists; fetches the camera, user and control models from
     * the Model singleton, which setPlayerData fetches again.
     */
    fun initModel() {
        newCameraSettViewModel = NewCameraSettingActivity.Companion.settingViewModel
        cameraHash = newCameraSettViewModel.cameraHash

        model = Model.getInstance()
        if (model != null) {
            cameraModelData = model!!.getCameraModel()
            userModel = model!!.getUserModel()
            controlModel = model!!.getEditCameraControlModel()
        }

        val camera = newCameraSettViewModel.camera

        if (camera != null) {

            val cameraSettings = camera.getCameraSettings()
            val mdAreas = cameraSettings.mdAreas
        }
    }

    /**
     * Creates the adapter with a callback that dispatches each page button action to its handler,
     * then ties the dots indicator and page listener to the pager.
     */
    private fun initializeViewPager(dotsIndicator: WormDotsIndicator) {

        mdAreaPagerAdapter = MdAreaPagerAdapter(requireContext(),
            this,
            analyticsDataRegion ?: ArrayList(),
            object : PagerAdapterCallBack {
                override fun setActive(
                    analyticData: AnalyticData,
                    actionStatus: MD_AREA_BUTTON_ACTION,
                    position: Int
                ) {
                    // Actions other than the five listed are ignored.
                    when (actionStatus) {
                        MD_AREA_BUTTON_ACTION.ADD -> {

                            addRegion(analyticData, position, actionStatus)
                        }
                        MD_AREA_BUTTON_ACTION.DELETE -> {
                            deleteRegion(analyticData, position, actionStatus)
                        }
                        MD_AREA_BUTTON_ACTION.RESET -> {
                            resetRegion(analyticData, position, actionStatus)
                        }

                        MD_AREA_BUTTON_ACTION.SENSITIVITY -> {
                            handleSensitivity(analyticData, position, actionStatus)
                        }
                        MD_AREA_BUTTON_ACTION.THRESHOLD -> {
                            handleThreshold(analyticData, position, actionStatus)
                        }
                        else -> {}
                    }
                }

            })
        binding.viewPager.adapter = mdAreaPagerAdapter
        dotsIndicator.setViewPager(binding.viewPager)
        dotsIndicator.setStrokeDotsIndicatorColor(CCView.BorderColor())
        dotsIndicator.setDotIndicatorColor(CCView.BorderColor())
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Records the page and tells the overlay which region is current, so page index and
            // region index are treated as the same.
            override fun onPageSelected(position: Int) {
                Log.d("ViewPager", "Selected Page: $position")
                selectedViewPagerPosition = position
                binding.areasOverlay.currentRegionIndex = selectedViewPagerPosition
            }
        })
    }

    /**
     * Observers use the activity as lifecycle owner, so they stay active until the activity is
     * destroyed, and each call adds another set.
     */
    private fun observeViewModel() {

        // peekContent reads without marking the event handled, so a repeated delivery triggers the
        // refresh again.
        newMDAreaViewModel.refreshUILiveData.observe(requireActivity()) { event ->
            if (event.peekContent() as Boolean) refreshUI()
        }
        newMDAreaViewModel.mdaAReaSaveSuccessfullyLiseData.observe(requireActivity()) { event ->
            if (event.peekContent() as Boolean)
                activity?.finish()
        }
        // Hides the spinner, then hands the error to the host, which must be a NewMdAreaActivity
        // or the cast throws.
        newMDAreaViewModel.apiErrorMessageResponse.observe(requireActivity()) { event ->
            showProgress(false, "")
            (requireActivity() as NewMdAreaActivity).handleApiErrorMessage(
                event.getContentIfNotHandled()!! as ResponseCode
            )
        }

        // A non-empty string shows the spinner with that text; an empty one hides it.
        newMDAreaViewModel.loadingProgressDataStr.observe(requireActivity()) { event ->
            if ((event.peekContent() as CharSequence).isNotEmpty()) {
                showProgress(true, event.peekContent() as String)
            } else showProgress(false, "")
        }

    }

    /**
     * Redraws both views from the current list; a null list gives the pager an empty one.
     */
    private fun refreshUI() {

        mdAreaPagerAdapter.notifyAdapter(analyticsDataRegion ?: ArrayList())
        binding.areasOverlay.invalidate()

    }

    /**
     * Keeps the region's original color on the reset data, so a reset region is drawn in the same
     * color as before.
     */
    private fun resetRegion(
        analyticData: AnalyticData,
        position: Int,
        actionStatus: MD_AREA_BUTTON_ACTION
    ) {

        val addData =
            newMDAreaViewModel.resetRegionValues(analyticData).let {
                it.regionAction = actionStatus
                it.color = analyticData.color
                it
            }
        analyticsDataRegion?.set(position, addData)
        refreshUI()
    }

    private fun setBorderView() {
        CCView.skin(binding.borderView, false, true, true)
    }

    private fun setCardBackground() {
        binding.cardView.setCardBackgroundColor(CCView.BGColor())
        binding.cardView.radius = CCView.CornerRadius() * 1.5f
    }

    /**
     * Gives the overlay the region list so it can draw the regions; same view as
     * binding.areasOverlay.
     */
    private fun setOverlayLayout() {

        newMDAreasOverlay = binding.root.findViewById(R.id.areasOverlay)

        newMDAreasOverlay?.setup(this, analyticsDataRegion)
        Log.e("drawRegion777=>", analyticsDataRegion?.size.toString())
    }

    /**
     * Builds the region list, then binds the playback frame, spinner and snapshot views and starts
     * or restores live playback for cameraHash.
     */
    private fun setPlayerData() {
        cameraHash = newCameraSettViewModel.cameraHash
        Log.e(TAG, " $cameraHash")
        model = Model.getInstance()
        if (model != null) {
            cameraModelData = model!!.getCameraModel()
            userModel = model!!.getUserModel()
            controlModel = model!!.getEditCameraControlModel()
        }
        val camera = newCameraSettViewModel.camera

        if (camera != null) {
            analyticsDataRegion = ArrayList()
            val cameraSettings = camera.getCameraSettings()
            val analyticsDataArray = cameraSettings.analyticsDataArray

            // Replaces the empty list assigned just above with the view model's regions built from
            // the camera and its analytics array.
            analyticsDataRegion =
                newMDAreaViewModel.createAnalyticRegion(camera, analyticsDataArray)

            analyticsDataRegion?.forEach {

                Log.e("drawRegion76=>", it.x1.toString() + "=>" + it.y1)

            }

            val mdAreas = cameraSettings.mdAreas

        }
        media_playback_frame =
            binding.root.findViewById<View>(R.id.media_playback_view) as MediaPlaybackFrameLayout
        mSpinner =
            binding.root.findViewById<View>(R.id.media_playback_progress_indicator_layout) as CCDialogSpinner
        snapshotView =
            binding.root.findViewById<View>(R.id.media_playback_snapshot_view) as ImageView

        CCView.skin(
            media_playback_frame,
            false,
            true,
            true
        )

        // Requests VIDEO_START with isLive true only on the first call for this instance.
        if (hasStarted == false) {
            val data = HashMap<String, Any?>()
            data["isLive"] = true
            timelineStateManager?.gotoState(
                TimelineState.TimeLineStateEnum.TIMELINESTATE_VIDEO_START,
                data
            )
            hasStarted = true
        }
        // Reattaches an existing player to the new frame and restores spinner and snapshot state
        // stored per camera hash.
        timelineStateManager?.let {
            it.player?.let { player ->
                player.refreshUI(media_playback_frame)
            }
            it.setSpinnerVisibility(it.getSpinnerVisibility(cameraHash), mSpinner, cameraHash)
            it.setSnapshotBitmap(it.getSnapshotBitmap(cameraHash), snapshotView, cameraHash)
            it.setSnapshotVisibility(it.getSnapshotVisibility(cameraHash), snapshotView, cameraHash)
        }

    }

    override fun fishEyeEnabled(): Boolean {
        return false
    }

    /**
     * Null when no camera model was loaded; otherwise looked up by cameraHash.
     */
    override fun getCamera(): Camera? {
        return if (cameraModelData != null) cameraModelData!!.getCameraForHash(cameraHash) else null
    }


    /**
     * Throws if initModel or setPlayerData found no Model.
     */
    override fun getCameraModel(): CameraModel {
        return cameraModelData!!
    }

    override fun getLiveButton(): View? {
        return null
    }

    override fun getMediaModel(): MediaModel? {
        return null
    }

    /**
     * Non-null only after setPlayerData has looked the frame up.
     */
    override fun getMediaPlaybackFrameLayout(): MediaPlaybackFrameLayout {
        return media_playback_frame!!
    }

    /**
     * Always fill scaling for this preview.
     */
    override fun getScalingMode(): FFmpegMediaPlayer.IJKMPMovieScalingMode {
        return FFmpegMediaPlayer.IJKMPMovieScalingMode.IJKMPMovieScalingModeFill
    }

    override fun getSnapshotView(): ImageView? {
        return snapshotView
    }

    /**
     * Throws if the spinner was not found or has no label.
     */
    override fun getSpinnerTextView(): TextView {
        return mSpinner?.labelText!!
    }

    override fun getSpinnerView(): View {
        return mSpinner!!
    }

    /**
     * The manager and models are set up before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        CCAndroidLog.d(this.activity, TAG, "onCreate")
        if (timelineStateManager == null) {
            timelineStateManager = TimelineStateManager(this)
        }
        initModel()
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInpstanceState: Bundle?
    ): View {
        // binding must be assigned before initView, since every setup step reads it.
        binding = NewMdAreaFragmentBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }

    override fun onFinish(state: TimelineState?, data: java.util.HashMap<*, *>?) {

    }

    override fun onMotionDetectionAreasUpdated(responseCode: ResponseCode?, camera: Camera?) {
    }

    override fun onPause() {
        super.onPause()
        // The stream that onResume resumes is paused while the screen is away.
        timelineStateManager?.let {
            // The manager is paused before the player gets its lifecycle pause.
            it.pause()
            it.player?.onLifecyclePause()
        }
    }

    override fun onPause(state: TimelineState?, data: java.util.HashMap<*, *>?) {
    }

    /**
     * Registers for area updates on each resume and restores the selected region on the overlay
     * after the view is recreated.
     */
    override fun onResume() {
        super.onResume()
        cameraModelData?.addMotionDetectionAreaListener(this)
        binding.areasOverlay?.let {
            // Fails if the pager adapter has not been created yet
            val pagerAdapter = mdAreaPagerAdapter
            if (selectedViewPagerPosition >= 0)
                it.currentRegionIndex = selectedViewPagerPosition
        }
        // Manager resumes before the player's lifecycle resume, the reverse of onPause.
        timelineStateManager?.let {
            it.resume()
            it.player?.onLifecycleResume()
        }

    }

    override fun onResume(state: TimelineState?, data: java.util.HashMap<*, *>?) {

    }

    override fun onStart(state: TimelineState?, data: java.util.HashMap<*, *>?) {
    }

    override fun onStop(state: TimelineState?, data: java.util.HashMap<*, *>?) {

    }

    override fun playRecordedMedia(isPrevious: Boolean, mediaOnly: Boolean) {
    }

    private fun setViewPager() {
        val viewPager = binding.viewPager
        CCView.skin(viewPager,true, true, true)

        val dotsIndicator = binding.dotsIndicator
        initializeViewPager(dotsIndicator)
    }

    /**
     * Restores defaults in place: active, sensitivity 60, threshold 5, then redraws.
     */
    fun resetData(analyticData: AnalyticData) {
        analyticData.isRegionActive = true
        analyticData.sensitivity = 60
        analyticData.threshold = 5
        refreshUI()
    }

    /**
     * Saves only when the list has at least one entry; newCameraSettViewModel.camera must be
     * non-null here or the !! throws.
     */
    fun saveMDAreas() {

        if (analyticsDataRegion?.size?: 0 > 0){

            analyticsDataRegion?.forEach {

                Log.e("saveRegion=>",it.x1.toString() + "=>"+it.y1 + "=>" + it.sensitivity + "=>" + it.threshold + "=>" + it.type)

            }

            analyticsDataRegion?.let {analyticsData->


                newMDAreaViewModel.saveAnalyticData(analyticsData, newCameraSettViewModel.camera!!)
            }

        }

    }



    override fun showDialog(title: String?, description: String?, timed: Boolean): Boolean {
        return false
    }

    override fun stop() {

    }

    /**
     * The title is always "Loading..."; on hide, message is passed to hideRefreshSpinner.
     */
    fun showProgress(show: Boolean, message: String) {
        if (show) {
            showRefreshSpinner("Loading...", message)
        } else {
            hideRefreshSpinner(message, null)
        }
    }

    /**
     * Counts entries whose isRegionActive is exactly true, so null counts as inactive; e.g. [true,
     * null, false] gives 1, and a null list gives 0.
     */
    fun numberOfActiveRegions(): Int {
        var activeRegions = 0

        if (this.analyticsDataRegion != null) {
            for (analyticData in analyticsDataRegion!!) {
                if (analyticData.isRegionActive == true) activeRegions++
            }
        }
        return activeRegions
    }


}
