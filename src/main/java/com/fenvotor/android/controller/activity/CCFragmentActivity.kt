/*
 * Base activity that splits onCreate into overridable stages in a fixed order: intent extras,
 * content view from getRes, UI, action bar, viewDidLoad, and finally the requested orientation.
 * The pause/resume and stop/start overrides record whether the activity is going down for a
 * configuration change. They pass that flag to the Boolean hook overloads, and the resume or start
 * side gets the value stored by the matching pause or stop. When a boolean resource enables it,
 * start and stop are also reported to Google Analytics. Helpers cover the spinner HUD, alert and
 * text-field dialogs, animated navigation, and adding or reordering views in the content view.
 */
package com.fenvotor.android.controller.activity

import android.app.ActionBar
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.FenvotorApplication
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCDialog
import com.fenvotor.android.view.CCDialogSpinner
import com.fenvotor.android.view.CCOKDialog
import com.fenvotor.android.view.CCTextfieldDialog
import com.fenvotor.android.view.CCTwoButtonDialog
import com.fenvotor.android.view.CCView
import com.google.android.gms.analytics.GoogleAnalytics

open class CCFragmentActivity : FragmentActivity() {
    private var TAG = "CCFragmentActivity"

    //region UI Variables ============================================================================
    private val logo_image_small: View? by bind(R.id.logo_image_small)
    //endregion ======================================================================================

    //region Life cycle ==============================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A non-null state means the activity is being recreated: the tracker is only fetched on
        // the first creation, while bundle, layout, UI, action bar and orientation are set up
        // every time.
        // Get tracker
        if (savedInstanceState == null && resources.getBoolean(R.bool.GOOGLE_ANALYTICS_ENABLED)) {
            (application as FenvotorApplication).getTracker(FenvotorApplication.TrackerName.APP_TRACKER)
        }

        // region load bundle, resource, UI and action bar ===================================
        loadBundle(intent.extras)
        // Runs before loadUI so that views looked up by id in loadUI exist in the content view.
        loadResource()
        loadUI()
        // Passes the framework ActionBar, which is null when the theme provides none; overrides
        // must handle null.
        loadActionBar(actionBar)
        //endregion ==========================================================================

        viewDidLoad()

