/*
 * Hosts the add-camera form fragment and passes launch extras into the activity-scoped
 * AddNewCameraViewModel. It reads the camera type, converted to a protocol, and the camera name
 * from the intent, sets global camera-action flags, and adds the fragment. It observes two
 * view-model streams: loading state drives a spinner, and a successful add opens
 * NewCameraSettingActivity with the new camera's id. The close menu item and the home button both
 * go through onBackPressed, which adds a closing animation.
 */
package com.fenvotor.android.controller.activity.newcamera

import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.newcamera.enum_.CAMERA_ACTION
import com.fenvotor.android.controller.activity.newcamera.enum_.SettingConstant
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingActivity
import com.fenvotor.android.controller.activity.startNextActivity
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.response.addcamera.CameraObject
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.AddedNewCameraActivityBinding
import com.fenvotor.android.utilities.CCUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddedNewCameraActivity : MainAppTemplateActivity() {
    lateinit var binding: AddedNewCameraActivityBinding

    val TAG = "AddedNewCameraActivity"

    /**
     * Provided by Koin and scoped to this activity, so whatever observes it here gets the same
     * instance.
     */
    val addNewCameraViewModel: AddNewCameraViewModel by viewModel()

    private fun addFragment() {
        supportFragmentManager.beginTransaction().add(
            R.id.container,
            AddNewCameraFragment()
        ).commit()
    }

    private fun initView() {
        val b = intent.extras
        if (b != null) {
            // getString returns a nullable value, so a missing extra becomes the text "null"
            // before it is mapped to a protocol.
            addNewCameraViewModel.protocolName =  b.getString("cameraType").toString()
            addNewCameraViewModel.protocolName =  UtilsMethod.returnProtocolForCamera(addNewCameraViewModel.protocolName)
            addNewCameraViewModel.cameraName =  b.getString("cameraName").toString()

            Log.e(TAG," cameraType=>"+addNewCameraViewModel.protocolName+addNewCameraViewModel.cameraName)
        }
        // Marks the shared settings flow as an add. The add-response observer later changes
        // UtilsMethod.cameraAction from NONE to CameraAdd.
        SettingConstant.cameraAction = CAMERA_ACTION.ADD

        addFragment()
        UtilsMethod.cameraAction =
            UtilsMethod.CameraAction.NONE
        // This is the framework action bar, so the back arrow and title are set only when one is
        // present.
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
            val pageTittle = getString(R.string.network_str)
            setActionBarTittle(pageTittle)
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        val disconnected = getString(R.string.cloud_disconnected)

        // peekContent reads the value even if it was already handled, so the spinner follows the
        // latest state every time it is delivered.
        addNewCameraViewModel.getLoadingProgressData()
            .observe(this) { event ->
                showProgress(event.peekContent() as Boolean, "")
            }
        addNewCameraViewModel.getAddCameraResponseLivedata()
            .observe(this) { event ->
                UtilsMethod.cameraAction =
                    UtilsMethod.CameraAction.CameraAdd
                if (event.hasBeenHandled) return@observe
                // getContentIfNotHandled marks the event as consumed, so navigation happens at
                // most once for each add. A null result passes a null camera_hash.
                val cameraObject = event.getContentIfNotHandled() as CameraObject?
                val cameraId = cameraObject?.id
                val b1 = Bundle()
                b1.putString("camera_hash", cameraId)
                b1.putString("cameraName", addNewCameraViewModel.cameraName)
                startNextActivity(NewCameraSettingActivity::class.java, b1)
            }
    }

    private fun showProgress(show: Boolean, messsage: String) {
        // true shows the spinner with a fixed "Loading..." title, and false hides it.
        if (show == true) {
            AddedNewCameraActivity@ this.showRefreshSpinner("Loading...", messsage)
        } else {
            AddedNewCameraActivity@ this.hideRefreshSpinner(messsage, null)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the activity finishes, so the screen leaves with a fade-in and push-down
        // transition.
        overridePendingTransition(R.anim.fadein, R.anim.push_down_out)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.added_new_camera_activity)
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.close_activity_menu, menu)
        // Sets up the close item using the icon and image resources passed in.
        CCUtils.prepareMenuItem(
            this,
            resources,
            menu,
            R.id.action_close,
            R.string.CLOSE_VIEW_FA_ICON,
            R.string.MENU_CLOSE_IMAGE_NAME
        )

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        val id = item.itemId
        // The home arrow and the close item behave the same way. The method returns true for every
        // item, even ones not handled here.
        if (id == android.R.id.home || id == R.id.action_close) {
            onBackPressed()
        }

        return true
    }

    /**
     * Leaves the title unchanged if the activity has no framework action bar.
     */
    fun setActionBarTittle(tittle: String) {
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setTitle(tittle)
        }
    }
}
