package com.fenvotor.android.controller.activity.camera.wireless

import android.Manifest
import android.app.ActionBar
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.wireless_settings.CCWirelessList
import com.fenvotor.android.adapter.wireless_settings.CCWirelessListEntry
import com.fenvotor.android.adapter.wireless_settings.CCWirelessListHeader
import com.fenvotor.android.adapter.wireless_settings.CCWirelessSettings
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.camera.AddCameraBaseActivity
import com.fenvotor.android.controller.activity.camera.CamerasActivity
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Enums
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.CameraModel
import com.fenvotor.android.model.camera.wireless.WirelessNetwork
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList
import com.fenvotor.android.utilities.CCUtils
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCButton
import com.joanzapata.iconify.widget.IconTextView
import java.util.Date

/**
 * Sets the Wi-Fi network of a camera: the form (SSID, password, encryption) over the list of
 * networks the camera sees. What the screen works on comes from setupObject, set by the opener
 * right before it starts the screen: a camera being added (by its camera token; Next saves and
 * goes on to the next add step) or an existing camera (by its settings; Save saves and closes).
 * The phone's own network is offered as the SSID once location access is granted.
 */
class WirelessSettingsActivity : MainAppTemplateActivity(), CameraModel.CameraModelWirelessListener {

    companion object {
        /**
         * Checked in onRequestPermissionsResult; answers to other request codes are ignored.
         */
        private const val PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION = 0x01

        /**
         * What the next WirelessSettingsActivity is for; set before starting it.
         */
        lateinit var setupObject: WirelessSettingsActivitySetup

        @JvmStatic
        fun onBackButtonClicked(activity: WirelessSettingsActivity, view: View?) {
            activity.onBackPressed()
        }

        @JvmStatic
        fun onCloseButtonClicked(activity: WirelessSettingsActivity, view: View?) {
            activity.closeFlow()
        }

        /**
         * The App settings button shown once location access was refused.
         */
        @JvmStatic
        fun onAppSettingsClicked(activity: WirelessSettingsActivity, view: View?) {
            activity.openAppSettings()
        }

        /**
         * The scan spinner has gone; another scan may start.
         */
        @JvmStatic
        fun clearScanState(activity: WirelessSettingsActivity) {
            activity.isScanning = false
        }

        /**
         * Answer to the prompt shown when location access is refused for good: OK opens the app's
         * settings page.
         */
        @JvmStatic
        fun onAppInfoRequested(activity: WirelessSettingsActivity, result: Boolean) {
            if (result) {
                activity.openAppSettings()
            }
        }

        /**
         * Answer to the saved-network dialog: OK moves on (next add step, or back from the edit).
         */
        @JvmStatic
        fun onSaveSucceeded(activity: WirelessSettingsActivity, result: Boolean) {
            if (result) {
                activity.leaveAfterSave()
            }
        }
    }

    private val settingsRecyclerView: RecyclerView by bind(R.id.settingsRecyclerView)
    private val listHeader: CCWirelessListHeader by bind(R.id.listHeader)
    private val listContainer: ConstraintLayout by bind(R.id.listContainer)
    private val listRecyclerView: RecyclerView by bind(R.id.listRecyclerView)
    private val permissionNotice: View by bind(R.id.permissionNotice)
    private val appSettingsButton: CCButton by bind(R.id.appSettingsButton)

    /**
     * Read once when the activity object is made, so assigning another setupObject later does not
     * change this screen. Reading it before it was ever set throws.
     */
    private val setup: WirelessSettingsActivitySetup = setupObject
    private var cameraModel: CameraModel? = null
    private var settingsAdapter: CCWirelessSettings? = null
    private var wirelessList: CCWirelessList? = null
    /**
     * Set by sendScan and cleared only through clearScanState; a scan reply alone does not clear
     * it.
     */
    private var isScanning = false
    /**
     * Set on the first retrieve reply, success or not, or at once when there is nothing to
     * retrieve. Until then every onResume asks again.
     */
    private var networkRetrieved = false
    /**
     * When the permission was asked. It is used to tell a refusal with no dialog from one the user
     * made.
     */
    private var permissionRequestTime: Date? = null