        // Set last, after every subclass stage has run; subclasses change it by overriding
        // supportedInterfaceOrientations.
        requestedOrientation = supportedInterfaceOrientations()
    }

    /**
     * Carries isChangingConfigurations from onPause to the following onResume of this instance. It
     * is reset after the hook, so later ordinary resumes see false.
     */
    private var isChangingConfigurations_PauseResume = false
    override fun onPause() {
        super.onPause()
        // isChangingConfigurations is true when this instance is being torn down to be recreated
        // for a configuration change.
        isChangingConfigurations_PauseResume = isChangingConfigurations

        onPause(isChangingConfigurations_PauseResume)
    }

    open fun onPause(isChangingConfigurations: Boolean) {}
    override fun onResume() {
        super.onResume()
        // The hook receives the flag recorded in the last onPause; clearing it afterwards keeps a
        // stale true from reaching a later resume.
        onResume(isChangingConfigurations_PauseResume)
        isChangingConfigurations_PauseResume = false
    }

    open fun onResume(isChangingConfigurations: Boolean) {}

    /**
     * The same pattern as the pause/resume flag, written in onStop and consumed and cleared in
     * onStart.
     */
    private var isChangingConfigurations_StopStart = false
    override fun onStart() {
        super.onStart()

        // The resource flag is read on every start, so analytics reporting follows the current
        // resource value.
        if (resources.getBoolean(R.bool.GOOGLE_ANALYTICS_ENABLED)) GoogleAnalytics.getInstance(this).reportActivityStart(this)

        onStart(isChangingConfigurations_StopStart)
        isChangingConfigurations_StopStart = false
    }

    open fun onStart(isChangingConfigurations: Boolean) {}
    override fun onStop() {
        super.onStop()

        if (resources.getBoolean(R.bool.GOOGLE_ANALYTICS_ENABLED)) GoogleAnalytics.getInstance(this).reportActivityStop(this)

        // Recorded after the analytics stop report and before the hook, which receives the same
        // value.
        isChangingConfigurations_StopStart = isChangingConfigurations

        onStop(isChangingConfigurations_StopStart)
    }

    open fun onStop(isChangingConfigurations: Boolean) {}
    //endregion ======================================================================================

    //region Load required methods ===================================================================
    open fun loadBundle(extras: Bundle?) {}
    /**
     * The default of 0 means no layout; subclasses return a layout resource id.
     */
    open fun getRes(): Int { return 0 }
    fun loadResource() {
        try {
            val resourceID = getRes()
            // Only positive ids reach setContentView, so the default 0 leaves the activity without
            // a content view.
            if (resourceID > 0) {
                setContentView(resourceID)
            }
        } catch (e: IllegalStateException) {
            CCAndroidLog.d(Model.getInstance().context, TAG, e.localizedMessage)
        }
    }

    open fun loadUI() {
        val isRSApp = resources.getBoolean(R.bool.RESELLER_APP)

        // With `?.`, this does nothing when the current layout has no view with this id.
        logo_image_small?.visibility = View.GONE
    }

    open fun loadActionBar(actionBar: ActionBar?) {}

    open fun viewDidLoad() {}
    //endregion ======================================================================================

    //region UI callbacks ============================================================================
    open fun refreshOnForground(): Boolean {
        return false
    }

    open fun hideSpinnerOnPause(): Boolean {
        return true
    }

    open fun supportedInterfaceOrientations(): Int {
        // Tablets may take any orientation; phones are held in portrait, though the sensor may
        // flip between the two portrait directions.
        return if (CCView.isTablet()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    //region Refresh spinner =========================================================================
    @JvmOverloads
    fun showRefreshSpinner(title: String?, description: String?, animate: Boolean = true, duration: Float = -1f,
                           viewGroup: ViewGroup? = findViewById(android.R.id.content)) {
        // animate chooses a FADE or NONE animation. The HUD is attached to viewGroup, which
        // defaults to the content view. title and description are assigned even when null, unlike
        // in hideRefreshSpinner.
        val progressDialog = CCDialogSpinner.showHUDAddedTo(viewGroup, if (animate) CCDialogSpinner.CCDialogSpinnerAnimationType.FADE else CCDialogSpinner.CCDialogSpinnerAnimationType.NONE, null, true)
        if (progressDialog != null) {
            val titleTV = progressDialog.labelText
            titleTV?.text = title
            val descriptionTV = progressDialog.detailsLabelText
            descriptionTV?.text = description
        }

        // A negative duration (the default -1) leaves the spinner up until a hide call. For
        // example, duration 2 schedules a hide with delayInSeconds 2, which keeps the current
        // labels because it passes null texts.
        if (duration >= 0) this.hideRefreshSpinner(null, null, animate,
                duration, viewGroup)
    }

    @JvmOverloads
    fun hideRefreshSpinner(title: String?, description: String?, animate: Boolean = true, delayInSeconds: Float = 0f) {
        // Uses the activity's content view as the HUD container.
        hideRefreshSpinner(title, description, animate,
                delayInSeconds, findViewById(android.R.id.content))
    }

    fun hideRefreshSpinner(title: String?, description: String?,
                           animate: Boolean, delayInSeconds: Float, viewGroup: ViewGroup?) {

        // post queues the hide on the view's UI thread, so this can be called from any thread and
        // runs after an earlier show. If viewGroup is null, nothing happens.
        viewGroup?.post {
            val progressDialog = CCDialogSpinner.hideHUDAddedTo(viewGroup, if (animate) CCDialogSpinner.CCDialogSpinnerAnimationType.FADE else CCDialogSpinner.CCDialogSpinnerAnimationType.NONE, delayInSeconds)
            if (progressDialog != null) {
                // Only non-null texts replace the labels, so passing null keeps whatever the
                // spinner already shows.
                if (title != null) {
                    val titleTV = progressDialog.labelText
                    titleTV?.text = title
                }
                if (description != null) {
                    val descriptionTV = progressDialog.detailsLabelText
                    descriptionTV?.text = description
                }
            }
        }
    }
    //endregion ======================================================================================

    //region Alerts ==================================================================================
    fun showAlert(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        CCOKDialog.show(this, title, description, okClickListener)
    }

    fun showDecisionAlert(title: String?, message: String?, completion: CCOKDialog.CCTwoButtonDialogResult?) {
        // Fills in the default button texts from string resources, cancel first and OK second.
        showDecisionAlert(title, message, completion, getString(R.string.label_alert_cancel), getString(R.string.label_alert_ok))
    }

    fun showDecisionAlert(title: String?, message: String?, completion: CCOKDialog.CCTwoButtonDialogResult?, cancelString: String?, okString: String?) {
        // No hint is passed for this alert.
        showDecisionAlert(title, message, null, completion, cancelString, okString)
    }

    fun showDecisionAlert(title: String?, message: String?, hint: String?, completion: CCOKDialog.CCTwoButtonDialogResult?) {
        showDecisionAlert(title, message, hint, completion, getString(R.string.label_alert_cancel), getString(R.string.label_alert_ok))
    }

    fun showDecisionAlert(title: String?, message: String?, hint: String?, completion: CCOKDialog.CCTwoButtonDialogResult?, cancelString: String?, okString: String?) {
        CCTwoButtonDialog.show(this, title, message, hint, completion, cancelString, okString)
    }

    fun showTextFieldDialog(title: String?, description: String?, buttonConfigs: List<CCDialog.CCDialogButtonConfig>,
                            callback: CCTextfieldDialog.onTextfieldDialogFinish?) {
        showTextFieldDialog(title, description, buttonConfigs,
                CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT, callback)
    }

    fun showTextFieldDialog(title: String?, description: String?, buttonConfigs: List<CCDialog.CCDialogButtonConfig>,
                            type: CCTextfieldDialog.TextFieldDialogType,
                            callback: CCTextfieldDialog.onTextfieldDialogFinish?) {
        // Passes an empty placeholder.
        this.showTextFieldDialog(title, description, buttonConfigs, type, "", callback)
    }

    fun showTextFieldDialog(title: String?, description: String?, buttonConfigs: List<CCDialog.CCDialogButtonConfig>,
                            type: CCTextfieldDialog.TextFieldDialogType, placeholder: String?,
                            callback: CCTextfieldDialog.onTextfieldDialogFinish?) {
        CCTextfieldDialog.show(this, title, description, buttonConfigs, null, type, placeholder, callback)
    }
    //endregion ======================================================================================

    //region Navigation ==============================================================================
    fun pushScreen(classtype: Class<*>, change: FenvotorApplication.onActivityChange?) {
        // Stores change on the object returned by FenvotorApplication.get() before the new
        // activity starts, replacing any value set earlier.
        FenvotorApplication.get().onActivityChange = change
        startActivity(Intent(this, classtype))
        // Android applies a custom transition only when it is called right after startActivity or
        // finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.fadeout)
    }

    open fun popScreen() {
        try {
            // Any exception from the back handling is printed and swallowed, and the exit
            // transition is then skipped as well.
            super.onBackPressed()
            overridePendingTransition(R.anim.fadein, R.anim.push_right_out)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //endregion ======================================================================================

    //region Helper methods 
    fun viewGroup(): ViewGroup {
        // The unchecked cast throws if the content view is missing or is not a ViewGroup.
        val viewGroup = window.decorView.findViewById<View>(android.R.id.content)

        return viewGroup as ViewGroup
    }

    fun addSubview(subview: View?) {
        // The view is added as the last child, so it is drawn above the existing content.
        viewGroup().addView(subview)
    }

    fun removeSubview(subview: View?) {
        viewGroup().removeView(subview)
    }

    fun sendSubviewToBack(subview: View) {
        // The view is removed and re-added at index 0 so it is drawn first, behind its siblings.
        // Nothing happens when its parent is not a ViewGroup.
        val parentViewGroup = subview.parent as? ViewGroup
        if (parentViewGroup != null) {
            parentViewGroup.removeView(subview)
            parentViewGroup.addView(subview, 0)
        }
    }

    fun bringSubviewToFront(subview: View) {
        val parentViewGroup = subview.parent as? ViewGroup
        if (parentViewGroup != null) {
            parentViewGroup.removeView(subview)
            // Re-adding the view without an index puts it last, so it is drawn on top.
            parentViewGroup.addView(subview)
        }
    }

    fun showAlert(title: String?, description: String?) {
        // Shows the alert with no OK listener.
        showAlert(title, description, null)
    }
    //endregion ======================================================================================

}
