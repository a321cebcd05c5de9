/*
 * Runs the cameras screen as a swipeable pager. The first page shows all cameras, and each camera
 * label of the current user gets its own page after it, each backed by a CamerasFragment. Startup
 * in initView asks for notification permission, observes the user-permission LiveData, resets and
 * refreshes the user model, then fetches the user id over the network and from that the ACL. Model
 * refresh callbacks drive the screen: onRefreshStart tears the fragments down and shows a spinner,
 * and onRefreshFinish rebuilds the pager through refreshBook once dataLoaded() holds. Per-page
 * choices (current page, layout, label filter, timeline period, help shown) are stored in
 * CCUserDefaults, often under a key suffixed with "_" plus the page id.
 */
package com.fenvotor.android.controller.activity.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.text.AppHelpers
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.fenvotor.android.FenvotorApplication
import com.fenvotor.android.adapter.CCAdapterSection
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCFragmentStatePageAdapter
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCStatePageAdapterFragment
import com.fenvotor.android.controller.activity.MainAppBaseActivity
import com.fenvotor.android.controller.activity.adapter.MultiSelectableStringArrayAdapter
import com.fenvotor.android.controller.activity.camera.adapter.CameraGridViewAdapter.CameraGridLayoutManager.CamerasViewType
import com.fenvotor.android.controller.activity.settings.CameraGroupListActivity
import com.fenvotor.android.controller.activity.timeline.TimelineActivity
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.controller.activity.viewmodel.UserPermissionViewModel
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.retrofit.RetrofitClient
import com.fenvotor.android.utilities.CCColor
import com.fenvotor.android.utilities.CCReviewAppUtil
import com.fenvotor.android.utilities.CCUserDefaults
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.view.CCModalSearchView
import com.fenvotor.android.view.CCSingleFingerViewPager
import com.fenvotor.android.view.camera.page.CCCamerasPagePinchViewTutorial
import com.joanzapata.iconify.widget.IconTextView
import java.lang.ref.WeakReference
import okhttp3.ResponseBody
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CamerasActivity : MainAppBaseActivity(), MultiSelectableStringArrayAdapter.MultiSelectableStringArrayAdapterListener,
    Model.AuthenticationFailureListener, UserModel.RefreshNewUserPermission {

    /**
     * Log tag used by observeViewModelEvent and by the user-id request callback.
     */
    private var tag: String = TAG
    private var mPager: CCSingleFingerViewPager? = null
    private var mPagerAdapter: CamerasPageAdapter? = null
    private var menuItemMoreOptions: SubMenu? = null
    private var menuItemMoreOptionsAddCamera: MenuItem? = null
    private var menuItemMoreOptionsChangeTimelineFreq: SubMenu? = null
    private var menuItemMoreOptionsChangeTimelineFreqOff: MenuItem? = null
    private var menuItemMoreOptionsChangeTimelineFreq1Hour: MenuItem? = null
    private var menuItemMoreOptionsChangeTimelineFreq6Hours: MenuItem? = null
    private var menuItemMoreOptionsChangeTimelineFreq24Hours: MenuItem? = null
    private var menuItemMoreOptionsChangeTimelineFreq48Hours: MenuItem? = null
    private var menuItemMoreOptionsHelp: MenuItem? = null
    /**
     * Read from the intent extra in initView. While true, onRefreshStateUpdated ignores updates,
     * and onRefreshFinish opens the timeline for the camera hash carried by the intent, then
     * clears it.
     */
    internal var notification: Boolean = false
    /**
     * Makes the completion branch of onRefreshFinish run once per refresh cycle. It is reset in
     * onRefreshStart, and in onResume when a refresh is already running.
     */
    private var notifiedRefresh: Boolean = false
    /**
     * onCreateOptionsMenu runs again after every invalidateOptionsMenu, so this flag keeps the
     * 64-pixel shift of the group selector from adding up on each rebuild.
     */
    private var setOffset: Boolean = false
    /**
     * Set to true only for the duration of the refreshBook call inside onRefreshFinish.
     */
    private var showHideSpinner: Boolean = false
    /**
     * Resolved lazily through Koin. observViewModel observes its permission LiveData, and
     * callAclApi asks it for the ACL.
     */
    val userPermissionViewModel: UserPermissionViewModel by viewModel()
    val userGroupViewModel: UserGroupViewModel by viewModel()
    /**
     * Request code sent with the POST_NOTIFICATIONS permission request in
     * checkForPostNotificationPermission.
     */
    val POST_NOTI_CODE = 99

    /**
     * The values are stored indexes, not hours: OFF is -1 and the 1, 6, 24 and 48 hour choices are
     * 0 to 3. These integers are what setTogglePeriodSelection persists and
     * getTogglePeriodSelectionMenuItem compares. The companion's default index is
     * TIMELINE_FREQ_1_HRS, which is 0.
     */
    enum class PeriodSelectionId constructor(val value: Int) {

        TIMELINE_FREQ_OFF(-1),
        TIMELINE_FREQ_1_HRS(0 /*1*/),
        TIMELINE_FREQ_6_HRS(1 /*6*/),
        TIMELINE_FREQ_24_HRS(2 /*24*/),
        TIMELINE_FREQ_48_HRS(3 /*48*/);

    }

    private fun getAppName(): String {
        return AppHelpers.getResources().getString(R.string.app_name);
    }

    /**
     * Recursive, depth-first walk that returns only leaf views, so ViewGroups themselves are never
     * in the result. Example: a layout holding a TextView and a FrameLayout that wraps an
     * ImageView yields [TextView, ImageView].
     */
    override fun getAllChildren(vg: ViewGroup): List<View> {
        val allViews = ArrayList<View>()
        for (i in 0 until vg.childCount) {
            val v = vg.getChildAt(i)
            if (v is ViewGroup) {
                allViews.addAll(getAllChildren(v))
            } else {
                allViews.add(v)
            }
        }
        return allViews
    }

    /**
     * Highlights the entry of the stored timeline period. If any leaf TextView under the container
     * shows the same title as the menu item for the stored period, the selected dropdown color is
     * returned; otherwise the base color is kept. The container must be non-null whenever such a
     * menu item exists, because it is force-unwrapped.
     */
    override fun getMenuTextColor(container: ViewGroup?): Int {
        var color = super.getMenuTextColor(container)
        if (getTogglePeriodSelectionMenuItem() != null) {
            var items = getAllChildren(container!!)
            for (v in items) {
                if (v is TextView) {
                    if (v.getText() == getTogglePeriodSelectionMenuItem()!!.getTitle()) {
                        color = CCColor.getColor(
                            this,
                            R.color.main_app_dropdown_text_selected
                        )
                        break
                    }
                }
            }
        }
        return color;
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_screen_slide
    }

    override fun getCurrentCellType(): MainAppBaseActivity.SideMenuCellType {
        return MainAppBaseActivity.SideMenuCellType.SideMenuCellType_Cameras
    }

    override fun hideSpinnerOnPause(): Boolean {
        return false
    }


    /**
     * The order matters. The event list and the pager reference are set first, then the
     * notification flag from the intent. The user model is cleared before it gets its group
     * ViewModel and is refreshed, and the permission listener is added after that. The network
     * user-id lookup runs last.
     */
    fun initView() {
        CommonMethods.eventSavedLis = ArrayList()
        mPager = findViewById(R.id.pager)
        if (actionBar != null)
            actionBar!!.title = ""
        if (intent.extras != null) {
            val extras = intent.extras
            // Bundle.getBoolean yields false when the key is absent, so a normal launch leaves
            // notification off.
            notification = extras!!.getBoolean(resources.getString(R.string.notification_received))


        }
        checkForPostNotificationPermission()
        observViewModel()
        refreshSide()
        model.userModel.clear()
        model.userModel.initUserGroupViewModel(userGroupViewModel)
        model.userModel.refresh()
        model.userModel.addNewPermissionListener(this)
        // Clears the camera-model refreshing state so that onResume does not treat a stale refresh
        // as running and goes on to call refresh().
        model.clearCameraModelRefreshing()
        getUserId_2()
    }

    /**
     * Each emission of the user-permission LiveData, bound to this activity's lifecycle, clears
     * the user-model refresh state and rebuilds the drawer items.
     */
    private fun observViewModel() {
        userPermissionViewModel.getUserPermissionLiveData()
            .observe(this) { observeViewModelEvent() }
    }

    private fun observeViewModelEvent() {
        Log.e(tag, " Observer=>")
        model.userModel.clearUserModelRefresh()
        refreshDrawerItems()
    }

    /**
     * True only when user data has loaded, a schedule model exists and is either enabled or
     * loaded, and the inherited cameratypeList flag is set. It decides whether the Add Camera menu
     * item is enabled.
     */
    fun isAddCameraEnabled(): Boolean {
        val isUserDataLoaded = userDataLoaded
        return isUserDataLoaded && model != null && model.scheduleModel != null &&
                (model.scheduleModel.isScheduleModelEnabled || scheduleDataLoaded) && cameratypeList
    }

    override fun onAuthenticationFailure() {
        authenticationFailureLogout()
    }

    /**
     * Maps the stored period index to its menu item, for example a stored 2 gives the 24-hour
     * item. It returns null for any other stored value, and before the menu has been built because
     * the fields are still null then.
     */
    private fun getTogglePeriodSelectionMenuItem(): MenuItem? {
        val togglePeriodSelection = getTogglePeriodSelection()
        if (togglePeriodSelection == PeriodSelectionId.TIMELINE_FREQ_OFF.value) {
            return menuItemMoreOptionsChangeTimelineFreqOff
        } else if (togglePeriodSelection == PeriodSelectionId.TIMELINE_FREQ_1_HRS.value) {
            return menuItemMoreOptionsChangeTimelineFreq1Hour
        } else if (togglePeriodSelection == PeriodSelectionId.TIMELINE_FREQ_6_HRS.value) {
            return menuItemMoreOptionsChangeTimelineFreq6Hours
        } else if (togglePeriodSelection == PeriodSelectionId.TIMELINE_FREQ_24_HRS.value) {
            return menuItemMoreOptionsChangeTimelineFreq24Hours
        } else if (togglePeriodSelection == PeriodSelectionId.TIMELINE_FREQ_48_HRS.value) {
            return menuItemMoreOptionsChangeTimelineFreq48Hours
        } else {
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All setup happens in initView, after the base onCreate has run.
        initView()

    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        actionBar?.let {
            actionBar!!.customView.findViewById<View>(R.id.right_button)!!.visibility = View.GONE
            actionBar!!.customView.findViewById<View>(R.id.right_button_2)!!.visibility = View.GONE
            val groupSelectorContainer =
                actionBar!!.customView.findViewById<ConstraintLayout>(R.id.groupSelectorContainer)
            if (groupSelectorContainer != null) {
                if (!setOffset) {
                    groupSelectorContainer.x = groupSelectorContainer.x + 64
                    setOffset = true
                }

                // A tap on the header opens the page selector, or the label editor when only one
                // page exists; see choosePageSelected.
                groupSelectorContainer.setOnClickListener { choosePageSelected() }

                val titleTextView = actionBar!!.customView.findViewById<TextView>(R.id.title)!!
                val iconImageSelector =
                    actionBar!!.customView.findViewById<IconTextView>(R.id.groupSelectorIcon)!!

                titleTextView.setTextColor(getResources().getColor(R.color.time_line_black_color))


                // The title is resolved from the persisted page id. A stored id that matches no
                // current label gives null, and the title is then blanked.
                val cameraLabel: CameraLabel? = cameraLabelForGroupId(
                    getCurrentPage()
                )
                if (cameraLabel != null) {

                    // Caps the title width at the page-selector width minus the icon width.
                    // Example: a 1080-pixel screen at density 3 gives 1080 - 300 = 780, minus 132,
                    // so 648 pixels.
                    titleTextView.setMaxWidth(getSizeForPageSelector() - getSizeSelectorIconSize())
                    titleTextView.setText(cameraLabel.labelName)

                    // The selector chevron is shown only when the user's capability says camera
                    // labels are supported.
                    iconImageSelector.visibility =
                        if (labelsSupported()) View.VISIBLE else View.GONE

                    setTintOfChoosePage(R.color.navigation_bar_text_tint_color)
                    setAlphaOfChoosePage()

                } else {
                    titleTextView.setText("")
                }
            }
        }

        val inflater = menuInflater
        inflater.inflate(R.menu.empty_menu, menu)

        val res = resources
        // The more-options submenu holds Add Camera, the timeline-frequency submenu and Help, each
        // identified by a companion menu id that onOptionsItemSelected matches.
        menuItemMoreOptions = CCUtils.createSubMenu(this, res, menu, 0,
            MENU_ITEM_ID_MORE_OPTIONS, 0,
            R.string.emptyString,
            R.string.MORE_OPTIONS_FA_ICON,
            R.string.MORE_OPTIONS_IMAGE_NAME
        )

        if (menuItemMoreOptions != null) {
            menuItemMoreOptionsAddCamera = CCUtils.createMenuItem(this, res, menuItemMoreOptions!!, 0,
                MENU_ITEM_ID_MORE_OPTIONS_ADD_CAMERA, 0,
                R.string.action_add_camera,
                R.string.APP_MENU_ADD_CAMERA_FA_ICON,
                R.string.APP_MENU_ADD_CAMERA_IMAGE_NAME
            )

            Log.e("isAddCameraEnabled=>", "" + isAddCameraEnabled()+"=>"+userDataLoaded+"=>"+
                    (model.scheduleModel.isScheduleModelEnabled || scheduleDataLoaded)+"=>"+cameraTypesLoaded)
            // The enabled state is fixed when the menu is built. A later change in
            // isAddCameraEnabled shows up only after the next invalidateOptionsMenu.
            menuItemMoreOptionsAddCamera?.setEnabled(isAddCameraEnabled())


            menuItemMoreOptionsChangeTimelineFreq = CCUtils.createSubMenu(
                this,
                res,
                menuItemMoreOptions!!,
                0,
                MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ,
                0,
                R.string.action_change_timeline_freq,
                R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
            )

            menuItemMoreOptionsHelp = CCUtils.createMenuItem(this, res, menuItemMoreOptions!!, 0,
                MENU_ITEM_ID_MORE_OPTIONS_HELP, 0,
                R.string.action_help,
                R.string.APP_MENU_HELP,
                R.string.APP_MENU_HELP_IMAGE_NAME
            )

            if (menuItemMoreOptionsChangeTimelineFreq != null) {
                menuItemMoreOptionsChangeTimelineFreq!!.clearHeader()
                // The five period entries use ids 4 to 8, and each is mapped back to its
                // PeriodSelectionId value in onOptionsItemSelected.
                menuItemMoreOptionsChangeTimelineFreqOff = CCUtils.createMenuItem(
                    this,
                    res,
                    menuItemMoreOptionsChangeTimelineFreq!!,
                    0,
                    MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_OFF,
                    0,
                    R.string.label_cameras_period_last_off,
                    R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                    R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
                )
                menuItemMoreOptionsChangeTimelineFreqOff?.setEnabled(true)
                menuItemMoreOptionsChangeTimelineFreq1Hour = CCUtils.createMenuItem(
                    this,
                    res,
                    menuItemMoreOptionsChangeTimelineFreq!!,
                    0,
                    MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_1_HRS,
                    0,
                    R.string.label_cameras_period_last_hour,
                    R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                    R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
                )
                menuItemMoreOptionsChangeTimelineFreq1Hour?.setEnabled(true)
                menuItemMoreOptionsChangeTimelineFreq6Hours = CCUtils.createMenuItem(
                    this,
                    res,
                    menuItemMoreOptionsChangeTimelineFreq!!,
                    0,
                    MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_6_HRS,
                    0,
                    R.string.label_cameras_period_last_6_hours,
                    R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                    R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
                )
                menuItemMoreOptionsChangeTimelineFreq6Hours?.setEnabled(true)
                menuItemMoreOptionsChangeTimelineFreq24Hours = CCUtils.createMenuItem(
                    this,
                    res,
                    menuItemMoreOptionsChangeTimelineFreq!!,
                    0,
                    MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_24_HRS,
                    0,
                    R.string.label_cameras_period_last_24_hours,
                    R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                    R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
                )
                menuItemMoreOptionsChangeTimelineFreq24Hours?.setEnabled(true)
                menuItemMoreOptionsChangeTimelineFreq48Hours = CCUtils.createMenuItem(
                    this,
                    res,
                    menuItemMoreOptionsChangeTimelineFreq!!,
                    0,
                    MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_48_HRS,
                    0,
                    R.string.label_cameras_period_last_2_days,
                    R.string.APP_MENU_TIMELINE_FREQ_FA_ICON,
                    R.string.APP_MENU_TIMELINE_FREQ_IMAGE_NAME
                )
                menuItemMoreOptionsChangeTimelineFreq48Hours?.setEnabled(true)
            }

        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Clears the camera model, reloads the latest media with no filters and refreshes the cameras.
     * onRefreshFinish calls this again whenever it does not take its completion branch.
     */
    fun refresh() {
        model.cameraModel.clear()

        model.mediaModel.loadLatestMedia(null, null)

        model.refreshCameras()
    }

    /**
     * Returns true for the seven ids handled here. Any other id, including the two submenu
     * headers, goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_ID_MORE_OPTIONS_ADD_CAMERA ->
                startAddCameraActivity()
            MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_OFF ->
                setTogglePeriodSelection(PeriodSelectionId.TIMELINE_FREQ_OFF.value)
            MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_1_HRS ->
                setTogglePeriodSelection(PeriodSelectionId.TIMELINE_FREQ_1_HRS.value)
            MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_6_HRS ->
                setTogglePeriodSelection(PeriodSelectionId.TIMELINE_FREQ_6_HRS.value)
            MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_24_HRS ->
                setTogglePeriodSelection(PeriodSelectionId.TIMELINE_FREQ_24_HRS.value)
            MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_48_HRS ->
                setTogglePeriodSelection(PeriodSelectionId.TIMELINE_FREQ_48_HRS.value)
            MENU_ITEM_ID_MORE_OPTIONS_HELP ->
                showHelpDialog()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    @SuppressLint("WrongConstant")
    override fun supportedInterfaceOrientations(): Int {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onPause() {
        // Paired with the registration in onResume(fromOrientation), so authentication failures
        // are handled only between resume and pause.
        model.removeAuthenticationFailureListener(this)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        // Clears the adapter synchronously, unlike onRefreshStart, which posts the reload.
        cleanup(false)
    }

    /**
     * Resets notifiedRefresh so the coming onRefreshFinish can complete. Then it tears down the
     * fragments, with the adapter reload posted to the UI thread, and shows the loading spinner.
     */
    override fun onRefreshStart() {
        super.onRefreshStart()
        notifiedRefresh = false
        cleanup(true)
        Log.e("updateCamera=>", "onRefreshStart    " + System.currentTimeMillis())
        showRefreshSpinner(
            getResources().getString(R.string.label_loading),
            getResources().getString(R.string.label_refreshing_cameras)
        )

    }

    /**
     * Section 0 holds every page, so the pager position is the row index. The selected page id is
     * persisted, and the menu is rebuilt so the header title follows the swipe.
     */
    public fun onPageSelected(position: Int) {
        if (mPagerAdapter != null) {
            var camerasPage: CamerasPage?

            camerasPage = mPagerAdapter!!.objectAtIndexPath(
                CCIndexPath.CREATOR.indexPathForRow(
                    position,
                    0
                )
            ) as CamerasPage?
            if (camerasPage != null) {
                setCurrentPage(camerasPage)
                invalidateOptionsMenu()
            }


        }
    }

    override fun refreshOnForground(): Boolean {
        // Tells the base activity to refresh when the app returns to the foreground.
        return true
    }

    @SuppressLint("WrongConstant")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only delegates. The POST_NOTI_CODE result gets no extra handling here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * After an orientation change the pager is rebuilt from the current data. Otherwise a running
     * refresh only shows the spinner and leaves the rebuild to onRefreshFinish, while an idle
     * model gets a new refresh.
     */
    override fun onResume(fromOrientation: Boolean) {
        model.addAuthenticationFailureListener(this)
        if (fromOrientation) {
            refreshBook()
        } else {
            if (model.isRefreshing()) {
                notifiedRefresh = false
                Log.e("updateCamera=>", "onResume    " + System.currentTimeMillis())
                showRefreshSpinner(
                    getResources().getString(R.string.label_loading),
                    getResources().getString(R.string.label_refreshing_cameras)
                )
            } else {

                refresh()
            }
        }
    }

    override fun onStop(forOrientation: Boolean) {
        // Empties the adapter unless the stop comes from an orientation change, so the fragments
        // are kept across a rotation.
        if (!forOrientation) {
            if (mPagerAdapter != null) {
                mPagerAdapter!!.reload(null, mPager)
            }
        }
    }

    override fun onRefreshFinish() {
        super.onRefreshFinish()
        Log.e("updateCamera=>", "onRefreshFinish    " + System.currentTimeMillis() + "=>" + dataLoaded())
        // The else branch runs both when the data is still incomplete and when this cycle was
        // already handled. In either case it starts a new refresh.
        if (dataLoaded() && !notifiedRefresh) {
            hideRefreshSpinner(
                AppHelpers.getResources().getString(R.string.cameras_page_refresh_complete),
                AppHelpers.getResources().getString(R.string.label_refreshing_cameras),
                true, .5f
            )
            // Deep link from a notification: the timeline opens only when the hash resolves to a
            // camera in the current list. notification is cleared either way, so the link is
            // handled at most once.
            if (notification && intent.extras != null) {
                val bundle = intent.extras

                val cameraHash = bundle!!.getString(resources.getString(R.string.key_camera_hash))
                val camera = model.cameraModel.getCameraForHash(cameraHash)
                if (model.cameraModel.cameraList.contains(camera)) {
                    val timeLineIntent = Intent(this, TimelineActivity::class.java)
                    timeLineIntent.putExtra(
                        getResources().getString(R.string.key_camera_hash),
                        cameraHash
                    )
                    startActivity(timeLineIntent)
                    overridePendingTransition(
                        R.anim.push_up_in, R.anim.fadeout
                    )
                }
                notification = false
            }
            // These fragment calls reach the adapter that exists before refreshBook below replaces
            // it with a new one.
            if (mPagerAdapter != null) {
                val pageCount = mPagerAdapter!!.getCount()
                var i = 0
                while (i < pageCount) {
                    val cameraFragment =
                        mPagerAdapter!!.fragmentAtIndex(i) as CamerasFragment?
                    if (cameraFragment != null) {
                        cameraFragment.onRefreshFinish()

                    }
                    i++
                }
            }
            showHideSpinner = true
            refreshBook()
            showHideSpinner = false
            notifiedRefresh = true
        } else {
            refresh()

        }
    }

    /**
     * Pending notifications suppress updates. Camera updates are forwarded to every fragment, and
     * so are the user, add-camera XML and schedule updates that isAddCameraEnabled depends on.
     */
    override fun onRefreshStateUpdated(subModel: Model.SubModel) {
        super.onRefreshStateUpdated(subModel)
        if (notification) {
            return
        }
        if (subModel == Model.SubModel.CAMERA ||
            isAddCameraDependentOn(subModel)
        ) {
            if (mPagerAdapter != null) {
                val pageCount = mPagerAdapter!!.getCount()
                var i = 0
                while (i < pageCount) {
                    val cameraFragment =
                        mPagerAdapter!!.fragmentAtIndex(i) as CamerasFragment?
                    if (cameraFragment != null) {
                        cameraFragment.onRefreshStateUpdated(null)
                    }
                    i++
                }
            }
        }
    }

    fun getNotification(): Boolean {
        return notification
    }

    fun setNotification(notification: Boolean) {
        this.notification = notification
    }

    /**
     * Does nothing until dataLoaded() holds. Each call tears down the old fragments and builds a
     * fresh adapter from the newly built pages. The menu is rebuilt when the adapter's current
     * page is the stored one, and the start-screen dialogs come last.
     */
    private fun refreshBook() {
        Log.e("refresh==>", "book")
        if (dataLoaded()) {
            cleanup(false)
            mPagerAdapter = CamerasPageAdapter(supportFragmentManager)
            val sections = createSections(createCamerasPages())
            mPagerAdapter!!.reload(sections, mPager)

            if (mPagerAdapter!!.currentPage() != null) {

                val camerasPage = mPagerAdapter!!.currentPage() as CamerasPage?
                if (camerasPage != null) {
                    if (camerasPage.id == getCurrentPage()) {
                        invalidateOptionsMenu()
                    }

                }

            }
            doStartScreenLogic()
        }

    }

    /**
     * Posted to the UI thread. The first time, it shows the pinch-view tutorial and records that
     * help was shown. On every later call it lets the review helper decide about the rate dialog.
     */
    private fun doStartScreenLogic() {
        CCUtils.runOnUIThread(object : CCUtils.RunOnThreadCallback {
            override fun run() {
                if (!hasShownHelp()) {
                    showHelpDialog()
                    setHasShownHelp()
                } else {
                    CCReviewAppUtil.refreshRateDialog(this@CamerasActivity)
                }
            }
        })

    }

    /**
     * Asks every fragment to reload its cameras. It is called after a page's label filter changes.
     */
    private fun refreshCameras() {

        if (mPagerAdapter != null) {
            val pageCount = mPagerAdapter!!.getCount()
            var i = 0
            while (i < pageCount) {
                val cameraFragment =
                    mPagerAdapter!!.fragmentAtIndex(i) as CamerasFragment?
                if (cameraFragment != null) {
                    cameraFragment.refreshCameras()

                }
                i++
            }
        }
    }


    /**
     * Replaces the header title text with a copy tinted by the given color, and sets the selector
     * icon to the same color.
     */
    private fun setTintOfChoosePage(colorId: Int) {

        actionBar?.let {
            val titleTextView = actionBar!!.customView.findViewById<TextView>(R.id.title)
            val iconImageSelector =
                actionBar!!.customView.findViewById<IconTextView>(R.id.groupSelectorIcon)
            if (titleTextView != null) {

                titleTextView.text = CCColor.tintText(
                    this,
                    titleTextView.text, colorId
                )
            }
            if (iconImageSelector != null) {

                iconImageSelector.setTextColor(
                    CCColor.getColor(
                        this,
                        colorId
                    )
                )
            }
        }


    }

    private fun setAlphaOfChoosePage() {

        actionBar?.let {
            val titleTextView = actionBar!!.customView.findViewById<TextView>(R.id.title)
            val iconImageSelector =
                actionBar!!.customView.findViewById<IconTextView>(R.id.groupSelectorIcon)
            if (titleTextView != null) {
               titleTextView.alpha = 1F
            }
            if (iconImageSelector != null) {
                iconImageSelector.alpha = 1F
            }
        }

    }

    private fun showHelpDialog() {
        CCCamerasPagePinchViewTutorial.show(this)
    }

    /**
     * True only when labels are supported for the user and the user model reports that camera
     * labels have loaded.
     */
    private fun labelsEnabled(): Boolean {
        var ret = labelsSupported()
        if (ret) {

            ret = model.userModel.isCameraLabelsLoaded

        }
        return ret
    }

    /**
     * Checks the user's camera-labels capability against "1". It is false whenever the model, the
     * user model or the user is missing.
     */
    private fun labelsSupported(): Boolean {
        var ret = false

        if (model != null && model.userModel != null &&
            model.userModel.user != null
        ) {

            ret = model.userModel.user!!.isCapabilityMet(
                getResources().getString(R.string.json_field_camera_labels_supported),
                "1"
            )


        }

        return ret
    }

    /**
     * Label editing needs both label support and an admin or owner user.
     */
    fun canEditLabels(): Boolean {
        return labelsSupported() && isAdmin()
    }

    fun isAdmin(): Boolean {
        val isAdminPriv: Boolean
        isAdminPriv =
            model != null && model.userModel != null && model.userModel.user != null && model.userModel.user!!.isUSerAdminOrOwnerType
        return isAdminPriv
    }

    private fun getAllCamerasPageName(): String {
        return getResources().getString(R.string.all_cameras_button_title)
    }

    /**
     * Requires the camera model not to be refreshing or processing a change, and its data to be
     * loaded. When labels are supported the labels must be loaded too. Example: labels supported
     * but not yet loaded gives false, so onRefreshFinish starts another refresh.
     */
    fun dataLoaded(): Boolean {

        var ret = false

        ret =
            !model.isCameraModelRefreshing && !model.cameraModel.isProcessingChange && model.cameraModel.isCameraDataLoaded

        if (labelsSupported()) {
            ret = ret && labelsEnabled()
        }


        return ret

    }

    /**
     * Label pages follow the user's label order, and All Cameras is inserted at index 0. Example:
     * labels A and B give [All, A, B]. Each page holds the activity only through a WeakReference.
     */
    private fun createCamerasPages(): List<CamerasPage> {
        val ret = ArrayList<CamerasPage>()
        val weakThis = WeakReference<CamerasActivity>(this)
        if (labelsEnabled()) {
            for (label in model.userModel.user!!.cameraLabels) {
                val name = label.labelName
                val id = label.labelId
                ret.add(createPage(weakThis, name, id))
            }
        }
        ret.add(0, createPage(weakThis, getAllCamerasPageName(), CAMERAS_PAGE_ALL_CAMERAS_ID))

        return ret
    }

    private fun createPage(
        weakThis: WeakReference<CamerasActivity>,
        name: String,
        id: String
    ): CamerasPage {
        return CamerasPage(weakThis, name, id, getLabelsForPage(id))
    }

    /**
     * Reads the stored set of label ids for the page under "<prefix>_<page id>". The default comes
     * from defaultLabelsForPage: a label page filters by its own id, and All Cameras has an empty
     * set. Ids that no longer match a user label are dropped, and every match is copied into a new
     * CameraLabel.
     */
    private fun getLabelsForPage(id: String): Set<CameraLabel> {
        val ret = HashSet<CameraLabel>()
        val resources = getResources()
        val defaultLabels = defaultLabelsForPage(id)
        val stringLabels =
            CCUserDefaults.getObjectForKey(
                resources.getString(R.string.key_cameras_page_labels) + "_" + id,
                resources.getString(R.string.key_cameras_page_labels_value),
                defaultLabels
            ) as Set<String>
        for (labelId in stringLabels) {
            // Assumes a loaded user on the model singleton, because the user is force-unwrapped.
            val label = Model.getInstance()!!.userModel.user!!.getCameraLabelById(labelId)
            if (label != null)
                ret.add(CameraLabel(label.labelName, label.labelId))
        }
        return ret
    }

    /**
     * Persists only the label ids under the page's key, then refreshes every fragment so the new
     * filter takes effect.
     */
    private fun setLabelsForPage(camerasPageId: String, labels: Set<CameraLabel>) {
        val setOfStrings = HashSet<String>()
        for (label in labels) {
            setOfStrings.add(label.labelId)
        }

        CCUserDefaults.setObjectForKey(
            resources.getString(R.string.key_cameras_page_labels) + "_" + camerasPageId,
            resources.getString(R.string.key_cameras_page_labels_value),
            setOfStrings
        )
        refreshCameras()
    }

    /**
     * Each fragment is cleaned up against the pager before the adapter is emptied. With
     * delayonUIThread the empty reload is posted to the UI thread with a delay of 0; otherwise it
     * runs immediately.
     */
    private fun cleanup(delayonUIThread: Boolean) {
        if (mPagerAdapter != null) {
            val pageCount = mPagerAdapter!!.getCount()
            var i = 0
            while (i < pageCount) {
                val cameraFragment =
                    mPagerAdapter!!.fragmentAtIndex(i) as CamerasFragment?
                if (cameraFragment != null) {
                    cameraFragment.cleanup(mPager)
                }
                i++
            }

            if (delayonUIThread) {
                CCUtils.runOnUIThread(object : CCUtils.RunOnThreadCallback {
                    override fun run() {
                        mPagerAdapter!!.reload(null, mPager)
                    }
                }, 0)
            } else {
                mPagerAdapter!!.reload(null, mPager)
            }
        }
    }

    /**
     * A single section holds every page, which is why the other code addresses page i as row i of
     * section 0.
     */
    private fun createSections(camerasPages: List<CamerasPage>): CCAdapterSections {
        val ret = CCAdapterSections()
        val sect = CCAdapterSection()
        sect.addEntries(camerasPages)
        ret.add(sect)
        return ret
    }

    /**
     * Every row gets a fresh CamerasFragment. Page data is not passed in here and is read back
     * through objectAtIndexPath.
     */
    inner class CamerasPageAdapter(fm: FragmentManager) :
        CCFragmentStatePageAdapter(fm) {


        override fun fragmentForRowAtIndexPath(
            viewPager: ViewPager?,
            indexPath: CCIndexPath
        ): CCStatePageAdapterFragment? {

            val ret = CamerasFragment.create()
            return ret

        }

        /**
         * Linear scan that returns the first page whose id matches, or -1 when none does.
         */
        fun getPageIndexWithId(id: String): Int {
            var ret = -1
            val pageCount = getCount()
            var i = 0
            while (i < pageCount) {
                val camerasPage = objectAtIndexPath(CCIndexPath.CREATOR.indexPathForRow(i, 0)) as CamerasPage?
                if (camerasPage != null && camerasPage.id == id) {
                    ret = i
                    break
                }
                i++
            }
            return ret
        }


        /**
         * With includeAll false, the All Cameras page is left out. Example: pages [All, A, B] give
         * [A, B].
         */
        fun getPageTitleList(includeAll: Boolean): List<String> {
            val ret = ArrayList<String>()
            val pageCount = getCount()
            var i = 0
            while (i < pageCount) {
                val camerasPage = objectAtIndexPath(CCIndexPath.CREATOR.indexPathForRow(i, 0)) as CamerasPage?
                if (camerasPage != null && (includeAll || camerasPage.id != CAMERAS_PAGE_ALL_CAMERAS_ID)) {
                    ret.add(camerasPage.title)
                }
                i++
            }
            return ret
        }

        /**
         * Returns the first page with that exact title, so with duplicate titles the first one
         * wins. It returns -1 when no title matches.
         */
        fun getPageIndexWithTitle(title: String): Int {
            var ret = -1
            val pageCount = getCount()
            var i = 0
            while (i < pageCount) {
                val camerasPage = objectAtIndexPath(CCIndexPath.CREATOR.indexPathForRow(i, 0)) as CamerasPage?
                if (camerasPage != null && camerasPage.title == title) {
                    ret = i
                    break
                }
                i++
            }
            return ret
        }

        /**
         * Opens on the stored page. That is the All Cameras id when nothing is stored, and -1 when
         * the stored id matches no current page.
         */
        override fun startingPage(): Int {
            var ret = 0
            val currentPageId = getCurrentPage()
            if (currentPageId != null) {
                ret = getPageIndexWithId(currentPageId)
            }
            return ret
        }

    }

    /**
     * A pager entry: title, page id and optional label filter. Sorting compares titles only.
     */
    inner class CamerasPage(
        private val parent: WeakReference<CamerasActivity>,
        public val title: String,
        public val id: String,
        private var labels: Set<CameraLabel>?
    ) :
        Comparable<CamerasPage> {

        private var camerasViewType = CamerasViewType.NONE

        override operator fun compareTo(camerasPage: CamerasPage): Int {
            return title.compareTo(camerasPage.title)
        }


        /**
         * The first call that finds a live activity resolves the layout from preferences, using
         * count as the size hint, and caches it. Later calls ignore count. Example: first called
         * with 4 gives HALF, and a later call with 7 still returns HALF.
         */
        fun getCamerasViewType(count: Int): CamerasViewType {
            if (camerasViewType === CamerasViewType.NONE) {
                val parent = this.parent.get()
                if (parent != null) {
                    camerasViewType = parent.getCamerasViewForPage(id, count)
                }
            }
            return camerasViewType
        }

        /**
         * Updates the cache and persists the layout for this page id, if the activity is still
         * alive.
         */
        fun setCamerasView(camerasViewType: CamerasViewType) {
            this.camerasViewType = camerasViewType
            val parent = this.parent.get()
            if (parent != null) {
                parent.setCamerasViewForPage(id, camerasViewType)
            }
        }

        fun getCameraLabelTitles(): List<String> {
            val ret = ArrayList<String>()
            if (labels != null) {
                for (label in labels!!) {
                    ret.add(label.labelName)
                }
            }
            return ret
        }

        /**
         * Stores the new filter and, through the activity, persists it and refreshes the cameras.
         */
        fun setLabels(labels: Set<CameraLabel>) {
            this.labels = labels
            val parent = this.parent.get()
            if (parent != null) {
                parent.setLabelsForPage(id, labels)
            }
        }

        val cameraLabelIds: List<String>
            get() {
                val ret = ArrayList<String>()
                if (labels != null) {
                    for (label in labels!!) {
                        ret.add(label.labelId)
                    }
                }
                return ret
            }

    }

    /**
     * Screen width minus 100 density-scaled pixels, used to cap the header title.
     */
    private fun getSizeForPageSelector(): Int {
        val display = FenvotorApplication.get().getScreenSize(false)
        return display.x - (FenvotorApplication.get().screenDensity * 100).toInt()
    }

    private fun getSizeSelectorIconSize(): Int {
        return (FenvotorApplication.get().screenDensity * 44).toInt()
    }

    /**
     * The stored page id, with the All Cameras id passed as the default.
     */
    private fun getCurrentPage(): String? {

        val prefs = CCUserDefaults
        val resources = getResources()
        val valueObject = prefs.getObjectForKey<Any?>(
            resources.getString(R.string.key_cameras_current_page),
            resources.getString(R.string.key_cameras_current_page_value),
            CAMERAS_PAGE_ALL_CAMERAS_ID
        )

        return valueObject as String?

    }

    /**
     * Writes only when the stored id differs, and skips the write when getCurrentPage returned
     * null.
     */
    private fun setCurrentPage(camerasPage: CamerasPage) {

        val currentStr = getCurrentPage()
        if (currentStr != null) {
            if (currentStr != camerasPage.id) {
                CCUserDefaults.setObjectForKey(
                    resources.getString(R.string.key_cameras_current_page),
                    resources.getString(R.string.key_cameras_current_page_value),
                    camerasPage.id
                )
            }
        }

    }

    /**
     * The enum ordinal is what gets persisted, so reordering CamerasViewType would change the
     * meaning of saved values. The default comes from getDefaultLayoutForSize(defaultValue).
     */
    private fun getCamerasViewForPage(id: String, defaultValue: Int): CamerasViewType {

        val ret =
            (CCUserDefaults
                .getObjectForKey(
                    resources.getString(R.string.key_cameras_page_view_type) + "_" + id,
                    resources.getString(R.string.key_cameras_page_view_type_value),
                    getDefaultLayoutForSize(defaultValue).ordinal
                ) as Number).toInt()

        return CamerasViewType.values()[ret]

    }

    private fun setCamerasViewForPage(camerasPageId: String, camerasViewType: CamerasViewType) {
        CCUserDefaults.setObjectForKey(
            resources.getString(R.string.key_cameras_page_view_type) + "_" + camerasPageId,
            resources.getString(R.string.key_cameras_page_view_type_value),
            camerasViewType.ordinal
        )
    }

    /**
     * Counts below 3 get FULL, 3 gets FULL_HALF_HALF, 4 gets HALF, 5 or 6 get
     * TWO_THIRD_ONE_THIRD_ONE_THIRD, and anything above 6 keeps ONE_THIRD.
     */
    private fun getDefaultLayoutForSize(size: Int): CamerasViewType {
        var ret: CamerasViewType = CamerasViewType.ONE_THIRD

        if (size < 3) {
            ret = CamerasViewType.FULL
        } else if (size == 3) {
            ret = CamerasViewType.FULL_HALF_HALF
        } else if (size == 4) {
            ret = CamerasViewType.HALF
        } else if (size == 5 || size == 6) {
            ret = CamerasViewType.TWO_THIRD_ONE_THIRD_ONE_THIRD
        }
        return ret
    }

    /**
     * Finds the target index by the first page with that title.
     */
    private fun gotoPageWithTitle(pageTitle: String) {
        if (mPagerAdapter != null) {
            mPagerAdapter!!.setPage(mPagerAdapter!!.getPageIndexWithTitle(pageTitle), true)
        }
    }

    /**
     * The list leaves out All Cameras, and the custom action jumps there instead. The current page
     * title is preselected. Manage Labels rechecks canEditLabels before it opens the editor.
     */
    private fun showPageSelector() {
        if (mPagerAdapter != null) {
            val titles = mPagerAdapter!!.getPageTitleList(false)
            val camerasPage: CamerasPage? = mPagerAdapter!!.currentPage() as CamerasPage?
            CCModalSearchView.show(
                this, titles, if ((camerasPage != null)) camerasPage.title else null,
                canEditLabels(),
                object : CCModalSearchView.CCModalSearchViewClickListener {
                    override fun onCustomClicked() {
                        gotoPageWithTitle(getAllCamerasPageName())
                    }

                    override fun onItemClick(title: String) {
                        gotoPageWithTitle(title)
                    }

                    override fun onManageLabelsClicked() {
                        if (canEditLabels()) {
                            startEditLabelActivity()
                        }
                    }
                })
        }

    }

    /**
     * When the adapter has one page or none, only an admin with label support is sent to the label
     * editor. Otherwise the page selector is shown. Nothing happens before the adapter exists.
     */
    fun choosePageSelected() {
        if (mPagerAdapter != null) {
            if (mPagerAdapter!!.getCount() <= 1) {
                if (canEditLabels()) {
                    startEditLabelActivity()
                }
            } else {
                showPageSelector()
            }
        }
    }


    /**
     * The All Cameras id gets a synthetic label named after that page. Other ids are matched
     * against the user's labels, and null means no match or no user.
     */
    private fun cameraLabelForGroupId(groupId: String?): CameraLabel? {
        var ret: CameraLabel? = null
        if (groupId == CAMERAS_PAGE_ALL_CAMERAS_ID) {
            ret = CameraLabel(getAllCamerasPageName(), CAMERAS_PAGE_ALL_CAMERAS_ID)

        } else {
            if (model.userModel.user?.cameraLabels != null) {
                for (label in model.userModel.user!!.cameraLabels) {
                    if (label.labelId == groupId) {
                        ret = label
                        break
                    }
                }
            }
        }

        return ret
    }

    /**
     * The submodels that feed isAddCameraEnabled. Their updates are forwarded like camera updates.
     */
    private fun isAddCameraDependentOn(subModel: Model.SubModel): Boolean {
        return subModel == Model.SubModel.USER
                || subModel == Model.SubModel.ADD_CAMERA_XML
                || subModel == Model.SubModel.SCHEDULE;
    }

    /**
     * Passes this activity's parentActivityId on to the label-list screen, with single-top and
     * clear-top flags.
     */
    fun startEditLabelActivity() {
        val intent = Intent(this, CameraGroupListActivity::class.java)
        intent.putExtra(
            getResources().getString(R.string.key_parent_activity_id),
            parentActivityId
        )
        // Clear Parent activities
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(R.anim.push_up_in, R.anim.fadeout)
    }

    /**
     * Same launch pattern as the label editor, aimed at the first add-camera step.
     */
    fun startAddCameraActivity() {
        val intent = Intent(this, AddCameraStepOneActivity::class.java)
        intent.putExtra(
            getResources().getString(R.string.key_parent_activity_id),
            parentActivityId
        )
        // Clear Parent activities
        intent.flags =
            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        overridePendingTransition(R.anim.push_up_in, R.anim.fadeout)
    }

    /**
     * Intentionally empty override.
     */
    override fun reportSelection() {

    }

    /**
     * Returns the stored period index, or the default 0 (one hour). The stored value is read as a
     * Number.
     */
    fun getTogglePeriodSelection(): Int {
        val prefs = CCUserDefaults
        val resources = getResources()
        val valueObject = prefs.getObjectForKey<Any?>(
            resources.getString(R.string.key_cameras_page_period_toggle_index),
            resources.getString(R.string.key_cameras_page_period_toggle_index_value),
            CAMERAS_PAGE_DEFAULT_PERIOD_INDEX
        )

        return (valueObject as Number).toInt()

    }

    /**
     * Does nothing when the index is unchanged. Otherwise it persists the index, pushes it to
     * every fragment, and rebuilds the menu so the highlighted period moves.
     */
    fun setTogglePeriodSelection(periodToggleIndex: Int) {

        if (getTogglePeriodSelection() != periodToggleIndex) {
            CCUserDefaults.setObjectForKey(
                resources.getString(R.string.key_cameras_page_period_toggle_index),
                resources.getString(R.string.key_cameras_page_period_toggle_index_value),
                periodToggleIndex
            )

            if (mPagerAdapter != null) {
                val pageCount = mPagerAdapter!!.getCount()
                var i = 0
                while (i < pageCount) {
                    val cameraFragment =
                        mPagerAdapter!!.fragmentAtIndex(i) as CamerasFragment?
                    if (cameraFragment != null) {
                        cameraFragment.togglePeriodSelection(periodToggleIndex)

                    }
                    i++
                }
            }
            invalidateOptionsMenu()
        }

    }

    // has show help

    private fun hasShowCloudAi(): Boolean {
        // Reads the cloud flag, with false passed as the default.
        val valueObject = CCUserDefaults.getObjectForKey<Any?>(
            resources.getString(R.string.key_has_shown_cameras_page_cloud),
            resources.getString(R.string.key_has_shown_cameras_page_cloud_value),
            false)

        return valueObject as Boolean
    }

    private fun setHasCloudAi() {
        CCUserDefaults.setObjectForKey(
            resources.getString(R.string.key_has_shown_cameras_page_cloud),
            resources.getString(R.string.key_has_shown_cameras_page_cloud_value),
            true
        )
    }

    /**
     * Reads the help flag, with false passed as the default. doStartScreenLogic sets it after the
     * tutorial is first shown.
     */
    private fun hasShownHelp(): Boolean {
        val valueObject = CCUserDefaults.getObjectForKey<Any?>(
            resources.getString(R.string.key_has_shown_cameras_page_help),
            resources.getString(R.string.key_has_shown_cameras_page_help_value),
            false
        )

        return valueObject as Boolean
    }

    private fun setHasShownHelp() {
        CCUserDefaults.setObjectForKey(
            resources.getString(R.string.key_has_shown_cameras_page_help),
            resources.getString(R.string.key_has_shown_cameras_page_help_value),
            true
        )
    }


    /**
     * A label page filters by its own id by default. The All Cameras page gets an empty set.
     */
    private fun defaultLabelsForPage(id: String): HashSet<String> {
        var ret = HashSet<String>()
        if (id != CAMERAS_PAGE_ALL_CAMERAS_ID) {
            ret.add(id)
        }
        return ret
    }

    /**
     * Callback through which the add-camera control model reports whether its camera XML is in
     * place.
     */
    interface IsCameraXmlAdded {
        fun isAddedStatus(status: Boolean)
    }

    /**
     * Whatever status is reported, the drawer items are rebuilt.
     */
    fun refreshSide() {
        model.addCameraControlModel.isCameraXmlAdded(object : IsCameraXmlAdded {
            override fun isAddedStatus(status: Boolean) {
                Log.e("cameraAddedXml=>", status.toString())
                refreshDrawerItems()
            }
        })
    }

    /**
     * UserModel callback. It re-requests the ACL with the stored user uuid.
     */
    override fun refreshUserPermission() {
        callAclApi()
    }


    private fun getUserId_2() {
        // The access token is sent as a Bearer header, together with the device id.
        val token=("Bearer " + IdentityManager.getAccessToken(this))
        val deviceId=IdentityManager.getDeviceId(this)
        val call: Call<ResponseBody>? =
            RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.getUserId(deviceId, token)
        call!!.enqueue(object : Callback<ResponseBody?> {
            public override fun onResponse(call: Call<ResponseBody?>,
                                           response: Response<ResponseBody?>
            ) {
                val responseBody = response.body()
                // The body can be read only once, so it is read here and parsed below.
                val userResponse = responseBody?.string()
                // Only a 200 response is processed. It stores the uuid, the policies and the
                // global user id, then requests the ACL. Other codes and failures leave state
                // unchanged.
                if (response.code() == 200) {
                    val jsonObject = JSONObject(userResponse)
                    Log.e(tag, "userResponse=>" + jsonObject)
                    val id = jsonObject.getString(Constant.USER_ID)
                    CommonMethods.setUserUuid(jsonObject)
                    UtilsMethod.saveUserPoliciesResponse(jsonObject)
                    if (id != null) {
                        CommonMethods.globalUserId = id
                        callAclApi()
                    }
                }
            }

            public override fun onFailure(call: Call<ResponseBody?>?, t: Throwable?) {

            }
        })
    }

    // Function to call the API
    fun callAclApi() {
        // Uses the uuid stored by the user-id request. The result arrives through the LiveData
        // observed in observViewModel.
        userPermissionViewModel.getUserAclApi(CommonMethods.userUuid,
            model.userModel)
    }

/**
 * Asks only when the stored prompt value is exactly false, so null or true skip the request. It
 * also asks only on API 33 and above, and records the prompt before requesting so the dialog comes
 * up once.
 */
private fun checkForPostNotificationPermission(){
    val isFirstTime: Boolean? =UtilsMethod.getNotificationDialogPromptValue()
    if (isFirstTime==false) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Code to run on Android 13 (API level 33) and above
            // Save that notification dialog has been seen.
            UtilsMethod.saveValueForNotificationPermission()
            requestPermissions(Array(1) { Manifest.permission.POST_NOTIFICATIONS }, POST_NOTI_CODE)

        }
    }

}

    companion object {
        private const val TAG = "CamerasActivity"
        /**
         * Page id of the All Cameras page. It is also the stored current-page default, and it gets
         * no default label filter.
         */
        private const val CAMERAS_PAGE_ALL_CAMERAS_ID = "CAMERAS_PAGE_ALL_CAMERAS_ID"
        /**
         * Menu ids 1 to 9 must stay distinct, because onOptionsItemSelected switches on them.
         */
        private const val MENU_ITEM_ID_MORE_OPTIONS = 1
        private const val MENU_ITEM_ID_MORE_OPTIONS_ADD_CAMERA = 2
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ = 3
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_OFF = 4
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_1_HRS = 5
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_6_HRS = 6
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_24_HRS = 7
        private const val MENU_ITEM_ID_MORE_OPTIONS_CHANGE_TIMELINE_FREQ_48_HRS = 8
        private const val MENU_ITEM_ID_MORE_OPTIONS_HELP = 9
        /**
         * New installs start on the one-hour period, whose stored index is 0.
         */
        private val CAMERAS_PAGE_DEFAULT_PERIOD_INDEX =
            PeriodSelectionId.TIMELINE_FREQ_1_HRS.value
    }

}
