/*
 * Shows one camera sub-setting list, picked by the "action" intent extra, with items taken from
 * the view model held by NewCameraSettingActivity. A second view model, CommonSettingViewModel,
 * saves changed camera credentials. On the "Username & Password" screen, leaving with edited
 * credentials and a non-empty password sends an update instead of closing. Its loading text drives
 * the refresh spinner. Its result opens a TestConnectionDialog, and pressing that dialog's Okay
 * button clears the second list item's id and redraws the list.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraGroupSettingAdapter
import com.fenvotor.android.controller.activity.newcamera.adapter.CommonSubSettingAdapter
import com.fenvotor.android.controller.activity.newcamera.dialog.OkayButtonClickListener
import com.fenvotor.android.controller.activity.newcamera.dialog.TestConnectionDialog
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.ActivityCommonSubSettingBinding
import com.fenvotor.android.utilities.CCUtils
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommonSubSettingActivity : MainAppTemplateActivity(), OkayButtonClickListener {
    lateinit var settingViewModel: NewCameraSettingViewModel
    lateinit var binding: ActivityCommonSubSettingBinding
    private lateinit var commonSubSettingAdapter: CommonSubSettingAdapter
    lateinit var list: ArrayList<CameraSubSettingModel>
    var action: String? = ""
    var isMultiSelectionItem: Boolean = false
    var isEventSchedule: Boolean = false
    private val commonSettingViewModel: CommonSettingViewModel by viewModel()
    private var cameraGroupSettingAdapter: CameraGroupSettingAdapter? = null
    private fun initView() {
        // The lists shown here are read from the view model of NewCameraSettingActivity, not from
        // this screen's own view model.
        settingViewModel = NewCameraSettingActivity.settingViewModel
        // Observers are attached before the adapter is built, so loading and update results are
        // handled from the start.
        observeViewModel()
        val intent = intent
        var title = ""
        if (intent != null) {
            // The string template turns a missing extra into the text "null". That becomes the
            // title, matches no branch in setAdapter, and leaves the list empty.
            title = "${intent.getStringExtra("action")}"
            setAdapter(title)
        }
        val bar = actionBar
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
            bar.title = title
        }
    }

    private fun getDefaultOptionsMenu(): Int {
        return R.menu.close_activity_menu
    }

    private fun isDefaultOptionsMenu(optionsMenuRes: Int): Boolean {
        return optionsMenuRes == getDefaultOptionsMenu()
    }

    private fun observeViewModel() {
        commonSettingViewModel.loadingProgressDataStr.observe(this) { event -> handleLoadingEvent(this, event) }
        commonSettingViewModel.updatePasswordConnectionLiveData.observe(this) { event -> handleUpdatePasswordEvent(this, event) }
    }

    /**
     * Picks the list and display flags from the exact English label passed as action. An unknown
     * label leaves an empty list with all flags false.
     */
    private fun setAdapter(action: String?) {
        this.action = action
        commonSubSettingAdapter = CommonSubSettingAdapter()
        binding.settingListView.layoutManager = LinearLayoutManager(this)
        binding.settingListView.adapter = commonSubSettingAdapter
        var isUserNamePasswordItem = false
        // The flags are reset on each call, so a previous action's mode never carries over.
        isMultiSelectionItem = false
        isEventSchedule = false
        list = ArrayList()
        when (action) {
            "Image Appearance" -> {
                list = settingViewModel.imageAppearance
            }
            "Camera OSD Timezone" -> {
                list = settingViewModel.timezoneList
            }
            "Camera Events" -> {
                list = settingViewModel.cameraEvents
            }
            "Recording Mode" -> {
                list = settingViewModel.recordingMode
            }
            "Infrared Mode" -> {
                list = settingViewModel.infraredMode
            }

            "Groups" -> {
                // Only "Groups" allows several items to be selected at once.
                isMultiSelectionItem = true
                list = settingViewModel.groupNameList

            }
            "Username & Password" -> {
                isUserNamePasswordItem = true
                list = settingViewModel.userNamePasswordList

            }
            "Events Schedule" -> {
                isEventSchedule = true
                list = settingViewModel.eventSchedule

            }
        }

        // Hands the chosen list and the three mode flags to the adapter in one call, which fills
        // the rows.
        commonSubSettingAdapter.addCommonSettings(list, isMultiSelectionItem, isEventSchedule, isUserNamePasswordItem)
    }

    /**
     * An empty loading message hides the spinner. Any other text shows it, with message as the
     * first argument.
     */
    private fun showProgress(message: String, loadingMsg: String) {
        if (loadingMsg.isNotEmpty()) showRefreshSpinner(
            message,
            loadingMsg
        ) else hideRefreshSpinner(loadingMsg, null)
    }

    override fun onBackPressed() {
        // Saving happens only for "Username & Password" when the credentials changed and the
        // password is not empty. The screen then stays open until the update result arrives. Every
        // other case simply leaves the screen.
        if (action == "Username & Password" && settingViewModel.isCameraUserNamePasswordChanged() && !settingViewModel.isCameraPasswordFieldIsEmpty()
        ) commonSettingViewModel.requestUpdateCameraInfo(settingViewModel)
        else super.popScreen()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_common_sub_setting)
        initView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(getDefaultOptionsMenu(), menu)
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

    override fun onOkayButtonClick(isProcessedNext: Boolean?) {
        // After the result dialog is dismissed, the second credentials item gets an empty id and
        // the adapter is refreshed. The list needs at least two items for this to work.
        if (action == "Username & Password" && settingViewModel.isCameraUserNamePasswordChanged()) {
            this.list = settingViewModel.userNamePasswordList
            this.list[1].id = ""
            commonSubSettingAdapter.notifyAdapter(this.list)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both the home arrow and the close item go through onBackPressed, so the
        // unsaved-credentials check applies to each. The method always reports the item as
        // handled.
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        if (item.itemId == R.id.action_close) {
            onBackPressed()
        }
        return true
    }

    private fun showTestConnectionDialog(
        state: String,
        messageCodes: String,
        isProcessedNext: Boolean?
    ) {
        val dialog = TestConnectionDialog()
        // A null isProcessedNext is passed to the dialog as false.
        dialog.setOkayButtonClickListener(this, isProcessedNext ?: false)
        // The message code is turned into display text, and the text color is derived from state.
        dialog.setStateMessage(
            state, UtilsMethod.returnMessageFromMessageCode(
                messageCodes, this
            ), UtilsMethod.getColor(state, this)
        )
        dialog.show(supportFragmentManager, "TestConnectionDialog")
    }

    companion object {

        @JvmStatic
        fun handleUpdatePasswordEvent(
            activity: CommonSubSettingActivity,
            event: SingleEvent<PreTestConnectionApResponse>
        ) {
            // The event is consumed, so a result redelivered to a recreated screen opens no second
            // dialog. Only the first message code is shown, and a missing state or code becomes an
            // empty string.
            val response = event.getContentIfNotHandled() ?: return
            val state = response.state ?: ""
            val code = if (response.messageCodes.isNotEmpty()) response.messageCodes[0] ?: ""
            else ""
            activity.showTestConnectionDialog(state, code, true)
        }

        @JvmStatic
        fun handleLoadingEvent(
            activity: CommonSubSettingActivity,
            event: SingleEvent<String>
        ) {
            val string = activity.getString(R.string.loading_text)
            // peekContent reads the value even when the event was already handled. So each
            // delivery, including after recreation, restores the current spinner state, unlike the
            // one-shot password result.
            activity.showProgress(string, event.peekContent())
        }
    }
}
