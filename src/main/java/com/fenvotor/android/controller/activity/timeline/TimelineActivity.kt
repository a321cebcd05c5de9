/*
 * Hosts one TimelineFragment in the content frame and manages the action bar, the options menu,
 * storage permissions and two background requests around it. onCreate starts the user-permission
 * and event-filter requests, finds or builds the fragment from intent extras, then installs the
 * custom action bar and the view-model observers. onCreateOptionsMenu inflates the menu, and
 * setupDropDownOptionsForCamera later fills in the items that depend on the camera and the user.
 * Most menu clicks go to the fragment first, and the activity handles only the ones it declines.
 * Downloads and shares pass through checkMediaWritePermissions, which stores the chosen action in
 * pendingShareMedia so onRequestPermissionsResult can resume it.
 */
package com.fenvotor.android.controller.activity.timeline

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.ActionBar
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.viewmodel.UserPermissionViewModel
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.edgestorage.EdgeStorageCapabilities
import com.fenvotor.android.obfuscation.sliders.EventFilterResponse
import com.fenvotor.android.retrofit.RetrofitClient
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.utilities.CCUtils.RunOnThreadCallback
import com.joanzapata.iconify.widget.IconTextView
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * Nearly every method looks up the fragment by android.R.id.content. Several of those lookups use
 * a non-null cast, which throws if the content frame holds no TimelineFragment, so those methods
 * assume onCreate has already added it.
 */
class TimelineActivity : MainAppTemplateActivity() {
    private var menu: Menu? = null
    private var moreOptionsMenuItem: MenuItem? = null
    private var editCameraMenuItemView: View? = null
    private var moreOptionsMenuItemView: View? = null
    private var downloadMediaMenuItem: MenuItem? = null
    private var deleteMediaMenuItem: MenuItem? = null
    private var showFisheyePtz: MenuItem? = null
    private var showFisheyeQuad: MenuItem? = null
    private var showFisheyePerimeter: MenuItem? = null
    /**
     * Kept so setupDropDownOptionsForCamera can apply it again once the fisheye menu items have
     * been found. Before that, setFishEyeVisibility only stores the value.
     */
    private var fisheyeVisible: Boolean = false
    /**
     * Media chosen for playback. proceedWithMediaAccess hands it to the fragment just before a
     * download starts.
     */
    private var currentMedia: TimelineFragment.MediaItemForPlayback? = null
    /**
     * Set when the overflow menu is opened and cleared at the end of
     * setupDropDownOptionsForCamera. While it is set, window focus changes are not passed to the
     * fragment.
     */
    private var moreOptionsViewHasFocus = false
    var thisActivity: TimelineActivity? = null
    val commonViewModel: CommonViewModel by viewModel()
    val userPermissionViewModel: UserPermissionViewModel by viewModel()
    /**
     * Read when the menu is built. setSettingButtonVisibility turns it off for one camera type;
     * otherwise it keeps its starting value of true.
     */
    private var isEditCameraMenuItemViewShow = true
    /**
     * Records whether the pending request is a share (true) or a download (false), so the choice
     * survives the asynchronous permission prompt.
     */
    private var pendingShareMedia = true

    /**
     * Uses as?, so the result is null both before the fragment is added and when the content frame
     * holds a different fragment type.
     */
    val currentFragment: TimelineFragment?
        get() = supportFragmentManager.findFragmentById(android.R.id.content) as? TimelineFragment

