/*
 * Shows a camera's settings as a sectioned list, either while a camera is being added or when an
 * existing one is edited, and changes its behaviour by reading the shared
 * UtilsMethod.cameraAction. intiView reads the camera hash and name from the intent, finds the
 * Camera, asks the view model to load capabilities (edit) or jobs (add), and then wires up the
 * adapter, observers and bottom button. Results come back only through the view model's LiveData
 * streams, which fill the list, show alerts and spinners, and move to other screens after a delete
 * or save. Taps on a row are routed by the row's title to a dialog, another activity or a
 * view-model field. The view model is also published in a static companion property.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import android.app.ActionBar
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.addons.ManageAddOns
import com.fenvotor.android.controller.activity.camera.CamerasActivity
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraSettingCallbackListener
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraSettingSectionAdapter
import com.fenvotor.android.controller.activity.newcamera.dialog.CameraResolution
import com.fenvotor.android.controller.activity.newcamera.dialog.OkayButtonClickListener
import com.fenvotor.android.controller.activity.newcamera.dialog.TestConnectionDialog
import com.fenvotor.android.controller.activity.newcamera.mdarea.NewMdAreaActivity
import com.fenvotor.android.controller.activity.notification.NotificationSetting
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.util.UtilsMethod.CameraAction
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.schedule.ScheduleViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.ActivityNewCameraSettingBinding
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.view.CCView
import com.fenvotor.android.controller.activity.startCameraActivity
import com.fenvotor.android.controller.activity.handleErrorMessage
import com.fenvotor.android.controller.activity.startNextActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

class NewCameraSettingActivity : MainAppTemplateActivity(), OkayButtonClickListener {
    val TAG = "NewCameraSettingActivity "

    /**
     * Koin supplies this view model through its viewModel delegate, so it is tied to this
     * activity's lifetime rather than created on each access.
     */
    val newCameraSettingViewModel: NewCameraSettingViewModel by viewModel()
    lateinit var binding: ActivityNewCameraSettingBinding
    /**
     * Stays empty until the intent extras are read; if "camera_hash" is missing but other extras
     * exist, getString gives null and toString turns it into the text "null".
     */
    var cameraId: String = ""
    private var cameraModel: CameraModel? = null
    private var userModel: UserModel? = null
    lateinit var cameraSettingSectionAdapter: CameraSettingSectionAdapter
    private var scheduleViewModel: ScheduleViewModel? = null

    companion object {
        /**
         * Assigned in intiView each time an instance is created; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var settingViewModel: NewCameraSettingViewModel
    }

    /**
     * Binds the layout before intiView, because intiView and the observers use binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_camera_setting)
        intiView()
    }

    /**
     * Order matters here: the camera must be looked up before setCameraId and before camera is
     * read, and the adapter must exist before observeViewModel, because the section observer
     * writes into the lateinit adapter.
     */
    private fun intiView() {
        settingViewModel = newCameraSettingViewModel
        cameraModel = Model.getInstance().cameraModel
        userModel = Model.getInstance().userModel
        val scheduleModel = Model.getInstance().scheduleModel
        scheduleViewModel = ScheduleViewModel(scheduleModel)
        val actionBar = actionBar
        val bundle = intent.extras
        if (bundle != null) {
            cameraId = bundle.getString("camera_hash").toString()
            newCameraSettingViewModel.cameraName = bundle.getString("cameraName").toString()
            Log.e(TAG, " cameraId=>$cameraId")
        }
        // The bottom button area stays hidden until the first set of sections arrives in
        // observeViewModel.
        buttonVisibility(false)
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setCustomView(com.fenvotor.android.lib.R.layout.toolbar)
            val button =
                actionBar.customView.findViewById<View>(com.fenvotor.android.lib.R.id.back_button)
            // Outside add mode, the toolbar back button goes through the overridden onBackPressed,
            // so the same leave rules apply.
            button.setOnClickListener {
                // a camera still being added is removed again when leaving this screen
                if (UtilsMethod.cameraAction === CameraAction.CameraAdd) {
                    newCameraSettingViewModel.deleteCamera(cameraId)
                } else {
                    onBackPressed()
                }
            }
            actionBar.customView.findViewById<View>(com.fenvotor.android.lib.R.id.right_button)
                .visibility = View.GONE
            val txt = actionBar.customView.findViewById<TextView>(com.fenvotor.android.lib.R.id.mytext)
            txt.text = resources.getString(com.fenvotor.android.lib.R.string.title_camera_settings)
        }
        // This fills newCameraSettingViewModel.camera, which the lines below and several row
        // handlers read.
        getCameraObject()
        newCameraSettingViewModel.setCameraId(cameraId)
        val cameraObject: Camera? = newCameraSettingViewModel.camera
        if (cameraObject != null) {
            Log.e("cameraObject=>", cameraObject.cameraHash())
            // Stores the notification schedule hash in shared UtilsMethod state, which is
            // available after this screen is left.
            UtilsMethod.selectedNotificationScheduleId =
                cameraObject.cameraSettings.scheduleHashForNotification
        }
        newCameraSettingViewModel.getSelectedSchedule(scheduleViewModel!!)
        // Edit mode loads the camera's capabilities, while add mode asks for the jobs of the new
        // camera hash; both answer later through cameraSettingUiResponseLivedata.
        if (UtilsMethod.cameraAction == CameraAction.CameraEdit) {
            newCameraSettingViewModel.getCameraCapabilitiesOnCameraEdit()
        } else {
            newCameraSettingViewModel.getCameraJobsApi(cameraId)
        }
        val cameraSettingCallbackListener: CameraSettingCallbackListener = object : CameraSettingCallbackListener {
            override fun onSettingItemClick(settingRow: Row) {
                redirectToFurtherScreen(settingRow)
            }
        }
        cameraSettingSectionAdapter = CameraSettingSectionAdapter(cameraSettingCallbackListener)
        binding.cameraSettingRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.cameraSettingRecyclerView.adapter = cameraSettingSectionAdapter
        observeViewModel()
        clickEvent()
    }

    /**
     * Routes a tap by comparing the row title exactly. Titles in the first group fall out of the
     * when and open CommonSubSettingActivity with the title as "action"; for example, "Groups"
     * sends a bundle holding only action="Groups". Every other branch handles the row itself and
     * returns, and unknown titles do nothing.
     */
    private fun redirectToFurtherScreen(settingRow: Row) {
        Log.e(TAG, "=>" + settingRow.title)
        val bundle = Bundle()
        when (settingRow.title) {
            "Username & Password", "Image Appearance", "Camera Events", "Infrared Mode", "Events Schedule", "Groups", "Camera OSD Timezone", "Recording Mode" -> {
                // these settings open the shared sub-setting screen below
            }

            "Resolution" -> {
                showResolutionDialog()
                return
            }

            "Events" -> {
                // Events and Notification build the same bundle; the schedule hash is empty when
                // there is no camera or no settings.
                bundle.putString("camera_hash", cameraId)
                val cameraObject: Camera? = newCameraSettingViewModel.camera
                var scheduleHash = ""
                if (cameraObject != null) {
                    if (cameraObject.cameraSettings != null) {
                        scheduleHash = cameraObject.cameraSettings.scheduleHash ?: ""
                    }
                }
                bundle.putString("schedule_hash", scheduleHash)
                startNextActivity(NewMdAreaActivity::class.java, bundle)
                return
            }

            "On Screen Display" -> {
                // A switch row only updates view-model state here and opens no screen.
                newCameraSettingViewModel.imageData.onScreenDisplay =
                    settingRow.setSwitchValue
                return
            }

            "Name" -> {
                // The edited name is kept in the view model.
                newCameraSettingViewModel.cameraName = settingRow.textFieldValue
                return
            }

            "Test Connection" -> {
                newCameraSettingViewModel.callTestConnectionApi()
                return
            }

            "Reconfigure Camera" -> {
                newCameraSettingViewModel.callReconfigureCameraFunction()
                return
            }

            "Notification" -> {
                bundle.putString("camera_hash", cameraId)
                val cameraObject: Camera? = newCameraSettingViewModel.camera
                var scheduleHash = ""
                if (cameraObject != null) {
                    if (cameraObject.cameraSettings != null) {
                        scheduleHash = cameraObject.cameraSettings.scheduleHash ?: ""
                    }
                }
                bundle.putString("schedule_hash", scheduleHash)
                startNextActivity(NotificationSetting::class.java, bundle)
                return
            }

            "Manage add-ons" -> {
                redirectToAddOnsScreen()
                return
            }

            else -> return
        }
        // Only the first title group reaches this line; that bundle carries no camera_hash.
        bundle.putString("action", settingRow.title)
        Log.e("action1 ", "" + newCameraSettingViewModel.recordingMode.toString())
        startNextActivity(
            CommonSubSettingActivity::class.java,
            bundle
        )
    }

    /**
     * Unlike the other screens, the camera hash extra here uses a key read from a string resource,
     * not the literal "camera_hash".
     */
    private fun redirectToAddOnsScreen() {
        var intent = Intent(this@NewCameraSettingActivity, ManageAddOns::class.java)
        intent.putExtra(resources.getString(com.fenvotor.android.lib.R.string.key_camera_hash), cameraId)
        startActivity(intent)

        overridePendingTransition(
            com.fenvotor.android.lib.R.anim.push_left_in,
            com.fenvotor.android.lib.R.anim.fadeout
        )
    }


    /**
     * The error-code and test-connection observers read with getContentIfNotHandled and skip when
     * it gives null; every other observer reads with peekContent.
     */
    private fun observeViewModel() {
        // Each emission passes its sections to setAdapter and then shows the bottom button area.
        newCameraSettingViewModel.cameraSettingUiResponseLivedata.observe(this) { event ->
            setAdapter((event.peekContent() as CameraSettingUi).sections)
            buttonVisibility(true)
        }
        // The spinner is hidden before the code is mapped to a message, so a failed call does not
        // leave it spinning.
        newCameraSettingViewModel.apiErrorMessageResponse.observe(this) { event ->
            showProgress(false, "")
            val responseCode = event.getContentIfNotHandled() as ResponseCode?
            if (responseCode != null) {
                handleErrorMessage(
                    responseCode,
                    this
                )
            }
        }
        // An empty string means there is no error to show.
        newCameraSettingViewModel.apiErrorMessage.observe(this) { event ->
            if ((event.peekContent() as String).isNotEmpty()) showAlert(
                "Error",
                event.peekContent() as String
            )
        }
        // Only true leads to CamerasActivity; false is ignored.
        newCameraSettingViewModel.deleteCameraResponseLivedata.observe(this) { event ->
            if (event.peekContent() as Boolean) startCameraActivity(
                CamerasActivity::class.java,
                this
            )
        }
        newCameraSettingViewModel.apiSuccessMessageLiveData.observe(this) { event ->
            if ((event.peekContent() as String).isNotEmpty()) showAlert(
                "Reconfigure Camera",
                event.peekContent() as String
            )
        }
        // After a finished save, edit mode returns RESULT_OK to the caller and add mode opens the
        // cameras screen.
        newCameraSettingViewModel.redirectToTimeLineScreenLiveData.observe(this) { event ->
            if (event.peekContent() as Boolean) {
                if (UtilsMethod.cameraAction === CameraAction.CameraEdit) {
                    popToPreviousActivity()
                } else {
                    startTimelineScreen()
                }
            }
        }
        newCameraSettingViewModel.loadingProgressData.observe(this) { event ->
            showProgress(event.peekContent() as Boolean, "")
        }
        // A non-empty text shows the spinner with that text, and an empty text hides it.
        newCameraSettingViewModel.loadingProgressDataStr.observe(this) { event ->
            if ((event.peekContent() as String).isNotEmpty()) showProgress(
                true,
                event.peekContent() as String
            ) else {
                showProgress(false, "")
            }
        }

        // Only the first message code is used; a null state or an empty list becomes "", so for
        // example state null with no codes shows the dialog with "" and "".
        newCameraSettingViewModel.testConnectionResponseLivedata.observe(this) { event ->
            val preTestConnectionApResponse = event.getContentIfNotHandled() ?: return@observe
            val state = preTestConnectionApResponse.state ?: ""
            var messageCode = ""
            if (preTestConnectionApResponse.messageCodes.isNotEmpty()) messageCode =
                preTestConnectionApResponse.messageCodes[0] as String? ?: ""
            showTestConnectionDialog(state, messageCode, false)
        }
    }

    /**
     * The dialog receives the view model itself, so it can read and change its values directly.
     */
    private fun showResolutionDialog() {
        val dialog = CameraResolution(this, newCameraSettingViewModel)
        dialog.show(supportFragmentManager, "CameraResolution")
    }

    private fun getCameraObject() {
        newCameraSettingViewModel.camera = cameraModel?.getCameraForHash(cameraId)
    }

    /**
     * A non-empty message is passed as both spinner texts; an empty one shows "Loading..." as the
     * first text.
     */
    private fun showProgress(show: Boolean, message: String) {
        if (show) {
            if (message.length > 0) {
                showRefreshSpinner(message, message)
            } else {
                showRefreshSpinner("Loading...", message)
            }
        } else {
            hideRefreshSpinner(message, null)
        }
    }

    /**
     * In edit mode the button turns into a red delete button, and the user's isCameraDeleteEnable
     * flag can hide it even while buttonLayout is visible; in add mode it is labelled as finish.
     */
    private fun buttonVisibility(visibility: Boolean) {
        if (visibility) {
            binding.buttonLayout.visibility = View.VISIBLE
        } else {
            binding.buttonLayout.visibility = View.GONE
        }
        if (UtilsMethod.cameraAction === CameraAction.CameraEdit) {
            isCameraDeleteButtonVisible(Model.getInstance().userModel.user.isCameraDeleteEnable)
            binding.button.text = getString(R.string.label_camera_delete_camera)
            CCView.skin(
                binding.button,
                getColor(R.color.text_red_color),
                1.0f,
                1,
                getColor(R.color.text_red_color)
            )
        } else {
            binding.button.text = getString(R.string.Button_Text_finish)
        }
    }

    /**
     * The same button deletes in edit mode and saves everything in add mode, matching the label
     * set in buttonVisibility.
     */
    private fun clickEvent() {
        binding.button.setOnClickListener {
            if (UtilsMethod.cameraAction === CameraAction.CameraEdit) {
                showDeleteConfirmation()
            } else {
                newCameraSettingViewModel.updateAllCameraProperties()
            }
        }
    }

    private fun doSave() {
        newCameraSettingViewModel.updateAllCameraProperties()
    }

    /**
     * In add mode, leaving deletes the camera being added. In edit mode, when
     * isCameraSettingUpdated() returns false the properties are saved and
     * redirectToTimeLineScreenLiveData handles the exit; when it returns true the screen is popped
     * at once.
     */
    override fun onBackPressed() {
        if (UtilsMethod.cameraAction === CameraAction.CameraAdd) {
            newCameraSettingViewModel.deleteCamera(cameraId)
        } else {
            if (!newCameraSettingViewModel.isCameraSettingUpdated()) {
                doSave()
            } else {
                super.popScreen()
            }
        }
    }

    /**
     * Nothing happens when no camera was found. AMCREST cameras get their own confirmation text,
     * and AXIS_O3C cameras get a second factory-reset prompt before any delete; a null cameraHash
     * is sent as "".
     */
    private fun showDeleteConfirmation() {
        val camera: Camera? = newCameraSettingViewModel.camera
        if (camera != null) {
            var message =
                getString(R.string.label_alert_confirm_camera_delete_message)
            if ("AMCREST" == camera.cameraSettings?.type) {
                message =
                    getString(R.string.label_alert_confirm_camera_delete_message_amcrest)
            }
            showDecisionAlert(
                getString(R.string.label_alert_confirm_camera_delete_title),
                message
            ) { confirmed ->
                if (confirmed) {
                    if ("AXIS_O3C" == camera.cameraSettings.type) {
                        showFactoryResetMessage()
                    } else {
                        newCameraSettingViewModel.deleteCamera(newCameraSettingViewModel.cameraHash ?: "")
                    }
                }
            }
        }
    }

    private fun isCameraDeleteButtonVisible(state: Boolean) {
        if (state) {
            binding.button.visibility = View.VISIBLE
        } else {
            binding.button.visibility = View.GONE
        }
    }

    /**
     * This second prompt uses its own No and Yes button labels, and its callback calls
     * deleteCamera.
     */
    private fun showFactoryResetMessage() {
        this.showDecisionAlert(
            getString(
                R.string.label_alert_confirm_camera_factory_reset_title
            ), getString(R.string.label_alert_confirm_camera_factory_reset_message),
            { _ -> newCameraSettingViewModel.deleteCamera(newCameraSettingViewModel.cameraHash ?: "") },
            getString(R.string.label_alert_no),
            getString(R.string.label_alert_yes)
        )
    }

    /**
     * The result is set before finishing so the caller receives RESULT_OK. super.onBackPressed is
     * called so this class's own onBackPressed, with its save and delete rules, does not run
     * again.
     */
    private fun popToPreviousActivity() {
        val returnIntent = Intent()
        setResult(RESULT_OK, returnIntent)
        super.onBackPressed()
        overridePendingTransition(
            com.fenvotor.android.lib.R.anim.fadein,
            com.fenvotor.android.lib.R.anim.push_right_out
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.camera_settings_actionbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both the home arrow and the close item go through onBackPressed, so the add and edit leave
     * rules apply to them too.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home, R.id.action_close -> {
                onBackPressed()
                return true
            }
        }
        return false
    }

    /**
     * This activity takes no action when the test-connection dialog's OK is pressed.
     */
    override fun onOkayButtonClick(processedNext: Boolean?) {}

    /**
     * processedNext defaults to false when null; the message text and colour are derived from the
     * state and message code by UtilsMethod.
     */
    private fun showTestConnectionDialog(
        state: String,
        messageCode: String,
        processedNext: Boolean?
    ) {
        val newFragment = TestConnectionDialog()
        newFragment.setOkayButtonClickListener(this, processedNext ?: false)
        newFragment.setStateMessage(
            state,
            UtilsMethod.returnMessageFromMessageCode(messageCode, this),
            UtilsMethod.getColor(state, this)
        )
        newFragment.show(supportFragmentManager, "TestConnectionDialog")
    }

    /**
     * Hands sections to the adapter in the order received; a section with no rows is never added.
     */
    private fun setAdapter(sections: List<Section>) {
        for (section in sections) {
            if (section.title == "Events" && newCameraSettingViewModel.isAnalyticContainsMotion && !(section.rows).isEmpty() || (section.rows).isEmpty().not()) {
                cameraSettingSectionAdapter.addCameraSection(section)
            }
            Log.e(TAG , " enter =>"+ UtilsMethod.cameraAction +"=> "+ section.title)
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses a CamerasActivity already in the task and removes the
     * screens above it; this one is then finished as well.
     */
    private fun startTimelineScreen() {
        val timelineIntent = Intent(this@NewCameraSettingActivity, CamerasActivity::class.java)
        timelineIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(timelineIntent)
        this.finish()

    }


}
