/*
 * Shows one page of cameras as a mosaic grid, filtered by the page's label ids, sorted, and shared
 * with the media model. viewDidLoad binds the views and waits for the first global layout to
 * measure mosaicMargin. Once that margin is known, onBookRefreshed builds a
 * CameraGridLayoutManager and a CameraGridViewAdapter, and both read the same cameraList instance
 * that updateCameraList refills in place. Every model callback (camera, media, user, delete,
 * refresh state) goes through modelDidUpdate to refreshCameras, which rebuilds the list and then
 * notifies the adapter. Mosaic show/hide callbacks add and remove snapshot requests keyed by
 * camera hash, and snapshot results are drawn into the cell whose itemView tag holds that hash.
 * onResume and onPause register and remove the listeners and the five-minute latest-media timer,
 * and a slide-up panel lists cameras that need a credentials update.
 */
package com.fenvotor.android.controller.activity.camera

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager
import com.fenvotor.android.Managers.Image.CCImageDownloadManager
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCStatePageAdapterFragment
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.controller.activity.adapter.NotificationCenterArrayAdapter
import com.fenvotor.android.controller.activity.camera.adapter.CameraGridViewAdapter
import com.fenvotor.android.controller.activity.timeline.TimelineActivity
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Enums
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.camera.CameraList
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.media.MediaModel
import com.fenvotor.android.model.notification.CCCustomNotification
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.utilities.CCCameraSortManager
import com.fenvotor.android.utilities.CCColor
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.view.CCSingleFingerSwipeRefreshLayout
import com.fenvotor.android.view.CCSingleFingerViewPager
import com.fenvotor.android.view.mosaic.CCMosaic

import java.lang.ref.WeakReference
import java.util.AbstractCollection
import java.util.Date
import java.util.TimeZone

/**
 * Implements the model and snapshot listener interfaces itself. onResume registers the fragment
 * with each source, and onPause (and, for the snapshot manager, onDestroy) removes it again, so
 * callbacks arrive only while the fragment is resumed.
 */