    override fun supportedInterfaceOrientations(): Int {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    private fun showHideSettingIcon(editSettingIcon: MenuItem){
        editSettingIcon.isVisible = isEditCameraMenuItemViewShow
    }

    /**
     * Both LiveData streams are tied to this activity's lifecycle, so their observers stop when it
     * is destroyed. Each stream gets its own TimelineEventObserver, built with this activity and a
     * different number.
     */
    private fun observeCommonViewModel(){

        commonViewModel.getApiErrorMessage().observe(this, TimelineEventObserver(this, 1))

        commonViewModel.getMatchedJobIdDataLiveData().observe(this, TimelineEventObserver(this, 0))
    }

    override
    fun onCreateOptionsMenu(menu: Menu): Boolean {

        // The menu item views only exist once the menu has been laid out
        Handler().post {
            editCameraMenuItemView = findViewById<View>(R.id.action_edit_camera)
            moreOptionsMenuItemView = findViewById<View>(R.id.action_more_options)
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        val inflater = menuInflater
        inflater.inflate(R.menu.timeline_actionbar, menu)

        val showTutorial = menu.findItem(R.id.action_show_tutorial)
        val editSettingIcon = menu.findItem(R.id.action_edit_camera)
        // The item is hidden first, and showHideSettingIcon then sets its final state from
        // isEditCameraMenuItemViewShow.
        editSettingIcon.isVisible = false
        showHideSettingIcon(editSettingIcon)
        showHideTutorialButton(showTutorial)

        this.menu = menu

        // The non-null cast throws if no TimelineFragment is in the content frame. The menu is
        // therefore expected only after onCreate has committed the fragment.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment

        fragment.switchCamerasPageOnce()

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The tutorial is offered in portrait only. The click handler checks the orientation again and
     * shows a toast in landscape.
     */
    private fun showHideTutorialButton(showTutorial: MenuItem) {
        val currentOrientation: Int = resources.configuration.orientation
        showTutorial.isVisible = currentOrientation == Configuration.ORIENTATION_PORTRAIT
    }

    // Handle action bar item clicks here.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment
        // The fragment handles the click first. If it returns true, the activity does nothing more
        // and reports the click as handled.
        val isHandled = fragment.onOptionsItemSelected(item)
        val currentOrientation: Int = resources.configuration.orientation
        if (!isHandled) {
            if (id == android.R.id.home) {
                this.onBackPressed()
            } else if (id == R.id.action_edit_camera) {
                fragment.editCameraClicked()
            } else if (id == R.id.action_more_options) {
                // Blocks focus forwarding while the overflow popup takes window focus (see
                // onWindowFocusChanged). The flag is cleared again the next time
                // setupDropDownOptionsForCamera runs.
                moreOptionsViewHasFocus = true
                fragment.pauseIfRecorded()
            } else if (id == R.id.action_download_media) {
                fragment.downloadCurrentMedia()
            } else if (id == R.id.action_delete_media) {
                // Deletion starts only after the user confirms. A progress indicator stays up
                // until deleteCurrentMedia reports back. The indicator is then hidden through
                // runOnUIThread, and on success the fragment steps back to the previous item.
                fragment.showDecisionAlert(fragment.getString(R.string.label_alert_confirm_media_delete_title), fragment.getString(R.string.label_alert_confirm_media_delete_message),  { confirmed ->
                    if (!confirmed) return@showDecisionAlert
                    fragment.showProgress(true, "Wait list of events")
                    fragment.deleteCurrentMedia { success ->
                        CCUtils.runOnUIThread(object : RunOnThreadCallback {
                            override fun run() {
                                fragment.showProgress(false, "")
                            }
                        })
                        if (success) {
                            fragment.showPreviousMediaItem()
                        }
                    }
                })
            } else if (id == R.id.action_show_tutorial) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Acts as a toggle: a running tutorial is finished and cleared, otherwise a
                    // new one is created and started.
                    if (fragment.timelineTutorial != null) {
                        fragment.timelineTutorial!!.finish()
                        fragment.timelineTutorial = null
                    } else {
                        fragment.timelineTutorial = TimelineTutorial(fragment,fragment)
                        fragment.timelineTutorial!!.start()
                    }
                } else {
                    Toast.makeText(this, getString(R.string.tutorial_disable), Toast.LENGTH_SHORT).show()
                }
            } else if (id == R.id.action_show_storage_location) {
                fragment.showStorageLocationDialog()
            } else {
                // Unknown ids return false so that other handlers can still process the click.
                return false
            }
        }
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        CCAndroidLog.d(this, TAG, "onWindowFocusChanged:$hasFocus")
        // This lookup allows null. Forwarding is skipped when there is no fragment or while the
        // overflow menu holds focus.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment?
        if (fragment != null && !moreOptionsViewHasFocus) {
            CCUtils.runOnUIThread(object : RunOnThreadCallback {
                override fun run() {
                    fragment.onWindowFocusChanged(hasFocus)
                }
            })
        }
        super.onWindowFocusChanged(hasFocus)
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    public override fun onBackPressed() {
        super.onBackPressed()

        // The custom exit animation is set right after super.onBackPressed starts the finish.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out)

        // The fragment may be missing here, in which case releasing its resources is skipped.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment?
        fragment?.releaseResources()
    }

    /**
     * Writes into the R.id.title view of the custom bar that setupActionBar installs. A null
     * camera, a missing action bar or a missing title view leaves the current title unchanged.
     */
    fun setTitleForCamera(camera: Camera?) {
        val actionBar = actionBar
        if (actionBar != null) {
            val titleTextView = actionBar.customView.findViewById<View>(R.id.title) as TextView?
            if (titleTextView != null) {
                if (camera != null) {
                    titleTextView.text = camera.name()
                }
            }
        }
    }

    /**
     * Replaces the standard bar content with a custom layout. The back chevron is drawn as an
     * Iconify glyph and wired to onBackPressed. The badge, both right buttons and the group
     * selector icon are hidden, and the title container is shifted 100 from the left.
     * setTitleForCamera depends on this layout being in place.
     */
    fun setupActionBar() {
        // Set up the action bar.
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setCustomView(R.layout.upgrade_center_toolbar)

            val iconTextView = actionBar.customView.findViewById<View>(R.id.back_button) as IconTextView
            iconTextView.setText("{fa-chevron-left}", TextView.BufferType.NORMAL)
            (actionBar.customView.findViewById<View>(R.id.badgeIcon) as TextView).visibility = View.GONE
            iconTextView.setOnClickListener {
                onBackPressed()
            }
            actionBar.customView.findViewById<View>(R.id.right_button).visibility = View.GONE
            actionBar.customView.findViewById<View>(R.id.right_button_2).visibility = View.GONE
            (actionBar.customView.findViewById<View>(R.id.groupSelectorIcon) as IconTextView).visibility = View.GONE
            val titleView = actionBar.customView.findViewById<View>(R.id.groupSelectorContainer)
            CCUtils.setMargins(titleView, 100, 0, 0, 0)

            title = ""
        }
    }