    override fun getRes(): Int = R.layout.activity_wireless_settings

    override fun loadActionBar(actionBar: ActionBar?) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            actionBar.setCustomView(R.layout.upgrade_center_toolbar)
            val view = actionBar.customView

            val backButton = view.findViewById<IconTextView>(R.id.back_button)
            backButton.setText(getString(R.string.fa_chevron_left), TextView.BufferType.NORMAL)
            backButton.setOnClickListener(WirelessClickListener(this, 0))

            // Only the add flow can be left as a whole; editing has just the back button.
            val closeButton = view.findViewById<IconTextView>(R.id.right_button)
            // The close button appears only when the setup asks for it.
            if (setup.showCloseButton) {
                closeButton.setText(getString(R.string.fa_close), TextView.BufferType.NORMAL)
                closeButton.setOnClickListener(WirelessClickListener(this, 1))
            } else {
                closeButton.visibility = View.GONE
            }
            view.findViewById<View>(R.id.right_button_2).visibility = View.GONE
            view.findViewById<View>(R.id.badgeIcon).visibility = View.GONE
            view.findViewById<View>(R.id.groupSelectorIcon).visibility = View.GONE
            view.findViewById<TextView>(R.id.title)?.text = setup.title
            title = ""
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        cameraModel = Model.getInstance().cameraModel
        // The encryption names offered are the ones of this camera type.
        settingsAdapter = CCWirelessSettings(settingsRecyclerView, this, CCUtils.getEncryptionListForCameraType(setup.cameraType))
        wirelessList = CCWirelessList(listRecyclerView, listContainer, this)
        listHeader.parent = this
        // The header's scan button is hidden when there is no way to ask the camera for networks.
        if (setup.scanType == WirelessSettingsType.NONE) {
            listHeader.scanButton.visibility = View.GONE
        }
        // Runs after the settings adapter exists, since filling in the phone's network needs it.
        checkLocationPermission()
    }

    override fun onResume() {
        super.onResume()
        // Listens only while in front. Replies that arrive while paused are not seen here.
        cameraModel?.addWirelessListener(this)
        if (!networkRetrieved) {
            retrieveSettings()
        }
    }

    override fun onPause() {
        super.onPause()
        cameraModel?.removeWirelessListener(this)
        // Requests are cancelled only when the screen is going away, not on a pause for another
        // screen or the permission dialog.
        if (isFinishing) {
            cameraModel?.cancelWirelessRetrieve()
            cameraModel?.cancelWirelessScan()
            cameraModel?.cancelWirelessSet()
        }
    }

    // region Camera requests =======================================================================

    private fun retrieveSettings() {
        when (setup.retrieveType) {
            WirelessSettingsType.TOKEN -> cameraModel?.retrieveWireless(setup.cameraType, setup.cameraToken)
            WirelessSettingsType.CAMERA_SETTINGS -> cameraModel?.retrieveWireless(setup.cameraSettings)
            // Nothing to fetch: the retrieve is marked done so onResume does not come back here,
            // and no spinner is shown.
            WirelessSettingsType.NONE -> {
                networkRetrieved = true
                return
            }
        }
        showRefreshSpinner(getString(R.string.label_camera_wireless_retrieving), null)
    }

    /**
     * The header's scan button: asks the camera which networks it sees. One scan at a time.
     */
    fun sendScan() {
        if (isScanning) {
            return
        }
        when (setup.scanType) {
            WirelessSettingsType.TOKEN -> cameraModel?.scanWireless(setup.cameraType, setup.cameraToken)
            WirelessSettingsType.CAMERA_SETTINGS -> cameraModel?.scanWireless(setup.cameraSettings)
            WirelessSettingsType.NONE -> return
        }
        // Set only when a request was sent; NONE returns before this and leaves it false.
        isScanning = true
        wirelessList?.onScanClicked()
    }

    /**
     * A network picked from the list fills the form; its password is cleared.
     */
    fun didSelectEntry(entry: CCWirelessListEntry?) {
        settingsAdapter?.didSelectEntry(entry, true)
    }

    /**
     * The form's Next/Save button: checks the entries (first failure only) and sends them.
     */
    fun nextClicked() {
        val adapter = settingsAdapter ?: return
        // Spaces around the SSID are dropped, but the password is sent as typed.
        val ssid = adapter.SSID.trim()
        val password = adapter.password
        // An encryption name with no matching type is checked and saved as NONE.
        val encryptType = Enums.WirelessEncyptionType.getWirelessEncyptionType(adapter.encryptionType)
            ?: Enums.WirelessEncyptionType.NONE

        val failureTitle = getString(R.string.label_camera_wireless_saving_failed_title)
        if (ssid.isEmpty()) {
            showAlert(failureTitle, getString(R.string.label_alert_camera_wireless_ssid_required), null)
            return
        } else if (ssid.length > 32) {
            showAlert(failureTitle, getString(R.string.label_alert_camera_wireless_ssid_max_chars), null)
            return
        } else if (!encryptType.isValidPasswordLength(password.length)) {
            showAlert(failureTitle, encryptType.getPasswordLengthError(this), null)
            return
        }

        when (setup.saveType) {
            WirelessSettingsType.TOKEN -> cameraModel?.setWireless(setup.cameraType, setup.cameraToken, ssid, encryptType, password)
            WirelessSettingsType.CAMERA_SETTINGS -> cameraModel?.setWireless(setup.cameraSettings, ssid, encryptType, password)
            // With no way to save to the camera, nothing is sent and the screen moves on at once,
            // with no spinner.
            WirelessSettingsType.NONE -> {
                leaveAfterSave()
                return
            }
        }
        showRefreshSpinner(getString(R.string.label_camera_wireless_saving), null)
    }

    override fun onWirelessRetrieveResponse(responseCode: ResponseCode?, wirelessNetwork: WirelessNetwork?) {
        // Set on failure too, so a failed read is not retried on the next resume.
        networkRetrieved = true
        val success = responseCode == ResponseCode.SUCCESS
        val ssid = wirelessNetwork?.ssid
        // A success without an SSID leaves the form as it is and shows no alert.
        if (success && ssid != null) {
            settingsAdapter?.let { adapter ->
                adapter.SSID = ssid
                // A missing type counts as NONE; its name is turned into the camera's own label
                // for it.
                adapter.encryptionType = CCUtils.getEncryptTypeForCamera((wirelessNetwork.encryptType ?: Enums.WirelessEncyptionType.NONE).name)
                adapter.reloadData()
            }
        } else if (!success) {
            showAlert(getString(R.string.label_camera_wireless_retrieving_failed), responseCode?.getLabel(this), null)
        }
        hideRefreshSpinner(getString(if (success) R.string.spinner_text_success else R.string.spinner_text_failure), null)
    }

    override fun onWirelessScanResponse(responseCode: ResponseCode?, wirelessNetworkList: WirelessNetworkList?) {
        val success = responseCode == ResponseCode.SUCCESS
        // The list gets the result even on failure, so it can end its scan display.
        wirelessList?.onScanFinished(success, wirelessNetworkList, WirelessDialogListener(this, 0))
        if (!success) {
            showAlert(getString(R.string.label_camera_wireless_scanning_failed), responseCode?.getLabel(this), null)
        }
    }

    override fun onWirelessSetResponse(response: ResponseCode?) {
        val success = response == ResponseCode.SUCCESS
        hideRefreshSpinner(getString(if (success) R.string.spinner_text_success else R.string.spinner_text_failure), null)
        if (success) {
            // Moving on waits for OK in this dialog; any other answer keeps the screen open with
            // the form as it is.
            showDecisionAlert(
                getString(R.string.label_camera_wireless_saving_success_title),
                getString(R.string.label_camera_wireless_saving_success_message),
                WirelessDialogListener(this, 1)
            )
        } else {
            showAlert(getString(R.string.label_camera_wireless_saving_failed_title), response?.getLabel(this), null)
        }
    }

    // endregion ====================================================================================

    // region Leaving ===============================================================================

    /**
     * After a save: the add flow goes on to its next step (or back to the cameras screen after the
     * last one); an edit closes the screen.
     */
    private fun leaveAfterSave() {
        when (setup.saveResponseAction) {
            WirelessSaveResponseAction.ADD -> goToNextStep()
            WirelessSaveResponseAction.EDIT -> finish()
        }
    }

    private fun goToNextStep() {
        val controlModel = Model.getInstance().addCameraControlModel
        // Null when there is no later step or no control model; either way the flow ends on the
        // cameras screen.
        val nextStep = controlModel?.getNextStep(setup.cameraType, setup.stepNumber, setup.autoConfig)
        if (nextStep == null) {
            closeFlow()
            return
        }
        val intent = Intent(this, AddCameraBaseActivity::class.java)
        // The next step gets the same camera type, auto-config choice, last actions and last
        // output this screen was given.
        intent.putExtra(getString(R.string.add_camera_step_number), nextStep.value)
        intent.putExtra(getString(R.string.add_camera_camera_type), setup.cameraType)
        intent.putExtra(getString(R.string.add_camera_auto_config), setup.autoConfig)
        intent.putStringArrayListExtra(getString(R.string.add_camera_last_actions), setup.lastActions)
        intent.putExtra(getString(R.string.add_camera_last_output), setup.lastOutput)
        // Steps that do not allow going back clear the flow's screens first.
        if (!nextStep.doesAllowPrevious()) {
            // Started before the next step, so the next step opens over the cameras screen with
            // the flow's earlier screens gone.
            closeFlow()
        }
        startActivity(intent)
        overridePendingTransition(R.anim.push_up_in, R.anim.fadeout)
    }

    /**
     * Leaves the add flow for the cameras screen, clearing every screen of the flow above it.
     */
    private fun closeFlow() {
        val intent = Intent(this, CamerasActivity::class.java)
        // CLEAR_TOP finishes every screen above an existing cameras screen, and SINGLE_TOP reuses
        // that screen instead of making a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fadein, R.anim.push_down_out)
    }

    // endregion ====================================================================================

    // region Location permission (the phone's current network) =====================================

    private fun checkLocationPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fillInCurrentNetwork()
        } else {
            // Taken right before the request, to time how soon the answer comes.
            permissionRequestTime = Date()
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION)
        }
    }

    /**
     * Offers the network the phone is on, unless an SSID is already entered.
     */
    private fun fillInCurrentNetwork() {
        permissionNotice.visibility = View.GONE
        val adapter = settingsAdapter ?: return
        val currentSsid = CCUtils.getCurrentSsid(this)
        // An SSID already in the form, typed or read from the camera, is not overwritten.
        if (adapter.SSID.isEmpty() && !currentSsid.isNullOrEmpty()) {
            adapter.SSID = currentSsid
            adapter.reloadData()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION) {
            return
        }
        // An empty result means the request was interrupted; it counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fillInCurrentNetwork()
            return
        }
        // A refusal within 500 ms means no dialog was shown: access was refused for good, so the
        // user is offered the app's settings page.
        val requested = permissionRequestTime
        // For example, an answer 120 ms after the request shows the prompt; one after 3 s does
        // not.
        if (requested != null && Date().time - requested.time < 500) {
            showDecisionAlert(
                getString(R.string.permission_title),
                getString(R.string.permission_description_source_location),
                WirelessDialogListener(this, 0)
            )
        }
        // Shown on every refusal, quick or not, so the app's settings stay reachable from the
        // screen.
        permissionNotice.visibility = View.VISIBLE
        appSettingsButton.setOnClickListener(WirelessClickListener(this, 2))
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // A "package" URI naming this app, so the details screen opens on this app's page.
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    // endregion ====================================================================================
}