class CamerasFragment : CCStatePageAdapterFragment(),
    CameraModel.CameraModelUpdateListener,
    CameraModel.CameraModelErrorListener,
    MediaModel.MediaModelListener,
    CameraModel.CameraModelDeleteListener,
    UserModel.UserModelUpdateListener,
    CameraSnapshotManager.CameraSnapshotListener,
    CCMosaic.LayoutManagerListener, Model.RefreshListener {

    /**
     * Root view of the page; its height minus the notification title bar height sets where the
     * slide-up panel rests when collapsed.
     */
    internal var camerasLayout: RelativeLayout? = null
    /**
     * Its layout manager is always cast to CameraGridLayoutManager, and its adapter is set once by
     * onBookRefreshed.
     */
    private var gridView: RecyclerView? = null
    private var camerasOffNoticeLayout: RelativeLayout? = null
    private var model: Model? = null
    private var cameraModel: CameraModel? = null
    private var noCamerasLayout: RelativeLayout? = null
    private var noCamerasAddCameraLabel: TextView? = null
    private var cameraIconImage: ImageView? = null
    private var noCamerasAddCameraButton: Button? = null
    /**
     * Handler() with no argument binds to the Looper of the thread that constructs the fragment,
     * so the auto-refresh runnable runs on that thread.
     */
    private val mediaRefreshHandler: Handler = Handler()
    /**
     * Created lazily by the first startTimelineAutoRefresh call and then reused, so the same
     * instance can be cancelled with removeCallbacks in onPause.
     */
    private var mediaRefreshRunnable: Runnable? = null
    /**
     * Holds the grouping dialog so a later showGroupingDialog can dismiss the previous one before
     * showing another.
     */
    var alertDialog: AlertDialog? = null
    /**
     * Set by getSelectedCameraLabels whenever the filtered page has more than 50 cameras;
     * viewDidAppear then shows the grouping dialog instead of the grid.
     */
    var showGroupingStatus  = false

    private var swipeRefreshLayout: CCSingleFingerSwipeRefreshLayout? = null
    /**
     * -1 means not yet measured; onBookRefreshed does nothing until calculateSwipeMargin has
     * stored a value of 0 or more.
     */
    internal var mosaicMargin: Int = -1
    /**
     * One instance for the fragment's whole life; the adapter holds this same object, so
     * updateCameraList clears and refills it instead of replacing it.
     */
    private val cameraList: CameraList = CameraList()
    /**
     * False until the first media update after a pause or refresh start. The first update applies
     * the period selection, and later ones only restart the auto-refresh timer.
     */
    private var mHasMediaLoaded: Boolean = false
    /**
     * True when the period index is outside 0..3; exposed through shouldHideCellTimeline.
     */
    private var mHidePeriodSelection: Boolean = false

    private var slideupLayout: LinearLayout? = null
    private var slideupLayoutTable: GridView? = null
    /**
     * Rebuilt on each checkForCameraNotifications call and shortened in place by the dismiss-all
     * action, with the panel adapter reading the same list.
     */
    private var notificationsList: ArrayList<CCCustomNotification>? = null
    private var notificationCenterTitle: TextView? = null
    private var dismissAllLayout: RelativeLayout? = null
    internal var notificationCenterTitleBar: RelativeLayout? = null
    /**
     * True while the panel is collapsed to its title bar; each title bar tap flips it, and onPause
     * and hideNotificationCenter set it back to true.
     */
    private var shouldSlideUpNotificationCenter: Boolean = true

    private var overlayBackgroundLayout: RelativeLayout? = null
    private var dropdownListview: ListView? = null
    /**
     * Mirrored onto the layout manager: true while the page is visible, false after it disappears
     * or when pull-to-refresh starts.
     */
    private var enableTouch: Boolean = false


    companion object {
        private const val CAMERA_PAGE_SORT_SAVE = "CAMERA_PAGE_SORT_SAVE"
        /**
         * 300000 ms is 5 × 60 × 1000, the minimum gap between latest-media requests and the
         * longest delay before the timer checks again.
         */
        private const val REFRESH_LATEST_MEDIA_WAIT_MS = 300000L
        private const val TAG = "CamerasFragment"
        /**
         * model and cameraModel are assigned only here, so a fragment made through this factory is
         * the one whose model calls do anything.
         */
        fun create(): CamerasFragment {
            val frag = CamerasFragment()
            frag.model = Model.getInstance()
            frag.cameraModel = Model.getInstance().cameraModel
            return frag
        }
    }

    /**
     * Returns every camera when the page has no label ids. Otherwise a camera is kept only if its
     * labels contain all selected ids: with [A, B] selected, a camera labelled [A] is dropped and
     * one labelled [A, B, C] is kept. Cameras with null labels are always dropped, and the result
     * is emptied when it exceeds the cap below.
     */
    private fun getSelectedCameraLabels(camerasPage: CamerasActivity.CamerasPage): CameraList {
        val camerasList = CameraList()

        this.model?.let {
            val cameraModel = it.cameraModel
            val selectedLabelIds: List<String> = camerasPage.cameraLabelIds
            val cmCameras: AbstractCollection<Camera> = cameraModel.cameraList
            if (selectedLabelIds.isEmpty()) {
                camerasList.addAll(cmCameras)
            } else {
                for (camera: Camera? in cmCameras) {
                    // Each element of the model's list is taken to be non-null.
                    val cameraSettingsLabels: ArrayList<String>? = camera!!.cameraSettings.cameraLabels
                    if (cameraSettingsLabels != null) {
                        if (cameraSettingsLabels.containsAll(selectedLabelIds)) {
                            camerasList.add(camera)
                        }
                    }
                }
            }
        }

        // Exactly 50 cameras are kept, but 51 empty the list and set showGroupingStatus, so the
        // page shows no cells and asks the user to pick a group.
        val maxCount: Int = 50
        if (camerasList.size > maxCount) {
            this.showGroupingStatus = true
            camerasList.clear()
        }
        else
        {
            this.showGroupingStatus = false
        }
        return camerasList
    }

    /**
     * Chooses the empty-page message and button. It returns null when the model or activity is
     * missing. Any path that returns early leaves buttonClickListener null, which
     * showHideNoCameraLayout uses to disable the button.
     */
    private fun getNoCamerasDataObject(): NoCamerasDataObject? {
        this.model?.let {
            // Counts the model's full camera list, not the filtered page. This tells "the account
            // has no cameras" apart from "no camera carries this label".
            val cameraCount: Int = it.cameraModel.cameraList.size
            val activity = getActivity() as CamerasActivity?
            if (activity != null){
                val data = NoCamerasDataObject()
                val listener: View.OnClickListener

                // No cameras at all: guests get a message with no button, and admins get an
                // add-camera button shown only when isAddCameraEnabled allows it.
                if (cameraCount <= 0 ) {
                    if (!activity.isAdmin()) {
                        data.message = resources.getString(R.string.label_no_cameras_add_camera_guest)
                        data.buttonVisible = false
                    } else {
                        data.message =
                            resources.getString(R.string.label_no_cameras_add_camera)
                        data.buttonTitle =
                            resources.getString(R.string.action_lets_add_a_camera)
                        data.buttonVisible = activity.isAddCameraEnabled()
                    }
                    if(data.buttonVisible){
                        listener = View.OnClickListener { activity.startAddCameraActivity() }
                    }
                    else {
                        return data
                    }
                }
                else
                {
                    // Cameras exist but none match this page's labels, so the button offers label
                    // management, visible only when canEditLabels is true.
                    data.message = resources.getString(R.string.label_no_cameras_found_on_label)
                    data.buttonTitle = resources.getString(R.string.action_manage_labels)
                    data.buttonVisible = activity.canEditLabels()
                    if(data.buttonVisible)  {
                        listener = View.OnClickListener { activity.startEditLabelActivity() }
                    }
                    else {
                        return data
                    }
                }

                data.buttonClickListener = listener
                return data
            }
        }
        return null
    }

    /**
     * Rebuilds the displayed camera list from the page's labels and passes it to the media model.
     */
    private fun updateCameraList() {
        // Get the cameras
        (pageObject() as CamerasActivity.CamerasPage?)?.let {
            // The filtered list is sorted by CCCameraSortManager, keyed by the page's group id
            // (its first label id, or null for the all-cameras page).
            val removeCameras: CameraList = getSelectedCameraLabels(it)
            this.cameraList.clear()
            this.cameraList.addAll(CCCameraSortManager.get(removeCameras, groupIdForSave()))
        }

        // Send the latest cameras list to media model
        if (this.cameraList.size > 0) {
            this.model?.mediaModel?.updateCameraList(this.cameraList)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        CameraSnapshotManager.getInstance().removeListener(this)
        // Passes true here where onPause passes false; otherwise it mirrors the listener removal
        // done on pause.
        CameraSnapshotManager.getInstance().clearCameras(true)
    }

    /**
     * Registers the model listeners, restarts the media timer, refreshes the grid unless a
     * camera-model refresh is running, and joins the snapshot manager last.
     */
    override fun onResume() {
        super.onResume()

        this.cameraModel?.addDeleteListener(this)
        this.cameraModel?.addUpdateListener(this)
        this.cameraModel?.addErrorListener(this)
        this.model?.mediaModel?.addListener(this)
        this.model?.userModel?.addUpdateListener(this)
        startTimelineAutoRefresh()

        // While isCameraModelRefreshing is true the immediate modelDidUpdate is skipped; the page
        // is refreshed by the next model callback instead.
        if ((this.model?.isCameraModelRefreshing ?: false) ||
            (this.model?.isCameraModelRefreshing ?: false)) {
        } else {
            modelDidUpdate()
        }

        CameraSnapshotManager.getInstance().addListener(this)
    }

    /**
     * Undoes onResume: it removes the listeners, cancels the pending media runnable and resets the
     * media and panel flags, so the next resume starts from a collapsed panel and re-applies the
     * period selection.
     */
    override fun onPause() {
        super.onPause()
        
        this.cameraModel?.removeDeleteListener(this)
        this.cameraModel?.removeUpdateListener(this)
        this.cameraModel?.removeErrorListener(this)
        this.model?.mediaModel?.removeListener(this)
        this.model?.userModel?.removeUpdateListener(this)
        this.mediaRefreshRunnable?.let {
            mediaRefreshHandler.removeCallbacks(it)
        }
        this.mHasMediaLoaded = false
        shouldSlideUpNotificationCenter = true

        // Only cells currently bound by the layout manager are found; cameras without a cell are
        // skipped. Each camera's hash is taken to be non-null.
        for(cam: Camera in cameraList) {
            val hash = cam.cameraSettings.hash
            val cell: CameraGridViewAdapter.CameraGridItemHolder
            = cameraCellForCameraHash(hash!!) ?: continue
            cell.hasShown = false
        }

        CameraSnapshotManager.getInstance().removeListener(this)
        CameraSnapshotManager.getInstance().clearCameras(false)
    }

    /**
     * The new size is known only after the next layout pass, so the margin is recomputed and
     * pushed into the layout manager from a one-shot global layout listener.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        swipeRefreshLayout?.let { lay: CCSingleFingerSwipeRefreshLayout ->
            val observer = lay.viewTreeObserver
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    this@CamerasFragment.mosaicMargin =
                        this@CamerasFragment.calculateSwipeMargin(
                            swipeRefreshLayout
                        )
                    gridView?.let { grid ->
                        val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? =
                            grid.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?
                        layoutManager?.mosaicMargin =
                            mosaicMargin
                        layoutManager?.requestLayout()
                    }

                    // Removing the listener inside its own callback makes it run once per
                    // configuration change instead of on every later layout.
                    observer.removeOnGlobalLayoutListener(this)
                }
            }
            )
        }
    }

    override fun viewForRowAtIndexPath(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.activity_cameras, container, false)
    }

    /**
     * Runs only with a non-null view. It binds the views, measures the margin after layout, wires
     * pull-to-refresh, positions the notification panel and applies the current period.
     */
    override fun viewDidLoad(
        viewPager: ViewPager?,
        view: View?,
        indexPath: CCIndexPath,
        entry: Any?,
        configurationChanged: Boolean
    ) {
        if (view != null) {
            // Done first because TimeZone.setDefault changes the process-wide default, so dates
            // formatted afterwards use the user's zone.
            setUserSelectedTimeZone()
            val activity: CamerasActivity? = getActivity() as CamerasActivity?

            camerasLayout = view as RelativeLayout?
            gridView = view?.findViewById(R.id.cameras_grid_view)
            // Setting changeDuration to 0 makes notifyDataSetChanged redraw changed cells without
            // the default change animation; the grid and its animator must exist.
            val itemAnimator: RecyclerView.ItemAnimator = gridView!!.itemAnimator!!
            itemAnimator.changeDuration = 0
            camerasOffNoticeLayout = view?.findViewById(R.id.cameras_off_notice_layout)
            updateNoticeLayout()
            noCamerasLayout = view?.findViewById(R.id.no_cameras_added_layout)
            noCamerasAddCameraLabel = view?.findViewById(R.id.no_cameras_add_camera_label)
            cameraIconImage = view?.findViewById(R.id.camera_icon_image)
            noCamerasAddCameraButton = view?.findViewById(R.id.no_camera_add_camera_button)
            activity!!.setTitle(" " + resources.getString(R.string.title_cameras))

            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
            // Reset so the onBookRefreshed call at the end of this method returns without building
            // anything. The grid is built from the layout listener below, once a real margin
            // exists.
            mosaicMargin = -1
            swipeRefreshLayout!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() { 
                    mosaicMargin = calculateSwipeMargin(swipeRefreshLayout)
                    // The adapter is still null only on the first layout after this view loads, so
                    // the grid is built once here.
                    if (gridView!!.adapter == null) {
                        onBookRefreshed(viewPager as CCSingleFingerViewPager, swipeRefreshLayout)
                    }
                    swipeRefreshLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
            if (swipeRefreshLayout != null) {
                // The spinner is stopped at once and touch is turned off. The layout manager is
                // cleaned up only when enableTouch reports true, and then the activity does the
                // actual reload.
                swipeRefreshLayout!!.setOnRefreshListener {
                    swipeRefreshLayout!!.isRefreshing = false
                    enableTouch = false
                    val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? =
                        (gridView!!.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
                    if (layoutManager != null && layoutManager.enableTouch(enableTouch)) {
                        layoutManager.cleanup(viewPager as CCSingleFingerViewPager, swipeRefreshLayout)
                    }

                    CCAndroidLog.d(context, TAG, "Refresh Called")
                    activity!!.refresh()
                }
            }

            overlayBackgroundLayout = view.findViewById<View>(R.id.transparent_background_layout) as RelativeLayout
            overlayBackgroundLayout?.setOnClickListener { hideOverlayBackground() }

            dropdownListview = view.findViewById<View>(R.id.dropdown_list) as ListView

            // When the activity reports a notification and no camera refresh or camera change is
            // already in progress, a model refresh is started here.
            if (activity.getNotification() && !this.model!!.isCameraModelRefreshing && !this.cameraModel!!.isProcessingChange) {
                this.model!!.refresh()
            }

            // Notification Center
            slideupLayoutTable = view.findViewById<View>(R.id.view_slide_up_table) as GridView
            notificationsList = ArrayList()
            notificationCenterTitle = view.findViewById<View>(R.id.notification_center_title) as TextView
            dismissAllLayout = view.findViewById<View>(R.id.dismiss_all_tab) as RelativeLayout
            notificationCenterTitleBar = view.findViewById<View>(R.id.notification_center_title_tab_bar) as RelativeLayout
            slideupLayout = view.findViewById<View>(R.id.view_slide_up) as LinearLayout

            val vto: ViewTreeObserver = slideupLayout!!.viewTreeObserver
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (this@CamerasFragment.slideupLayout != null && this@CamerasFragment.camerasLayout != null) {
                        val observer = slideupLayout!!.viewTreeObserver
                        val rootParams = slideupLayout!!.layoutParams as RelativeLayout.LayoutParams
                        // Rests the panel so only its title bar shows at the bottom: a 1200 px
                        // page with a 100 px bar gives a top margin of 1100.
                        rootParams.topMargin = camerasLayout!!.height - notificationCenterTitleBar!!.height
                        slideupLayout!!.layoutParams = rootParams
                        observer.removeOnGlobalLayoutListener(this)
                    }
                }
            })

            this.togglePeriodSelection(this.togglePeriodSelection)
            // Returns at once here because mosaicMargin is still -1; the layout listener above
            // makes the real call.
            this.onBookRefreshed(viewPager as CCSingleFingerViewPager, swipeRefreshLayout)
        }
        Log.e("refresh=>","didLoad")
    }

    /**
     * Both branches fade in on first creation, report the page to the activity and turn on touch.
     * The grouping branch also hides the empty layout that showHideNoCameraLayout just showed for
     * the emptied list, and then shows the dialog.
     */
    override fun viewDidAppear(
        viewPager: ViewPager?,
        indexPath: CCIndexPath,
        entry: Any?,
        initialCreation: Boolean
    ){
        val activity: CamerasActivity? = getActivity() as CamerasActivity?
        showHideNoCameraLayout()

        if(this.showGroupingStatus){
            noCamerasLayout!!.visibility = View.GONE
            this.noCamerasAddCameraButton!!.isEnabled = false
            this.hideRefreshSpinner("","")

            if (activity != null) {
                if (initialCreation) {
                    this.onDoFade(getView())
                }
                activity.onPageSelected(indexPath.row)
            }

            this.enableTouch = true
            if(this.gridView?.layoutManager != null){
                val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? = (this.gridView?.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
                layoutManager?.enableTouch(this.enableTouch)
            }
            showGroupingDialog()
        }
        else{
            if (activity != null) {
                if (initialCreation) {
                    this.onDoFade(getView())
                }
                activity.onPageSelected(indexPath.row)
            }

            this.enableTouch = true
            if(this.gridView?.layoutManager != null){
                val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? = (this.gridView?.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
                layoutManager?.enableTouch(this.enableTouch)
            }
        }

        Log.e("refresh=>","didAppear==>"+cameraList.size)
    }

    /**
     * Touch is turned off so a page that is off screen does not react to gestures passed to its
     * layout manager.
     */
    override fun viewDidDisappear(viewPager: ViewPager?, indexPath: CCIndexPath, entry: Any?) {
        this.enableTouch = false
        if(this.gridView?.layoutManager != null){
            val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? = (this.gridView?.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
            layoutManager?.enableTouch(this.enableTouch)
        }
    }

    /**
     * Clears mHasMediaLoaded so the first media update after this refresh re-applies the period
     * selection.
     */
    override fun onRefreshStart() {
        this.mHasMediaLoaded = false
        this.gridView?.let {
            if (it.layoutManager != null) {
                val layoutManager = it.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?
                layoutManager?.onRefreshStart()
            }
        }
    }

    override fun onRefreshFinish() {
        Log.e("loading=>","finish")
        this.gridView?.let {
            if (it.layoutManager != null) {
                val layoutManager = it.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?
                layoutManager?.onRefreshFinished()
            }
        }
    }

    override fun onRefreshStateUpdated(subModel: Model.SubModel?) {
        modelDidUpdate()
    }

    /**
     * Single entry point for every model change; it only forwards to refreshCameras.
     */
    private fun modelDidUpdate() {
        refreshCameras()
    }


    /**
     * A 16:9 box of 720 × 405 (720 × 0.5625 = 405), used both for the cached-thumbnail lookup and
     * for the download size.
     */
    private val maxBitmapDimensions: Point
        get() {
            val maxWidth: Int = 720
            return Point(maxWidth, (maxWidth * 0.5625f).toInt())
        }

    /**
     * Three cases. When notifySuccessOnly is false and bitmap is null, the image and overlay are
     * hidden and the text uses the theme color. When notifySuccessOnly is false and a bitmap is
     * given, it is set and the text turns white. When notifySuccessOnly is true, the bitmap is
     * ignored and the existing image view is only made visible. cell must be non-null.
     */
    private fun setCameraImageOnCell(
        cell: CameraGridViewAdapter.CameraGridItemHolder?,
        bitmap: Bitmap?,
        notifySuccessOnly: Boolean
    ) {
        if (!notifySuccessOnly && bitmap == null) {
            cell!!.imageBG.visibility = View.INVISIBLE
            cell.transparentLayout.visibility = View.INVISIBLE
            cell.cameraName.setTextColor(CCColor.getColor(context,R.color.main_app_table_view_cell_title_text_color))
            cell.eventsCount.setTextColor(CCColor.getColor(context,R.color.main_app_table_view_cell_title_text_color))
            cell.cameraNoEvents.setTextColor(CCColor.getColor(context,R.color.main_app_table_view_cell_title_text_color))
        } else {
            if (!notifySuccessOnly) {
                cell!!.imageBG.setImageBitmap(bitmap)
            }
            cell!!.imageBG.visibility = View.VISIBLE
            cell.transparentLayout.visibility = View.VISIBLE
            cell.cameraName.setTextColor(Color.WHITE)
            cell.eventsCount.setTextColor(Color.WHITE)
            cell.cameraNoEvents.setTextColor(Color.WHITE)
        }
    }


    /**
     * Returns null when there is no grid, no adapter yet, or an adapter of another type.
     */
    private fun getGridAdapter(): CameraGridViewAdapter? {
        var adapter: CameraGridViewAdapter? = null
        gridView?.let{
            if (it.adapter != null) {
                if (it.adapter is CameraGridViewAdapter) {
                    adapter = it.adapter as CameraGridViewAdapter?
                }
            }
        }
        return adapter
    }


    /**
     * Filled by getNoCamerasDataObject and read by showHideNoCameraLayout; a null
     * buttonClickListener leaves the button disabled.
     */
    inner class NoCamerasDataObject {
        var message: String? = null
        var buttonTitle: String? = null
        var buttonVisible: Boolean = false
        var buttonClickListener: View.OnClickListener? = null
    }

    /**
     * The shown image comes from runnable.imageURL(), loaded by CCImageDownloadManager at 720 ×
     * 405 and posted to the cell's view so the load starts on the UI thread. A camera whose cell
     * is not bound is ignored. On error the cached thumbnail is dropped and the runnable is told;
     * on success the cell switches to its image state.
     */
    override fun onSnapshotObtained(runnable: CameraSnapshotManager.CameraSnapshotTimer?, bitmap: Bitmap?) {
        if(runnable?.snapshotId != null && runnable.imageURL() != null){
            val dim = maxBitmapDimensions
            val hash: String? = runnable.snapshotId
            val cell: CameraGridViewAdapter.CameraGridItemHolder = cameraCellForCameraHash(hash!!) ?: return
            val bg: ImageView? = cell.imageBG
            bg?.post {
                CCImageDownloadManager.getInstance().load(runnable.imageURL(), cell.imageBG, dim.x, dim.y,
                    object : CCImageDownloadManager.CCPicassoCallback {
                        override fun errorTimeout(): Long {
                            return 5
                        }

                        override fun onError(exception: Exception?, errorTimeout: Long) {
                            val cameraHash = runnable.snapshotId
                            val camera = getCameraWithCameraHash(cameraHash)
                            camera?.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL)
                            runnable.onError(exception, errorTimeout)
                        }

                        override fun onSuccess(bitmap: Bitmap) {
                            setCameraImageOnCell(cell, null, true)
                            runnable.onSuccess(bitmap)
                        }
                    })
            }
        }
    }

    /**
     * Scans indices 0 until cameraList.size, asks the layout manager for the holder at each one
     * and matches its itemView tag against the hash. A 50-camera page can take up to 50 lookups
     * per call. It returns null when there is no grid or no bound cell has that tag.
     */
    private fun cameraCellForCameraHash(cameraHash: String): CameraGridViewAdapter.CameraGridItemHolder? {
        if (this.gridView != null) {
            for (i in 0 until this.cameraList.size) {
                if (this.gridView?.layoutManager != null) {
                    val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? = (this.gridView?.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
                    val holder =  layoutManager?.getHolderAtIndex(i)
                    // The nullable type test also lets a null holder through, which is why the tag
                    // is read with safe calls.
                    if (holder is CameraGridViewAdapter.CameraGridItemHolder?) {
                        val cell = holder
                        val tag = cell?.itemView?.tag
                        if (tag == cameraHash)
                            return holder
                    }
                }
            }
        }
        return null
    }

    /**
     * When the mosaic shows a cell, the cached thumbnail (or the empty state) is drawn at once,
     * the contents are scaled to the cell's rect, and a thumbnail snapshot request is queued. Its
     * result returns through onSnapshotObtained, and onMosaicItemHide removes the request again.
     */
    override fun onMosaicItemShow(viewHolder: CCMosaic.ViewHolder, index: Int, grideItemSize: Rect) {
        if (this.gridView == null) {
            return
        }

        if (index < 0 || index >= cameraList.size)
            return

        val cameraAtCell = this.cameraList[index] ?: return

        val dim: Point = maxBitmapDimensions
        val bitmap: Bitmap? = cameraAtCell.cachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL, dim.x, dim.y)
        val holder = viewHolder as CameraGridViewAdapter.CameraGridItemHolder
        setCameraImageOnCell(holder, bitmap, false)
        onCamerasPageCell(holder, grideItemSize)

        CameraSnapshotManager.getInstance().add(cameraAtCell.cameraSettings.hash, cameraAtCell.snapshotQualityString(
            CameraSnapshotManager.SnapShotQuality.THUMBNAIL), null, null, null)
    }

    /**
     * Drops the cached thumbnail and, on the cell's UI queue, puts the cell back into its no-image
     * state. Nothing happens if the camera has no bound cell.
     */
    override fun onSnapshotRemovedBecauseOfError(runnable: CameraSnapshotManager.CameraSnapshotTimer) {
        val hash: String = runnable.snapshotId
        val cell = cameraCellForCameraHash(hash)?: return
        getCameraWithCameraHash(runnable.snapshotId)?.let {
            it.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL)
        }
        cell.imageBG.post { setCameraImageOnCell(cell, null, false) }
    }

    /**
     * Stops the snapshot request for a cell that has left the screen; out-of-range indices are
     * ignored.
     */
    override fun onMosaicItemHide(viewHolder: CCMosaic.ViewHolder, index: Int) {
        if (index < 0 || index >= cameraList.size)
            return

        val cameraAtCell = this.cameraList[index] ?: return
        CameraSnapshotManager.getInstance().remove(cameraAtCell.cameraHash())
    }

    /**
     * A camera that is being upgraded shows a busy alert. Otherwise the timeline opens with the
     * page's full hash list, the clicked index and hash, so it can page through the same cameras
     * in the same order.
     */
    override fun onMosaicItemClick(viewHolder: CCMosaic.ViewHolder, index: Int) {
        if (index < 0 || index >= cameraList.size)
            return

        val camera = this.cameraList[index]
        if (camera != null)
        {
            if (UpgradeCenterManager.getInstance().upgradeItemIsUpgrading(camera.cameraHash())) {
                val strAlertTitle = getString(R.string.upgrade_center_camera_page_camera_busy_title)
                val strAlertMsg = getString(R.string.upgrade_center_camera_page_camera_busy_description)
                showAlert(strAlertTitle, strAlertMsg, null)
            } else {
                val intent = Intent(context, TimelineActivity::class.java)
                intent.putStringArrayListExtra(this.resources.getString(R.string.key_camera_hash_array), createCameraHashList(this.cameraList))
                intent.putExtra(this.resources.getString(R.string.key_currentCamerasPageItemIndex), index)
                intent.putExtra(resources.getString(R.string.key_camera_hash), camera.cameraSettings.hash)
                startActivity(intent)
                val activity = activity
                activity!!.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout)

            }
        }
    }

    /**
     * Passes the current swipe layout to the layout manager's cleanup; it does nothing before the
     * grid exists.
     */
    fun cleanup(viewPager: CCSingleFingerViewPager?) {
        gridView?.let {
            val layoutManager: CameraGridViewAdapter.CameraGridLayoutManager? = (it.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?)
            layoutManager?.cleanup(viewPager, swipeRefreshLayout)
        }
    }

    /**
     * Searches only this page's list, with a case-sensitive exact match; it returns the first hit
     * or null.
     */
    private fun getCameraWithCameraHash(cameraHash: String?): Camera? {
        for (camera: Camera? in cameraList) {
            if (camera!!.cameraSettings.hash.equals(cameraHash, ignoreCase = false))
            {
                return camera
            }
        }
        return null
    }

    /**
     * The base cell is half the grid width less the margin (integer division), at 16:9. The scale
     * averages the width and height ratios: with a 1080 px grid and margin 0 the base is 540 ×
     * 303.75, so a 1080 × 608 rect scales about 2.0.
     */
    private fun onCamerasPageCell(cell: CameraGridViewAdapter.CameraGridItemHolder, cellRect: Rect) {
        val galleryCellWidth: Float = ((gridView!!.width - mosaicMargin) / 2).toFloat()
        cell.graphView.alpha = 1.0f
        cell.eventsCount.alpha = 1.0f
        cell.cameraName.alpha = 1.0f
        cell.cameraNoEvents.alpha = 1.0f
        cell.noPreviewAvailable.alpha = 1.0f

        // We will scale the overall cell by this percent
        val scalePercent: Float = 0.5f * (cellRect.width() / galleryCellWidth + cellRect.height() / (galleryCellWidth * 0.5625f))
        //resize cells in gallery view
        resizeCellContents(cell, scalePercent)
    }

    /**
     * Pivots keep each element in its corner while it scales: the name at top-left, the event
     * count at bottom-right and the warning at top-right. The graph is capped at 1.0 so it never
     * grows past its natural size.
     */
    private fun resizeCellContents(cell: CameraGridViewAdapter.CameraGridItemHolder?, scale: Float) {
        if (cell == null) {
            return
        }
        val scalePercent: Float = scale


        cell.cameraName.pivotX = 0f
        cell.cameraName.pivotY = 0f
        cell.cameraName.scaleX = scalePercent
        cell.cameraName.scaleY = scalePercent
        cell.noPreviewAvailable.scaleX = scalePercent
        cell.noPreviewAvailable.scaleY = scalePercent
        cell.graphView.scaleX = Math.min(scalePercent, 1.0f)
        cell.graphView.scaleY = Math.min(scalePercent, 1.0f)
        cell.eventsCount.pivotX = cell.eventsCount.width.toFloat()
        cell.eventsCount.pivotY = cell.eventsCount.height.toFloat()
        cell.eventsCount.scaleX = scalePercent
        cell.eventsCount.scaleY = scalePercent
        cell.cameraNoEvents.scaleX = scalePercent
        cell.cameraNoEvents.scaleY = scalePercent
        cell.chcFailWarningLayout.pivotX = cell.chcFailWarningLayout.width.toFloat()
        cell.chcFailWarningLayout.pivotY = 0f
        cell.chcFailWarningLayout.scaleX = scalePercent
        cell.chcFailWarningLayout.scaleY = scalePercent
    }

    /**
     * Does nothing until the margin is measured and a page object exists. The first call builds
     * the layout manager (weak references, 5 visible columns) and an adapter sharing cameraList.
     * Later calls clean up the old layout, rebind the list and page, and notify the adapter. Both
     * paths then refresh the cameras.
     */
    fun onBookRefreshed(viewPager: CCSingleFingerViewPager?, sliderLayout: CCSingleFingerSwipeRefreshLayout?) {
        if (mosaicMargin >= 0) {
            (pageObject() as CamerasActivity.CamerasPage?)?.let {
                if (gridView!!.layoutManager == null) {
                    activity?.let { activity ->
                        val vpReference: WeakReference<CCSingleFingerViewPager?> = WeakReference(
                            viewPager!!
                        )
                        val layoutReference: WeakReference<CCSingleFingerSwipeRefreshLayout?> = WeakReference(
                            sliderLayout!!
                        )
                        val grid: WeakReference<RecyclerView> = WeakReference(gridView!!)
                        val a: WeakReference<CCFragmentActivity?> = WeakReference(activity as CCFragmentActivity)
                        val numVisibleColumns: Int = 5
                        val layoutManager = CameraGridViewAdapter.CameraGridLayoutManager(
                            vpReference, layoutReference, a, grid, this,
                            numVisibleColumns, mosaicMargin, it
                        )
                        layoutManager.enableTouch(this.enableTouch)
                        val thiz: WeakReference<CamerasFragment?> = WeakReference(this)
                        val adapter: CameraGridViewAdapter = CameraGridViewAdapter(
                            layoutManager, thiz,
                            cameraList, this.model!!.mediaModel
                        )
                        gridView!!.layoutManager = layoutManager
                        gridView!!.adapter = adapter
                    }
                } else {
                    // Flush the previous layout
                    val previousLayoutManager = gridView!!.layoutManager as CameraGridViewAdapter.CameraGridLayoutManager?;
                    previousLayoutManager?.cleanup(viewPager, sliderLayout)
                    // Then refresh data through adapter
                    val adapter: CameraGridViewAdapter = gridView!!.adapter as CameraGridViewAdapter
                    adapter.cameraList = cameraList

                    previousLayoutManager!!.camerasPage = it
                    gridView!!.adapter!!.notifyDataSetChanged();

                }
                refreshCameras()
            }
        }
    }

    /**
     * Fits a full-width 16:9 thumbnail into the layout's height and returns how much width must be
     * given up. For 1920 × 800: thumbnail height 1080, ratio 0.7407, 1422 px used, margin 498. For
     * 1080 × 1800 the ratio caps at 1, so the margin is 0. Without an activity or layout it
     * returns 0.
     */
    private fun calculateSwipeMargin(layout: SwipeRefreshLayout?): Int {
        var margin: Int = 0
        if (this.activity != null && layout != null) {
            val width: Int = layout.measuredWidth
            val height: Int = layout.height
            val aspectRatio: Float = 0.5625f
            val thumbnailHeight: Int = (width * aspectRatio).toInt()
            val widthPercent: Float = Math.min(height.toFloat() / thumbnailHeight, 1f)
            margin = width - (width * widthPercent).toInt()
        }
        return margin
    }

    /**
     * The first update after a pause or refresh start applies the activity's period selection;
     * later ones reschedule the latest-media timer.
     */
    override fun onMediaModelUpdate() {
        modelDidUpdate()
        if (this.mHasMediaLoaded) {
            startTimelineAutoRefresh()
        } else {
            this.mHasMediaLoaded = true
            this.togglePeriodSelection(this.togglePeriodSelection)
        }
    }

    /**
     * Even on error the grid is redrawn and the timer rescheduled, so a failed load is retried at
     * the next interval.
     */
    override fun onMediaModelError(responseCode: ResponseCode) {
        modelDidUpdate()
        startTimelineAutoRefresh()

    }

    override fun onCameraModelUpdate() {
        val cameraModel: CameraModel? = this.model?.cameraModel
        cameraModel?.let {
            it.cameraList?.let {list ->
                val cmSize: Int = list.size
            }
        }
        modelDidUpdate()
    }

    /**
     * The grid is refreshed before the response code is checked; SUCCESS shows no toast, and any
     * other code shows its label.
     */
    override fun onCameraModelError(responseCode: ResponseCode) {
        modelDidUpdate()
        if (responseCode == ResponseCode.SUCCESS) {
            return
        }
        Toast.makeText(activity, responseCode.getLabel(activity), Toast.LENGTH_LONG).show()
    }

    override fun onUserModelUpdate() {
        modelDidUpdate()
    }

    /**
     * The period index stored by the activity, or 0 when there is no activity;
     * togglePeriodSelection(Int) below is a separate function that takes it.
     */
    private val togglePeriodSelection: Int
        get() {
            val activity: CamerasActivity? = activity as CamerasActivity?
            return activity?.getTogglePeriodSelection() ?: 0
        }

    /**
     * The page's first label id, or null for a page without labels. It is used as the sort key in
     * updateCameraList.
     */
    fun groupIdForSave(): String? {
        val camPage: CamerasActivity.CamerasPage? = pageObject() as? CamerasActivity.CamerasPage
        return if(camPage == null || camPage.cameraLabelIds.isEmpty()){
            null
        } else{
            camPage.cameraLabelIds.first()
        }
    }

    /**
     * Returns the flag set by togglePeriodSelection: true for an index outside 0..3.
     */
    fun shouldHideCellTimeline(): Boolean {
        return this.mHidePeriodSelection
    }

    private fun hideNotificationCenter() {
        slideupLayout!!.setVisibility(View.INVISIBLE)
        shouldSlideUpNotificationCenter = true
    }

    /**
     * Titles the panel with the count and a singular or plural word, gives it a new adapter over
     * notificationsList, and sets the dismiss-all and slide actions. Because setOnClickListener
     * replaces the previous listener, calling this again does not stack handlers.
     */
    private fun showNotificationCenter(){
        // title
        if (notificationCenterTitle != null) {
            var text: String = resources.getString(R.string.Notification_Center_title_plural)
            if (notificationsList!!.size == 1) {
                text = resources.getString(R.string.Notification_Center_title_single)
            }

            notificationCenterTitle!!.text = String.format(getString(R.string.notification_center_title), notificationsList!!.size.toString(), text)
        }

        val adapter = NotificationCenterArrayAdapter(context, notificationsList, notificationCenterTitle)
        if (slideupLayout != null) {
            slideupLayoutTable!!.adapter = adapter
        }

        // Removes only the notifications marked dismissable, then tells the adapter the list has
        // changed.
        dismissAllLayout?.setOnClickListener {
            val list = notificationsList
            if (list != null) {
                // walk backwards so removals do not shift the unvisited entries
                var i = list.size - 1
                while (i >= 0) {
                    val noti: CCCustomNotification = list[i]
                    if (noti.dismissable) {
                        list.remove(noti)
                    }
                    i--
                }
                adapter.notifyDataSetChanged()
            }
        }
        // A collapsed panel slides from its resting margin to 0, and an expanded one slides back,
        // over 500 ms; the flag flips after each tap.
        notificationCenterTitleBar?.setOnClickListener {
            val from: Int
            val to: Int
            if (shouldSlideUpNotificationCenter) {
                from = camerasLayout!!.height - notificationCenterTitleBar!!.height
                to = 0
            } else {
                from = 0
                to = camerasLayout!!.height - notificationCenterTitleBar!!.height
            }
            CCUtils.slideAnimate(from, to, slideupLayout!!, 500)
            shouldSlideUpNotificationCenter = !shouldSlideUpNotificationCenter
        }

        slideupLayout?.setVisibility(View.VISIBLE)
    }

    /**
     * A null or empty zone leaves the default unchanged. A non-empty id is applied process-wide,
     * and Java's TimeZone.getTimeZone falls back to GMT for an id it does not recognise.
     */
    private fun setUserSelectedTimeZone() {
        val pickedTimeZone: String? = this.model?.userModel?.user?.timezone
        if (pickedTimeZone != null && pickedTimeZone.isNotEmpty()) {
            TimeZone.setDefault(TimeZone.getTimeZone(pickedTimeZone))
        }
    }

    override fun onCameraDeleted(responseCode: ResponseCode) {
        modelDidUpdate()
    }

    override fun onMediaDeleted(responseCode: ResponseCode) {
        modelDidUpdate()
        startTimelineAutoRefresh()
    }

    /**
     * Does nothing until the activity reports its data as loaded. The list is rebuilt before the
     * adapter is notified because the adapter reads that same list.
     */
    fun refreshCameras() {
        val activity: CamerasActivity? = activity as CamerasActivity?

        if (activity == null || !activity.dataLoaded()) {
            return
        }

        this.updateCameraList()
        this.reloadCameras()
    }

    /**
     * A non-empty page shows the grid and rechecks notifications. An empty page shows the
     * no-cameras message and button from getNoCamerasDataObject; when that returns null, the views
     * are left as they are.
     */
    fun showHideNoCameraLayout() {
        val size: Int = this.cameraList.size
        if (size > 0 ) {
            gridView!!.visibility = View.VISIBLE
            gridView!!.isEnabled = true
            noCamerasLayout!!.visibility = View.GONE
            noCamerasAddCameraButton!!.isEnabled = false
            checkForCameraNotifications()
        } else {
            val data = getNoCamerasDataObject()
            data?.let {
                noCamerasLayout!!.visibility = View.VISIBLE
                noCamerasAddCameraLabel?.text = it.message
                if(it.buttonClickListener!= null) {
                    noCamerasAddCameraButton!!.setOnClickListener(it.buttonClickListener)
                }
                noCamerasAddCameraButton!!.isEnabled = it.buttonClickListener!= null

                noCamerasAddCameraButton!!.text = it.buttonTitle
                noCamerasAddCameraButton!!.visibility = if (it.buttonVisible) View.VISIBLE else View.GONE

                gridView!!.visibility = View.GONE
                gridView!!.isEnabled = false
            }
        }
    }

    /**
     * Rebuilds the list from scratch, one security notification per camera that needs a
     * credentials update, so repeated calls never duplicate entries. It then shows the panel if
     * any exist and hides it otherwise. It needs viewDidLoad to have created the list.
     */
    private fun checkForCameraNotifications() {
        var noti: CCCustomNotification
        val list: ArrayList<CCCustomNotification>? = notificationsList
        list!!.clear()
        for (camera: Camera? in cameraList) {
            if (camera!!.cameraSettings.requiresCredentialsUpdate()) {
                noti = CCCustomNotification()
                noti.title = String.format(resources.getString(R.string.Notification_Center_security_alert_format), camera.cameraSettings.name)
                noti.messageBody = java.lang.String.format(resources.getString(R.string.Notification_Center_security_alert_message), resources.getString(R.string.app_name))
                list.add(noti)
            }
        }
        if (list.size > 0) {
            this.showNotificationCenter()
        } else {
            this.hideNotificationCenter()
        }
    }

    /**
     * Keeps a camera if at least one of its labels matches a label the user may access. For labels
     * [A, B] with access to B, the camera is added once, because the contains check and break stop
     * duplicates. Cameras with null labels are dropped.
     */
    private fun filterOutForSubUser(cameras: CameraList): CameraList {
        val newCams = CameraList()
        val user = model!!.userModel.user
        val libraryAccess: List<CameraLabel> = user.cameraLabels
        for (cam in cameras) {
            val camLib = cam.cameraSettings.cameraLabels
            if (camLib != null) {
                for (libId in camLib) {
                    if (!newCams.contains(cam)) {
                        for (aCl in libraryAccess) {
                            if (aCl.labelId == libId) {
                                newCams.add(cam)
                                break
                            }
                        }
                    }
                }
            }
        }
        return newCams
    }

    /**
     * Schedules the periodic refresh of the latest media; the request is made again
     * once five minutes have passed since the last one.
     */
    private fun startTimelineAutoRefresh() {
        if (this.mediaRefreshRunnable == null) {
            // The runnable calls this same method, so every run reschedules itself. Removing any
            // pending run first keeps at most one check queued when several callbacks restart the
            // timer.
            this.mediaRefreshRunnable = Runnable { startTimelineAutoRefresh() }
        } else {
            this.mediaRefreshHandler.removeCallbacks(this.mediaRefreshRunnable!!)
        }

        // The pending run is already cancelled here, so without a model the timer simply stops.
        if (this.model == null) {
            return
        }

        val currentDate = Date()
        val now: Long = currentDate.time
        val refreshTime: Long = REFRESH_LATEST_MEDIA_WAIT_MS // every 5 minutes

        // if a request has not been made in the past five minutes, make that request
        val interval: Long = now - model!!.mediaModel.lastRequestForLatestMedia().time
        if (interval >= refreshTime) {
            // Get latest media
            Log.d("CamerasFragment", "startTimelineAutoRefresh: ")
            model!!.mediaModel.loadLatestMedia(null, null)
        }

        // set a delay in the future for another time to check again
        mediaRefreshHandler.postDelayed(mediaRefreshRunnable!!, if (interval >= refreshTime) refreshTime else refreshTime - interval)
    }

    /**
     * Redraws the grid from the shared list if the adapter exists, then updates the system-off
     * notice.
     */
    private fun reloadCameras() {
        val gridAdapter = getGridAdapter()
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged()
        }
        updateNoticeLayout()
    }

    private fun updateNoticeLayout() {
        if (this.camerasOffNoticeLayout == null) {
            return
        }

        var noticeLayoutVisibilty: Int = View.GONE

        // The system status is part of the user data, so it is only checked once that data is loaded
        if (this.model!!.userModel.isUserDataLoaded) {
            if (model!!.userModel.user.systemStatus != Enums.Status.ENABLED) {
                noticeLayoutVisibilty = View.VISIBLE
            } else {
                noticeLayoutVisibilty = View.GONE
            }
        }
        camerasOffNoticeLayout!!.visibility = noticeLayoutVisibilty
    }

    /**
     * The dialog cannot be cancelled, so its one button is the only way out, and that button asks
     * the activity to choose a page. Any earlier dialog is dismissed first so they do not stack.
     */
    private fun showGroupingDialog(){
        this.alertDialog?.dismiss()

        val activity = activity as CamerasActivity?
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("")
        builder.setMessage(R.string.camera_grouping_text)
        builder.setPositiveButton(R.string.select_group_text) { dialog, _ ->
            activity?.choosePageSelected()
            dialog.dismiss()
        }
        this.alertDialog = builder.create()
        this.alertDialog?.setCancelable(false)
        this.alertDialog?.show()
    }

    /**
     * Tapping the overlay hides both the overlay and the dropdown list, but only when both views
     * were found.
     */
    private fun hideOverlayBackground()
    {
        if(this.overlayBackgroundLayout != null && this.dropdownListview != null)
        {
            this.overlayBackgroundLayout?.visibility = View.GONE
            this.dropdownListview?.visibility = View.GONE
        }
    }


    /**
     * Applies the selected period: loads the media of that range, or hides the period selection
     * when the index is out of range.
     */
    fun togglePeriodSelection(togglePeriodSelect: Int) {
        // Indices 0..3 select an entry of the hours array. Any other index hides the period
        // selection and only refreshes the cameras, with no media load.
        if (togglePeriodSelect < 0 || togglePeriodSelect > 3) {
            this.mHidePeriodSelection = true

            this.refreshCameras()
            return

        } else {
            this.mHidePeriodSelection = false
        }

        val durationRange: IntArray = resources.getIntArray(R.array.cameras_period_selector_values_hours)
        // Hours are converted to seconds. If the entry at the index were 24, this gives 86400 s,
        // so lastTime below is now minus 86,400,000 ms.
        val periodLengthInSeconds: Long = durationRange[togglePeriodSelect] * 60L * 60L // time difference of period

        // create a date from seconds since now
        val gridAdapter = getGridAdapter()
        // The adapter gets the new period before the model is asked for media in the same window.
        if (gridAdapter != null) {
            gridAdapter.updateTimePeriod(periodLengthInSeconds)
        }


        val currentDate: Date = Date()

        val curTime: Long = currentDate.time
        val lastTime: Long = curTime - periodLengthInSeconds * 1000

        if (this.model == null) return

        // tell the model to fetch the same media range
        this.model!!.mediaModel.loadMediaInRange(lastTime, curTime, null, null)
    }

    /**
     * The view is made invisible at once and then animated to full opacity over 500 ms from a
     * callback. The weak reference keeps that callback from holding the view alive.
     */
    private fun onDoFade(view: View?) {
        if (view != null) {
            view.alpha = 0f
            val viewWeakActivity: WeakReference<View> = WeakReference(view)

            CCUtils.runOnUIThread(object : CCUtils.RunOnThreadCallback {
                override fun run() {
                    val v: View? = viewWeakActivity.get()
                    if (v != null) {
                        CCUtils.animateAlpha(v, 500, 1f, null)
                    }
                }
            }, 0)
        }
    }

    /**
     * Hashes follow cameraList order, so the index passed with a click points to the clicked
     * camera in this list.
     */
    private fun createCameraHashList(cameraList: CameraList): ArrayList<String> {
        val pagesHashes = java.util.ArrayList<String>()
        for (camera in cameraList) {
            pagesHashes.add(camera.cameraHash())
        }
        return pagesHashes
    }

}