    /**
     * Does nothing until both the menu and a camera are available, and does all its work through
     * runOnUIThread. It finds the item references that enableMoreOptionsMenuItem and
     * setFishEyeVisibility later use, and applies the user-role and storage rules. It ends by
     * disabling download and delete and clearing moreOptionsViewHasFocus.
     */
    fun setupDropDownOptionsForCamera(camera: Camera?) {
        if (menu != null) {
            if (camera != null) {
                val activity = this
                CCUtils.runOnUIThread(object : RunOnThreadCallback {
                    override fun run() {
                        val currentOrientation: Int = resources.configuration.orientation
                        val editSettingIcon = CCUtils.prepareMenuItem(activity, resources, menu!!, R.id.action_edit_camera, R.string.EDIT_CAMERA_FA_ICON, R.string.APP_MENU_SETTINGS_IMAGE_NAME)
                        moreOptionsMenuItem = CCUtils.prepareMenuItem(activity, resources, menu!!, R.id.action_more_options, R.string.MORE_OPTIONS_FA_ICON, R.string.MORE_OPTIONS_IMAGE_NAME)
                        if (moreOptionsMenuItem != null) {
                            // The overflow item is hidden in landscape and shown in any other
                            // orientation.
                            moreOptionsMenuItem?.isVisible = currentOrientation != Configuration.ORIENTATION_LANDSCAPE
                        }
                        // Opacity is reset to full (255) on every call so an earlier dimming does
                        // not carry over. Users who are neither admin nor owner get a disabled
                        // icon at alpha 130.
                        editSettingIcon!!.icon!!.alpha = 255
                        if (!Model.getInstance().userModel.user.isUSerAdminOrOwnerType) {
                            editSettingIcon.isEnabled = false
                            editSettingIcon.icon!!.alpha = 130
                        }
                        val moreOptionsItem = moreOptionsMenuItem
                        if (moreOptionsItem != null) {
                            // For users who are neither admin nor owner, delete is both disabled
                            // and hidden, not just greyed out.
                            deleteMediaMenuItem = menu?.findItem(R.id.action_delete_media)
                            if (deleteMediaMenuItem != null) {
                                if (!Model.getInstance().userModel.user.isUSerAdminOrOwnerType) {
                                    deleteMediaMenuItem!!.isEnabled = false
                                    deleteMediaMenuItem!!.isVisible = false
                                }
                            }
                            downloadMediaMenuItem = menu?.findItem(R.id.action_download_media)
                            showFisheyePtz = menu?.findItem(R.id.action_show_fisheye_ptz)
                            showFisheyeQuad = menu?.findItem(R.id.action_show_fisheye_quad)
                            showFisheyePerimeter = menu?.findItem(R.id.action_show_fisheye_perimeter)

                            // Applies the stored fisheye flag now that the three items have been
                            // found.
                            setFishEyeVisibility(fisheyeVisible)

                            // Storage location is hidden by default. It is shown only when the
                            // user meets the edge_storage_supported capability with "1", the
                            // camera supports an SD card, and SD or NAS listing is supported.
                            // Example: sd_card_supported true, sdListSupported false and
                            // nasListSupported true shows it; a camera with no capabilities object
                            // keeps it hidden.
                            val showStorageLocation = menu?.findItem(R.id.action_show_storage_location)
                            showStorageLocation!!.isEnabled = false
                            showStorageLocation.isVisible = false

                            val capabilities = getEdgeStorageCapabilities(camera)
                            if(capabilities != null){
                                if(Model.getInstance().userModel.user.isCapabilityMet("edge_storage_supported", "1") &&  capabilities.sd_card_supported && (capabilities.sdListSupported || capabilities.nasListSupported)){
                                    showStorageLocation.isEnabled = true
                                    showStorageLocation.isVisible = true
                                }
                            }

                        }
                        // Download and delete start out disabled and in the disabled text colour.
                        enableMoreOptionsMenuItem(false, false)

                        moreOptionsViewHasFocus = false
                    }
                }, 1)
            }
        }
    }

