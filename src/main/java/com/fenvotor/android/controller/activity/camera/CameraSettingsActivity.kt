/*
 * Shows the settings fragment for the camera hash passed in the launching intent, and sets up a
 * custom action bar whose back button, like the home and close menu items, routes to
 * onBackPressed. On back, the fragment's pending edit parameters decide the path: if there are
 * any, group ids from "camera_labels" go to the group view model and the rest are sent as an
 * "edit" action; if not, the activity finishes with RESULT_OK. Successful results from launched
 * activities are passed on to the fragment. cameraHash is filled in onCreate and read on back.
 */
package com.fenvotor.android.controller.activity.camera

import android.app.ActionBar
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.viewmodel.UserGroupViewModel
import com.fenvotor.android.lib.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class CameraSettingsActivity: MainAppTemplateActivity() {

    /**
     * @return camera hash
     */
    lateinit var cameraHash: String

    val userGroupViewModel: UserGroupViewModel by viewModel()

    /**
     * Gives the lateinit property a value from construction, so reading it before onCreate sets it
     * returns an empty string.
     */
    init {
        cameraHash = ""
    }

    companion object {
        private const val TAG = "CameraSettingsActivity"

        const val CAMERA_SETTINGS_LIST_REQUEST_CODE = 1
    }


    /**
     * Saves pending camera settings changes, or returns to the previous activity when there are none.
     */
    override fun onBackPressed() {
        // perform group assignment and save settings - if user came from camera settings list or settings fragment
        val cameraSettingsFragment =
            supportFragmentManager.findFragmentById(android.R.id.content) as CameraSettingsBaseFragment?

        if (cameraSettingsFragment != null) {
            // Pending edits as a map with string keys; its size decides below whether anything is
            // saved.
            val editParams = cameraSettingsFragment.getExtraParams()

            // An empty map, or a fragment that is not a camera settings fragment, falls through to
            // a plain return to the previous screen.
            if (cameraSettingsFragment.isCameraSettingsFragment && editParams.size > 0) {
                if (editParams.containsKey("camera_labels")) {
                    // Splits the comma list and drops empty pieces, e.g. "3,,7" gives [3, 7] and
                    // "" gives an empty list; a non-numeric piece makes toInt throw
                    // NumberFormatException.
                    val groupIDs = (editParams["camera_labels"] as String).takeIf { it.isNotEmpty() }?.split(",")
                        ?.mapNotNull { it.takeIf { it.isNotEmpty() }?.toInt() }
                        ?: emptyList()
                    // Called whenever the key is present, even with an empty list.
                    userGroupViewModel.assignGroupToCamera(ArrayList(groupIDs), cameraHash)
                }
                if (cameraSettingsFragment.editCameraControlModel != null) {
                    // Copy so that removing a key below leaves the fragment's own map unchanged.
                    val hashMap = HashMap(editParams)
                    if (hashMap.containsKey("md_sensitivity_mode")) {
                        // md_sensitivity_mode is kept out of the edit payload; every other key,
                        // camera_labels included, is sent.
                        hashMap.remove("md_sensitivity_mode")
                    }
                    hashMap.let { cameraSettingsFragment.editCameraControlModel?.executeAction("edit", it) }
                }
            } else {
                // not camera fragment and camera settings list - go to previous activity
                popToPreviousActivity()
            }
        } else {
            // No fragment in the content area, so there is nothing to save.
            popToPreviousActivity()
        }
    }

    /**
     * @see android.app.Activity.onActivityResult
     */
    public final override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped and never reach the fragment.
        if (resultCode == Activity.RESULT_OK) {
            // pass through to the current fragment
            val fragment: CameraSettingsBaseFragment? =
                supportFragmentManager.findFragmentById(android.R.id.content) as CameraSettingsFragment?
            if (fragment != null) {
                // data may be null even when the result is OK.
                fragment.onActivityResult(data)
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        CCAndroidLog.d(this, "CameraSettingsActivity", "onCreateView")
        super.onCreate(savedInstanceState)
        var selectedSettingsKey = ""

        var cameraSettingsFragment: CameraSettingsFragment?


        selectedSettingsKey = resources.getString(R.string.key_camera_hash)
        // check to see if a camera guid or repeater guid was passed in the extras - if so we show all the settings list
        if (intent.extras != null) {
            val extras = intent.extras!!
            // A missing extra gives the text "null" here, because adding "" to a null String?
            // concatenates "null".
            cameraHash = extras.getString(selectedSettingsKey) + ""

            // After recreation the fragment manager has already restored the fragment, so the
            // existing one is reused instead of creating another.
            cameraSettingsFragment =
                supportFragmentManager.findFragmentById(android.R.id.content) as CameraSettingsFragment?
            if (selectedSettingsKey.isNotEmpty() && cameraSettingsFragment == null) {
                cameraSettingsFragment = CameraSettingsFragment.newInstance(
                    selectedSettingsKey,
                    cameraHash
                )
            }

            // Adding only on first creation keeps a restored activity from stacking a second
            // fragment over the restored one.
            if (savedInstanceState == null && cameraSettingsFragment != null) {
                supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, cameraSettingsFragment)
                    .commit()
            }

            // The action bar is set up only when extras were passed; the custom back button goes
            // through onBackPressed so pending edits are saved.
            val bar = actionBar
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true)
                bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                bar.setCustomView(R.layout.toolbar)
                bar.customView.findViewById<View>(R.id.back_button)
                    .setOnClickListener { onBackPressed() }
                bar.customView.findViewById<View>(R.id.right_button).visibility = View.GONE
            }
        }
    }

    /**
     * @see android.app.Activity.onCreateOptionsMenu
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.camera_settings_actionbar, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * @see android.app.Activity.onOptionsItemSelected
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both home and close take the same save-or-leave path as the back button; other items
        // return false and are not handled here.
        if (item.itemId == android.R.id.home || item.itemId == R.id.action_close) {
            onBackPressed()
            return true
        }

        return false
    }

    /**
     * Pop activity back to screen that launched the camera list
     */
    fun popToPreviousActivity() {
        val resultIntent = Intent()
        // The result intent carries no data; the caller only sees RESULT_OK.
        setResult(Activity.RESULT_OK, resultIntent)
        // Calls the superclass directly so that the save logic in this class's onBackPressed does
        // not run again.
        super.onBackPressed()
        // Runs after the finish request so that it overrides the default exit animation.
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out)
    }
}
