/*
 * Shows the user's camera labels in a recycler list and lets the user add new ones. The activity
 * registers with the user model for label updates in onCreate and unregisters in onDestroy, so
 * each add or edit result comes back through onCameraLabelsUpdate. The toolbar's plus button opens
 * a text dialog, and any non-empty entry is passed to the user model. A successful update reloads
 * the list, and a successful add also opens the detail screen for the new label. A failed add
 * shows an error alert, and other failed updates are ignored.
 */
package com.fenvotor.android.controller.activity.settings

import android.app.ActionBar
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.camera_group.CameraGroupList
import com.fenvotor.android.adapter.camera_group.CameraGroupListItem
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCDialog
import com.fenvotor.android.view.CCTextfieldDialog
import com.joanzapata.iconify.widget.IconTextView

class CameraGroupListActivity : MainAppTemplateActivity(), UserModel.CameraLabelsUpdateListener {
    private val recyclerview by bind<RecyclerView>(R.id.recyclerview)
    /**
     * Stays null until loadUI builds it, so each later use goes through a safe call and is skipped
     * before then.
     */
    private var adapter : CameraGroupList? = null

    override fun getRes(): Int = R.layout.activity_camera_group_list
    override fun loadUI() {
        super.loadUI()

        adapter = CameraGroupList(recyclerview, this)
    }

    /**
     * Nothing is read from the launch bundle.
     */
    override fun loadBundle(bundle: Bundle?) {

    }

    override fun loadActionBar(bar: ActionBar?) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true)
            // This call replaces every display flag with custom-view-only, so the custom back
            // button below handles navigation.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            bar.setCustomView(R.layout.upgrade_center_toolbar)
            val backButton = bar.customView.findViewById<IconTextView>(R.id.back_button)
            backButton.setText(getString(R.string.fa_chevron_left), TextView.BufferType.NORMAL)
            // Elements of the shared toolbar layout that this screen does not use are hidden.
            bar.customView.findViewById<TextView>(R.id.badgeIcon).visibility = View.GONE
            backButton.setOnClickListener{ popScreen() }

            var rightButton = bar.customView.findViewById<IconTextView>(R.id.right_button)
            rightButton.setText(getString(R.string.fa_plus), TextView.BufferType.NORMAL)
            rightButton.setOnClickListener{ createGroupButtonPressed() }
            bar.customView.findViewById<IconTextView>(R.id.right_button_2).visibility = View.GONE

            bar.customView.findViewById<TextView>(R.id.title)?.setText(getString(R.string.action_manage_labels))
            bar.customView.findViewById<IconTextView>(R.id.groupSelectorIcon).visibility = View.GONE

            title = ""
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the model singleton is null, no listener is registered and the list gets no update
        // callbacks.
        Model.getInstance()?.let {
            it.userModel?.addCameraLabelsUpdateListener(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering here keeps the model from calling back into a destroyed activity.
        Model.getInstance()?.userModel?.removeCameraLabelsUpdateListener(this)
    }

    override fun onCameraLabelsUpdate(responseCode: ResponseCode?, type: UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?, cameraLabel: CameraLabel?) {
        // Any code other than SUCCESS, including null, takes the failure path.
        if (responseCode == ResponseCode.SUCCESS) {
            cameraLabelDidEdit(type, cameraLabel)
        } else {
            cameraLabelEditFailed(type)
        }
    }

    private fun cameraLabelDidEdit(type : UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?, label: CameraLabel?) {
        adapter?.reloadData()
        if (type == UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.ADD) {
            adapter?.reloadData()
            // Looks up the list item for the returned label after the reload; if none matches, no
            // detail screen opens.
            adapter?.getItemWithData(label)?.let { showCameraGroupListItem(it) }
        }
    }

    private fun cameraLabelEditFailed(type : UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType?) {
        // Only a failed add shows an alert; failures of other update types produce no message.
        if (type == UserModel.CameraLabelsUpdateListener.CameraLabelsUpdateType.ADD) {
            showAlert(getString(R.string.Error_Add_Title), getString(R.string.Error_Add_Description))
        }
    }

    private fun createGroupButtonPressed() {
        (Model.getInstance().userModel)?.let { userModel ->
            if (!userModel.isRefreshing && userModel.isCameraLabelsLoaded) {
                showTextFieldDialog(getString(R.string.label_camera_labels_add_camera_label),
                    getString(R.string.label_camera_labels_add_camera_label_message),
                    arrayListOf(CCDialog.CCDialogButtonConfig("ADD", getString(R.string.Add))),
                    CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT,
                    getString(R.string.addGroupHint)) { isPositiveResponse, id, text ->

                    if (isPositiveResponse) {
                        // Empty input is dropped, but whitespace-only text is not empty and is
                        // still sent.
                        if (text.isNotEmpty()) {
                            userModel.addCameraLabel(text)
                        }
                    }
                }
            }
        }
    }

    /**
     * The item may be null and is passed on to the detail screen as it is.
     */
    fun showCameraGroupListItem(listItem: CameraGroupListItem?) {
        CameraGroupDetailActivity.show(this, listItem)
    }
}