    /**
     * Follows camera, then cameraSettings, then edgeStorageCapabilities, and returns null at the
     * first missing link.
     */
    private fun getEdgeStorageCapabilities(camera: Camera?): EdgeStorageCapabilities?{
        var capabilities: EdgeStorageCapabilities? = null
        if(camera != null){
            if(camera.cameraSettings != null) {
                if(camera.cameraSettings.edgeStorageCapabilities != null){
                    capabilities = camera.cameraSettings.edgeStorageCapabilities
                }
            }
        }
        return capabilities;
    }

    /**
     * Stores the flag even when the items have not been found yet. Each of the three fisheye items
     * is either enabled and shown, or disabled and hidden, together.
     */
    fun setFishEyeVisibility(visible: Boolean) {
        fisheyeVisible = visible
        if (showFisheyePtz != null) {
            showFisheyePtz!!.isEnabled = visible
            showFisheyePtz!!.isVisible = visible
        }
        if (showFisheyeQuad != null) {
            showFisheyeQuad!!.isEnabled = visible
            showFisheyeQuad!!.isVisible = visible
        }
        if (showFisheyePerimeter != null) {
            showFisheyePerimeter!!.isEnabled = visible
            showFisheyePerimeter!!.isVisible = visible
        }
    }

    /**
     * Index 0 gives the edit view, 1 gives the more-options view, and any other index gives null.
     * Both views are null until the Handler post in onCreateOptionsMenu has run.
     */
    fun getOptionsMenuItemView(viewIndex: Int): View? {
        var view: View? = null
        if (viewIndex == 0) {
            view = editCameraMenuItemView
        } else if (viewIndex == 1) {
            view = moreOptionsMenuItemView
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both requests start before the fragment exists. Their callbacks look the fragment up
        // later, and getUserPermission empties the shared permission list right away.
        getUserPermission()
        getEventFilterData()

        // After a recreation the fragment manager has already restored the fragment, so a new one
        // is built from the intent only when none is found.
        var fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment?
        if (fragment == null) {
            var cameras: ArrayList<Camera?>? = null
            // The intent extras are keyed by string resources: the list of camera hashes, the page
            // index (default 0) and the current camera's hash.
            val cameraHashes = intent.getStringArrayListExtra(resources.getString(R.string.key_camera_hash_array))
            if (cameraHashes != null) {
                cameras = createCamerasFromCameraHashes(cameraHashes)
            }
            val currentCamerasPageItemIndex = intent.getIntExtra(resources.getString(R.string.key_currentCamerasPageItemIndex), 0)
            val camera_hash = intent.getStringExtra(resources.getString(R.string.key_camera_hash))
            val cameraForHash = Model.getInstance().cameraModel.getCameraForHash(camera_hash)
            // Runs only in this first-creation branch and before the menu is built. After a
            // recreation the field keeps its default of true.
            setSettingButtonVisibility(cameraForHash)
            fragment = TimelineFragment.newInstance(cameras, currentCamerasPageItemIndex, camera_hash)
        }

        // The cloud filter option list is reset before the filter colours are loaded for the
        // fragment.
        CommonMethods.cloudAiFilterOptions = ArrayList()
        EdgeAnalyticManager.getInstance().getCloudFilterColor(this, fragment)
        EdgeAnalyticManager.getInstance().getHardwareFilterColor(this, fragment)

        // Adding only when there is no saved state avoids stacking a second fragment on top of the
        // restored one.
        if (savedInstanceState == null && fragment != null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }

        setupActionBar()

        thisActivity = this@TimelineActivity
        observeCommonViewModel()
    }

    /**
     * Returns null for null input. Otherwise it returns one entry per hash, in the same order,
     * holding whatever getCameraForHash returns, so the list may contain nulls.
     */
    fun createCamerasFromCameraHashes(cameraHashes: ArrayList<String>?): ArrayList<Camera?>? {
        if (cameraHashes == null) {
            return null
        }
        val cameras = ArrayList<Camera?>()
        for (cameraHash in cameraHashes) {
            val camera = Model.getInstance().cameraModel.getCameraForHash(cameraHash)
            cameras.add(camera)
        }
        return cameras
    }


    /**
     * Ignores a null wrapper or a wrapper with a null item and keeps the previous media.
     * setCurrentMedia, by contrast, accepts null and clears it.
     */
    fun setMediaItem(mediaItem: TimelineFragment.MediaItemForPlayback?) {
        if (mediaItem != null) {
            if (mediaItem.item != null) {
                this.currentMedia = mediaItem
            }
        }
    }

    fun getCurrentMedia(): TimelineFragment.MediaItemForPlayback? {
        return currentMedia
    }

    fun setCurrentMedia(media: TimelineFragment.MediaItemForPlayback?) {
        currentMedia = media
    }

    /**
     * Colours each title with a span over its whole length and sets the matching enabled state.
     * The only guard is moreOptionsMenuItem, so this relies on the delete and download items
     * having been found in the same setup pass. Example: (true, false) gives download the enabled
     * colour and leaves it enabled, while delete gets the disabled colour and is disabled.
     */
    fun enableMoreOptionsMenuItem(enableDownload: Boolean, enableDelete: Boolean) {
        if (moreOptionsMenuItem != null) {
            val deleteTitle = SpannableString(deleteMediaMenuItem!!.title)
            val downloadTitle = SpannableString(downloadMediaMenuItem!!.title)

            val textDeleteColor = if (enableDelete) R.color.main_app_dropdown_text_enabled else R.color.main_app_dropdown_text_disabled

            val textDownloadColor = if (enableDownload) R.color.main_app_dropdown_text_enabled else R.color.main_app_dropdown_text_disabled

            val colorDelete = ContextCompat.getColor(applicationContext, textDeleteColor)
            val colorDownload = ContextCompat.getColor(applicationContext, textDownloadColor)

            deleteTitle.setSpan(ForegroundColorSpan(colorDelete), 0, deleteTitle.length, 0)
            downloadTitle.setSpan(ForegroundColorSpan(colorDownload), 0, downloadTitle.length, 0)

            deleteMediaMenuItem!!.title = deleteTitle
            deleteMediaMenuItem!!.isEnabled = enableDelete

            downloadMediaMenuItem!!.title = downloadTitle
            downloadMediaMenuItem!!.isEnabled = enableDownload
        }
    }

    /**
     * Returns true only when access is already held. Otherwise it shows a rationale dialog or
     * requests directly, returns false, and the answer arrives in onRequestPermissionsResult. It
     * does not set pendingShareMedia, so a grant resumes whichever action that field already
     * holds.
     */
    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    fun askForPermission(): Boolean{
        var permissionGranted = false

        // API 33 and above ask for the separate image and video permissions; older versions ask
        // for WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permissionsNeeded = arrayListOf<String>()

            // Check for image permissions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }

            // Check for video permissions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO)
            }

            // Handle permissions
            if (permissionsNeeded.isNotEmpty()) {
                // Whether to show the rationale is decided from the first missing permission only.
                if (shouldShowRequestPermissionRationale(permissionsNeeded.first())) {
                    // Show an explanation to the user
                    val strPermissionTitle = resources.getString(R.string.label_alert_write_permission_required_title)
                    val strPermissionDesc = resources.getString(R.string.label_alert_write_permission_required_message)
                    showDecisionAlert(strPermissionTitle, strPermissionDesc) { decisionOfYes: Boolean ->
                        if (decisionOfYes) {
                            ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), PERMISSION_REQUEST_RW_EXTERNAL_STORAGE)
                        }
                    }
                } else {
                    // No explanation needed, request the permission directly
                    ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), PERMISSION_REQUEST_RW_EXTERNAL_STORAGE)
                }
            } else {
                permissionGranted = true
            }

        } else {
            // Handle permissions for lower versions
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Request flow for permissions below Android 13
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // Show an explanation to the user
                    val strPermissionTitle = resources.getString(R.string.label_alert_write_permission_required_title)
                    val strPermissionDesc = resources.getString(R.string.label_alert_write_permission_required_message)
                    showDecisionAlert(strPermissionTitle, strPermissionDesc) { decisionOfYes: Boolean ->
                        if (decisionOfYes) {
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                PERMISSION_REQUEST_RW_EXTERNAL_STORAGE
                            )
                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        PERMISSION_REQUEST_RW_EXTERNAL_STORAGE
                    )
                }
            } else {
                permissionGranted = true
            }
        }
        return  permissionGranted
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    fun checkMediaWritePermissions(shareMedia: Boolean) {
        val permissionsNeeded = mutableListOf<String>()
        // Stored before any prompt so the result callback knows which action to resume.
        pendingShareMedia = shareMedia

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Handle permissions for Android 13 (API 33) and above
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_MEDIA_IMAGES)
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else {
            // Handle permissions for lower versions
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        if (permissionsNeeded.isNotEmpty()) {
            // Check if permission rationale should be shown
            if (shouldShowRequestPermissionRationale(permissionsNeeded.first())) {
                // Show an explanation to the user
                val strPermissionTitle = resources.getString(R.string.label_alert_write_permission_required_title)
                val strPermissionDesc = resources.getString(R.string.label_alert_write_permission_required_message)
                showDecisionAlert(strPermissionTitle, strPermissionDesc) { decisionOfYes ->
                    if (decisionOfYes) {
                        ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), PERMISSION_REQUEST_RW_EXTERNAL_STORAGE)
                    }
                }
            } else {
                ActivityCompat.requestPermissions(this, permissionsNeeded.toTypedArray(), PERMISSION_REQUEST_RW_EXTERNAL_STORAGE)
            }
        } else {
            // Permission granted, proceed with media access
            proceedWithMediaAccess(shareMedia)
        }
    }

    /**
     * A full grant resumes the download or share that started the request.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_RW_EXTERNAL_STORAGE) {
            // Every permission must be granted. An empty result array, as delivered when the
            // prompt is cancelled, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                proceedWithMediaAccess(pendingShareMedia)
            } else {
                // Treated as permanent when none of the requested permissions would show a
                // rationale, which is how Android reports a "don't ask again" denial. With an
                // empty permissions array, none() returns true and the settings dialog appears.
                val permanentlyDenied = permissions.none { permission ->
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                }

                if (permanentlyDenied) {
                    showPermissionDeniedDialogWithSettingsOption()
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * false passes currentMedia to the fragment and then starts the download; true calls the
     * fragment's submit callback.
     */
    private fun proceedWithMediaAccess(shareMedia : Boolean) {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment
        if(!shareMedia){
            fragment?.setCurrentMedia(currentMedia)
            fragment?.startMediaDownload()
        }else{
            fragment?.onSubMitCallback()
        }
    }

    /**
     * Opens this app's system details screen using a package: URI built from packageName.
     */
    fun showAppInfoPage(){
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        return super.onMenuItemSelected(featureId, item)
    }

    /**
     * Always hides the fragment's progress first. Only the exact content "NO_VIDEO_FOUND" shows
     * the toast and log; any other content, including null, changes nothing else.
     */
    private fun onNoVideoFoundEvent(evt: SingleEvent<*>?) {
        val fragment = currentFragment
        if (fragment != null) {
            fragment.showProgress(false, "")
            if (evt != null) {
                var jobIdNotMatched = evt.getContentIfNotHandled() as String?
                if ("NO_VIDEO_FOUND" == jobIdNotMatched) {
                    Toast.makeText(this@TimelineActivity, getString(R.string.no_job_find), Toast.LENGTH_LONG).show()
                    Log.e("jobIdNotMatched=>", getString(R.string.no_job_find))
                }
            }
        }
    }

    /**
     * Hides the progress, then passes the event content as a job id to the fragment's mediaModel.
     * If mediaModel is null, no download starts.
     */
    private fun onDownloadJobIdEvent(evt: SingleEvent<*>?) {
        val fragment = currentFragment
        if (fragment != null) {
            fragment.showProgress(false, "")
            if (evt != null) {
                fragment.mediaModel?.startDownloading(evt.getContentIfNotHandled() as String?)
                val jobId = evt.getContentIfNotHandled() as String?
                Log.e("jobId=>", jobId ?: "")
            }
        }
    }

    /**
     * Sends the device id with a bearer token header. The shared list is replaced with an empty
     * one before the call, so readers see it empty until the response is parsed.
     */
    private fun getUserPermission(){
        val accessToken = "Bearer ${IdentityManager.getAccessToken(this)}"
        val hid = IdentityManager.getDeviceId(this)
        permissionArrayByUser  = ArrayList()
        val c = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi
            .getUserId(hid, accessToken)
        c.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("LongLogTag")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>,
            ) {
                try {
                    // The body can only be read once
                    val responseString = if (response.isSuccessful) response.body()?.string() else null
                    // Null for failed or bodyless responses, in which case the list stays empty.
                    if (responseString != null) {
                        val jsonObject = JSONObject(responseString)
                        val jsonArray: JSONArray = jsonObject.getJSONArray("policies")
                        // Expects a "policies" array whose entries each hold a "permissions" array
                        // of names. Example: [{permissions:[a,b]}, {permissions:[b,c]}] yields
                        // [a,b,c].
                        for (i in 0 until jsonArray.length()) {
                            val innerJsonObject: JSONObject = jsonArray.getJSONObject(i)
                            val resourceType = innerJsonObject.getString("resourceType")
                            val jsonPermissionArray: JSONArray = innerJsonObject.getJSONArray("permissions")
                            for (j in 0 until jsonPermissionArray.length()) {
                                // The duplicate check matches whole permission names already
                                // stored in the list.
                                if (!permissionArrayByUser!!.contains(jsonPermissionArray.getString(j))) {
                                    permissionArrayByUser!!.add(jsonPermissionArray.getString(j))
                                    Log.e("permissionArray=>", permissionArrayByUser.toString())
                                }
                            }
                            // The fragment is refreshed once per policy, after that policy's names
                            // have been added, so two policies mean two refreshes.
                            val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as TimelineFragment?
                            fragment?.updateTimeLineFunction()
                        }

                    }
                } catch (e: IOException) {
                    // Only IO and JSON errors are caught here. Names added before the error stay
                    // in the list.
                    e.printStackTrace()
                    Log.e("exception", e.message!!)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    Log.e("exception", e.message!!)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

            }
        })
    }

    /**
     * Replaces the shared list with a new empty one and returns it at once, before the request
     * completes.
     */
    private fun getEventFilterData(): ArrayList<EventFilterResponse?>? {
        val accessToken = "Bearer ${IdentityManager.getAccessToken(this)}"
        val hid = IdentityManager.getDeviceId(this)
        eventFilterResponseArrayList = ArrayList<EventFilterResponse?>()
        val c = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi
            .getEventFilterData(hid, accessToken)
        c.enqueue(object : Callback<ResponseBody> {
            @SuppressLint("LongLogTag")
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>,
            ) {
                if (response.isSuccessful && response.body() != null && response.body()?.string() != null) {
                    CCUtils.runOnUIThread(object: RunOnThreadCallback{
                        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                        override fun run() {

                        }
                    })
                }
            }

            @SuppressLint("LongLogTag")
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("error=>", t.message.toString())
            }
        })
        return eventFilterResponseArrayList
    }

    /**
     * Offers a way out after a lasting denial. Choosing yes opens this app's system details
     * screen. The last two arguments supply the cancel and settings button labels.
     */
    private fun showPermissionDeniedDialogWithSettingsOption() {
        showDecisionAlert(
            getString(R.string.label_alert_write_permission_required_title),
            getString(R.string.label_alert_write_permission_required_message),
            {
                val decisionOfYes = it
                if (decisionOfYes) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                }
            },
            getString(R.string.cancel),
            getString(R.string.settings_title)
        )
    }

    /**
     * Changes the flag only when the camera has a non-empty type: "H264FTP" hides the edit icon
     * and any other type shows it. A null camera or type leaves the flag as it is.
     */
    private fun setSettingButtonVisibility(camera: Camera?) {
        if(camera!=null && camera.type() != null
            && camera.type().isNullOrEmpty().not()) {
            isEditCameraMenuItemViewShow = camera.type() != "H264FTP"
        }
    }

    /**
     * Static state shared by all instances. permissionArrayByUser is refilled on every
     * getUserPermission call, and eventFilterResponseArrayList on every getEventFilterData call.
     */
    companion object {
        @JvmField
        var camera: Camera? = null
        private const val TAG = "TimelineActivity"
        @JvmField
        var eventFilterResponseArrayList: ArrayList<EventFilterResponse?>?= null
        private const val PERMISSION_REQUEST_Two_WAY_AUDIO = 2
        /**
         * The one request code used for every storage permission request and checked in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_REQUEST_RW_EXTERNAL_STORAGE = 1
        var permissionArrayByUser: ArrayList<String>? = null

        /**
         * Static entry points that let callers outside the class reach the private handlers. This
         * one forwards to the download job id handler.
         */
        @JvmStatic
        fun onTimelineEvent(activity: TimelineActivity, evt: SingleEvent<*>?) {
            activity.onDownloadJobIdEvent(evt)
        }

        @JvmStatic
        fun onNoVideoFoundEvent(activity: TimelineActivity, evt: SingleEvent<*>?) {
            activity.onNoVideoFoundEvent(evt)
        }

    }

}
