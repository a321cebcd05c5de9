/*
 * Screen for editing one camera group: renaming it, choosing which cameras belong to it, or
 * deleting it. show pushes the screen and sets item on the new activity, and loadUI builds a
 * multi-select list of every camera, passing each row whether it is already in the group. The
 * selection callbacks edit the working list camerasForGroup and the removed-hash list
 * deSelectCameraHashes. Leaving through popScreen compares the edits with the model; if something
 * changed, doSave sends the rename through the view model and the membership through userModel.
 * The outcome returns through onCameraLabelsUpdate, which is registered only between onResume and
 * onPause and either closes the screen or shows an alert.
 */
package com.fenvotor.android.controller.activity.settings

import android.app.ActionBar
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.FenvotorApplication
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.camera_group.CameraGroupListItem
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.controller.activity.CCSelectorActivity
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.camera.CameraList
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCEditText
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.FontFitTextView
import com.joanzapata.iconify.widget.IconTextView
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Acts as the label-update listener for save and delete results, and as the selector listener for
 * row selection changes in the camera list.
 */
class CameraGroupDetailActivity : MainAppTemplateActivity(),
    UserModel.CameraLabelsUpdateListener,
    CCSelectorActivity.CCSelectorListener {

    private val userGroupViewModel by viewModel<UserGroupViewModel>()

    private val cameraNameLabel by bind<FontFitTextView>(R.id.cameraNameLabel)
    private val cameraNameTextField by bind<CCEditText>(R.id.cameraNameTextField)
    private val line by bind<View>(R.id.line)
    private val searchbar by bind<EditText>(R.id.searchbar)
    private val selecttogglebutton by bind<IconTextView>(R.id.selecttogglebutton)
    private val recyclerview by bind<RecyclerView>(R.id.recyclerview)

    /**
     * Created in loadUI; until then setSelected and updateWithFilterText leave the list untouched.
     */
    private var adapter: CCSelectorActivity.Adapter? = null
    /**
     * Assigned by show through the activity-change callback; loadUI skips all setup while it is
     * null.
     */
    var item: CameraGroupListItem? = null
    /**
     * Working copy of the group's cameras, filled in loadUI and then changed by didSelectItem and
     * didDeselectItem; createItems returns no rows while it is null.
     */
    private var camerasForGroup: CameraList? = null
    /**
     * Hashes of cameras taken out of the group in this session; selecting a camera again removes
     * its hash, so selecting and then deselecting a camera leaves one entry.
     */
    val deSelectCameraHashes: MutableList<String> = mutableListOf()

    override fun getRes(): Int {
        return R.layout.activity_camera_group_detail
    }

    /**
     * The back button goes through popScreen, so it may save instead of closing; right_button
     * becomes the trash button for deleting, and the second right button and group selector are
     * hidden.
     */
    override fun loadActionBar(actionBar: ActionBar?) {
        actionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setCustomView(R.layout.upgrade_center_toolbar)
            val backBtn = it.customView.findViewById<IconTextView>(R.id.back_button)
            backBtn.setText(getString(R.string.fa_chevron_left), TextView.BufferType.NORMAL)

            it.customView.findViewById<TextView>(R.id.badgeIcon).setVisibility(View.GONE)

            backBtn.setOnClickListener { popScreen() }

            val deleteButton = it.customView.findViewById<IconTextView>(R.id.right_button)
            deleteButton.setText(getString(R.string.fa_trash_o), TextView.BufferType.NORMAL)
            deleteButton.setOnClickListener { deleteButtonPressed() }

            val rightButton = it.customView.findViewById<IconTextView>(R.id.right_button_2)
            rightButton.visibility = View.GONE

            val title = it.customView.findViewById<TextView>(R.id.title)
            title?.let {
                it.text = getString(R.string.camera_label_details_title)
            }

            val groupSelectorIcon = it.customView.findViewById<IconTextView>(R.id.groupSelectorIcon)
            groupSelectorIcon.visibility = View.GONE

            setTitle("")
        }
    }

    override fun loadBundle(extras: Bundle?) {
        // nothing to do
    }

    override fun loadUI() {
        super.loadUI()

        observeViewModel()

        item?.let {
            cameraNameLabel.setText(getString(R.string.groupNameTitle))
            cameraNameLabel.setTextColor(CCView.BodyTextColor())
            CCView.resizeText(cameraNameLabel, 20)

            cameraNameTextField.setText(it.data.labelName)
            cameraNameTextField.setTextColor(CCView.BodyTextColor())
            CCView.resizeText(cameraNameTextField, 20)
            cameraNameTextField.setHint(getString(R.string.groupScreenGroupNameHint))
            cameraNameTextField.imeOptions = EditorInfo.IME_ACTION_DONE
            cameraNameTextField.setSingleLine(true)
            CCView.skin(cameraNameTextField)

            CCView.resizeHeight(line, 4)
            line.setBackgroundColor(CCView.BorderColor())

            searchbar.setHint(getString(R.string.groupScreenSearchHint))
            CCView.resizeHeight(searchbar, 44)
            CCView.resizeView(selecttogglebutton, 44, 44)
            selecttogglebutton.setTextColor(CCView.BodyTextColor())
            CCView.skin(searchbar)
            CCView.skin(selecttogglebutton)
            CCView.resizeText(selecttogglebutton, 25)
            CCView.resizeText(searchbar, 20)

            CCView.skin(recyclerview)
            // Shows the unchecked icon without touching the adapter, which does not exist yet at
            // this point.
            setSelected(false, false)

            selecttogglebutton.setOnClickListener {
                setSelected(!selecttogglebutton.isSelected, true)
            }

            // Must run before createItems, which builds no rows while camerasForGroup is null.
            camerasForGroup = getCamerasForGroup()
            val items = createItems(null)
            // Hands the initial rows and this listener to the selector manager before the adapter
            // is built on the recycler view.
            CCSelectorActivity.CCSelectorListenerManager.getInstance().set(this, items, null)
            adapter = CCSelectorActivity.Adapter(this.recyclerview, CCRecyclerViewAdapter.SelectionMode.MULTI)

            searchbar.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence,
                                           start: Int,
                                           before: Int,
                                           count: Int) {
                    // Each keystroke rebuilds the whole row set with the current text as the
                    // filter.
                    updateWithFilterText(s.toString())
                }
            })
            searchbar.imeOptions = EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * True only when the field is non-empty and differs from the stored name; an empty field
     * counts as unchanged, so clearing the name never leads to a rename.
     */
    fun nameChanged(): Boolean {
        var changed = false
        if (cameraNameTextField.text != null) {
            if (cameraNameTextField.text!!.isNotEmpty()) {
                val curString = cameraNameTextField.text.toString()

                changed = curString != item!!.data.labelName
            }
        }
        return changed
    }

    @Suppress("deprecation")
    override fun onCameraLabelsUpdate(responseCode: ResponseCode?,
                                      type: UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?,
                                      label: CameraLabel?) {
        // Any response code other than SUCCESS is treated as a failure for the given update type.
        if (responseCode == ResponseCode.SUCCESS) {
            cameraLabelDidEdit(type)
        } else {
            cameraLabelEditFailed(type)
        }
    }

    /**
     * Uses super.popScreen so that the needToSave check in this class's popScreen cannot start
     * another save; update types other than DELETE and EDIT are ignored.
     */
    private fun cameraLabelDidEdit(type: UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?) {
        when(type) {
            UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.DELETE -> {
                super.popScreen()
            }

            UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.EDIT -> {
                super.popScreen()
            }

            else -> {
            }
        }
    }

    @Suppress("deprecation")
    private fun cameraLabelEditFailed(type: UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?) {
        // Only DELETE and EDIT produce an alert, and dismissing it closes the screen; every other
        // type returns early, so the listener is always set when showAlert is reached.
        var message = ""
        var title = ""
        var listener: View.OnClickListener? = null

        when(type) {
            UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.DELETE -> {
                title = getString(R.string.sDeleteErrorTitle)
                message = getString(R.string.sDeleteLabelErrorMessage)
                listener = View.OnClickListener { super.popScreen() }
            }

            UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.EDIT -> {
                title = getString(R.string.sEditErrorTitle)
                message = getString(R.string.sEditLabelErrorMessage)
                listener = View.OnClickListener { super.popScreen() }
            }

            else -> {
                return
            }
        }

        showAlert(title, message, listener!!)
    }

    /**
     * Returns a new list built from the model's cameras-by-label map, keyed by this group's
     * labelId; it is empty when the model, the map, item or the map entry is missing.
     */
    private fun getCamerasForGroup(): CameraList {
        val cameras = CameraList()
        val camerasByLabels = Model.getInstance()?.cameraModel?.camerasByLabel
        Log.e("cameraLabel1=>", camerasByLabels.toString())
        camerasByLabels?.let { byLabel ->
            item?.data?.labelId?.let { labelId ->
                val labelCameras = byLabel.get(labelId)
                Log.e("cameraLabel2=>", labelCameras.toString())
                labelCameras?.let {
                    cameras.addAll(it)
                }
            }
        }

        return cameras
    }

    /**
     * Compares the edited working list with a fresh list read from the model, so any selection
     * that differs from the stored membership counts as a change.
     */
    fun camerasChanged(): Boolean {
        return camerasForGroup != getCamerasForGroup()
    }

    /**
     * Copies and sorts the model's camera list, so the model's own list keeps its order. A null or
     * empty filter keeps every camera. Otherwise the filter is quoted and matched as a
     * case-insensitive literal substring of the name, so "cam.1" matches "Front CAM.1" but not
     * "Cam21".
     */
    fun createItems(filter: String?): CCSelectorActivity.Items {
        val items = CCSelectorActivity.Items()
        Model.getInstance()?.cameraModel?.cameraList?.let {
            val cameras = CameraList()
            cameras.clear()
            cameras.addAll(it)
            cameras.sortCameras()

            camerasForGroup?.let { cameraForGroup ->
                cameras.forEach { camera ->
                    val name = camera.name()
                    val cameraInGroup = cameraForGroup.contains(camera)
                    if (filter == null || filter.isEmpty()) {
                        items.add(CameraGroupDetailCameraItem(cameraInGroup, camera))
                    } else if (Pattern.compile(
                                    Pattern.quote(filter),
                                    Pattern.CASE_INSENSITIVE
                            ).matcher(name).find()) {
                        items.add(CameraGroupDetailCameraItem(cameraInGroup, camera))
                    }
                }
            }
        }

        return items
    }

    /**
     * The label is removed only after confirmation; the screen stays open until cameraLabelDidEdit
     * receives DELETE.
     */
    fun deleteButtonPressed() {
        showDecisionAlert(getString(R.string.sAlertDeleteCameraLabel),
                getString(R.string.sAlertCameraLabelWillBeDeleted)) { confirmed ->
            if (confirmed) {
                Model.getInstance()?.userModel?.removeCameraLabel(item?.data)
            }
        }
    }

    /**
     * Acts only when the camera is in the working list, so deselecting a camera that was never in
     * the group records no hash. The local item shadows the item property.
     */
    override fun didDeselectItem(indexPath: CCIndexPath?,
                                 adapter: CCSelectorActivity.Adapter?) {
        camerasForGroup?.let {
            val item = adapter?.objectAtIndexPath(indexPath) as? CameraGroupDetailCameraItem
            val camera = item?.camera
            if (camera != null && it.contains(camera)) {
                it.remove(camera)
                deSelectCameraHashes.add(camera.cameraHash())
                Log.e("deSelectCameraHashes=>", deSelectCameraHashes.toString())
            }
        }
    }

    /**
     * Adds the camera only when it is missing, so the working list holds no duplicates, and always
     * drops its hash from the removed list.
     */
    override fun didSelectItem(indexPath: CCIndexPath?,
                               adapter: CCSelectorActivity.Adapter?) {
        camerasForGroup?.let {
            val item = adapter?.objectAtIndexPath(indexPath) as? CameraGroupDetailCameraItem
            item?.camera?.let { camera ->
                if (!it.contains(camera)) {
                    it.add(camera)
                }
                deSelectCameraHashes.remove(camera.cameraHash())
            }
        }
    }

    /**
     * With no user model, working list or item there is nothing to save, so the screen simply
     * closes. Otherwise the screen stays open and closes when the update result arrives.
     */
    fun doSave() {
        var newItem: CameraLabel? = null
        val userModel = Model.getInstance()?.userModel
        if (userModel == null || camerasForGroup == null || item == null) {
            super.popScreen()
        } else {
            newItem = item!!.data

            if (cameraNameTextField.text != null) {
                if (cameraNameTextField.text!!.isNotEmpty()) {
                    val currentName = cameraNameTextField.text.toString()
                    // A rename keeps the same labelId and sends the new name through the view
                    // model, whose result is forwarded to the user model in observeViewModel.
                    if (currentName != newItem.labelName) {
                        newItem = CameraLabel(currentName, newItem.labelId)
                        userGroupViewModel.updateCameraLabel(
                                newItem.labelName, newItem.labelId.toInt()
                        )
                    }
                }
            }

            //region update camera label with public api
            val addCameraHashes: MutableList<String> = mutableListOf()
            // Every camera now in the working list is sent as an add; removals go separately in
            // deSelectCameraHashes, together with the full camera list and the working list.
            camerasForGroup!!.forEach { camera ->
                addCameraHashes.add(camera.cameraHash())
            }
            userModel.updateCameraLabelWithPublicApi(
                    newItem,
                    addCameraHashes,
                    deSelectCameraHashes,
                    Model.getInstance()?.cameraModel?.cameraList,
                    camerasForGroup
            )
            //endregion
        }
    }

    private fun needToSave(): Boolean {
        return nameChanged() || camerasChanged()
    }

    /**
     * getContentIfNotHandled returns each event's content only once, so an event that is delivered
     * again is not applied twice as the same label.
     */
    private fun observeViewModel() {
        with(userGroupViewModel) {
            getUpdateCameraLabelLiveData().observe(this@CameraGroupDetailActivity) {
                Model.getInstance()?.userModel?.priv_updateCameraLabel(
                        it.getContentIfNotHandled() as CameraLabel?
                )
            }
        }
    }

    /**
     * The icon text uses icon markup for a checked or an empty box. With updateData false only the
     * button changes; the toggle click passes true, so every row is selected or deselected as
     * well.
     */
    private fun setSelected(selected: Boolean, updateData: Boolean) {
        selecttogglebutton.isSelected = selected

        val text = if (selecttogglebutton.isSelected) {
            "{fa-check-square-o}"
        } else {
            "{fa-square-o}"
        }
        selecttogglebutton.setText(text, TextView.BufferType.NORMAL)

        if (updateData) {
            adapter?.setAllSelected(selected)
        }
    }

    fun updateWithFilterText(filter: String?) {
        adapter?.populateWithItems(createItems(filter))
    }

    /**
     * Unregisters the label listener so that results arriving while the screen is paused are not
     * delivered to it.
     */
    override fun onPause(isChangingConfigurations: Boolean) {
        super.onPause(isChangingConfigurations)
        Model.getInstance()?.userModel?.removeCameraLabelsUpdateListener(this)
    }

    override fun onResume(isChangingConfigurations: Boolean) {
        super.onResume(isChangingConfigurations)
        Model.getInstance()?.userModel?.addCameraLabelsUpdateListener(this)
    }

    /**
     * Back and toolbar navigation both come here. When the name or membership changed, the screen
     * waits for doSave's result; otherwise it closes and clears the shared static selection set
     * held by CCRecyclerViewAdapter.
     */
    override fun popScreen() {
        if (needToSave()) {
            doSave()
        } else {
            super.popScreen()
            CCRecyclerViewAdapter.selections.clear()
        }
    }

    /**
     * Required by the selector listener; this screen saves through popScreen instead.
     */
    override fun onComplete(items: ArrayList<CCSelectorActivity.Item>?,
                            extraData: HashMap<String, Any?>?) {
        // nothing to do
    }

    companion object {
        /**
         * Does nothing when either argument is null. The group is passed by assigning item on the
         * pushed activity object in the callback, not through intent extras, which is why
         * loadBundle reads nothing.
         */
        fun show(parent: CameraGroupListActivity?,
                 item: CameraGroupListItem?) {
            parent?.let { parent ->
                item?.let { item ->
                    parent.pushScreen(CameraGroupDetailActivity::class.java,
                            object : FenvotorApplication.onActivityChange {
                                override fun onChange(activity: CCFragmentActivity?) {
                                    (activity as? CameraGroupDetailActivity)?.let {
                                        it.item = item
                                    }
                                }
                            })
                }
            }
        }
    }
}
