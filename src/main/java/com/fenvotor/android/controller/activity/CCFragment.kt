package com.fenvotor.android.controller.activity

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.lib.R
import com.fenvotor.android.view.CCOKDialog

import java.util.ArrayList
import java.util.HashMap

/**
 * Base fragment of the app's screens: the refresh spinner, alert and decision dialogs and the
 * selector screen. The spinner and dialogs are shown by the CCFragmentActivity the fragment is
 * attached to; a detached fragment shows nothing. The fragment is the listener of
 * the selectors it starts; subclasses override the selector callbacks they need.
 */
open class CCFragment : Fragment(), CCSelectorActivity.CCSelectorListener {
    //region Refresh spinner =========================================================================
    /**
     * The spinner covers the activity's content view, so it also blocks views outside this
     * fragment.
     */
    @JvmOverloads
    fun showRefreshSpinner(title: String?, description: String?, animate: Boolean = true, duration: Float = -1f) {
        // A detached fragment, or one in another activity type, shows no spinner and raises no
        // error.
        ccActivity()?.showRefreshSpinner(title, description, animate, duration)
    }

    @JvmOverloads
    fun hideRefreshSpinner(title: String?, description: String?, animate: Boolean = true, delayInSeconds: Float = 0f) {
        // Defaults hide it with animation and no delay.
        ccActivity()?.hideRefreshSpinner(title, description, animate, delayInSeconds)
    }
    //endregion ======================================================================================

    //region Alerts ==================================================================================
    fun showAlert(title: String?, description: String?) {
        showAlert(title, description, null)
    }

    /**
     * One-button alert; the listener, if any, runs after the alert is closed.
     */
    fun showAlert(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        ccActivity()?.showAlert(title, description, okClickListener)
    }

    /**
     * The same one-button alert as showAlert.
     */
    fun showAlertDialog(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        showAlert(title, description, okClickListener)
    }

    /**
     * Reports the outcome of an operation in a one-button alert.
     */
    fun showResultDialog(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        showAlert(title, description, okClickListener)
    }

    /**
     * Reports a failure in a one-button alert.
     */
    fun showErrorDialog(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        showAlert(title, description, okClickListener)
    }

    /**
     * The result alert under its obfuscated name, as EditUserProfileFragment calls it.
     */
    fun F(title: String?, description: String?, okClickListener: View.OnClickListener?) {
        showResultDialog(title, description, okClickListener)
    }

    fun showDecisionAlert(title: String?, message: String?, completion: CCOKDialog.CCTwoButtonDialogResult?) {
        // When no CCFragmentActivity is attached, no dialog shows and the completion is never
        // called.
        ccActivity()?.showDecisionAlert(title, message, completion)
    }

    fun showDecisionAlert(title: String?, message: String?, completion: CCOKDialog.CCTwoButtonDialogResult?, cancelString: String?, okString: String?) {
        ccActivity()?.showDecisionAlert(title, message, completion, cancelString, okString)
    }
    //endregion ======================================================================================

    //region Selector ================================================================================
    /**
     * Starts CCSelectorActivity with the items. This fragment receives the selection callbacks and,
     * when the selector is left, onComplete with all items and the key data given here.
     */
    fun showSelector(title: String?, items: CCSelectorActivity.Items?, multiSelect: Boolean, keyData: HashMap<String, Any>?) {
        // Without an activity nothing starts and the manager keeps its earlier values.
        val act = activity ?: return
        // This must come before the selector starts, because its adapter reads the items in its
        // constructor. A later showSelector call replaces these values.
        CCSelectorActivity.CCSelectorListenerManager.getInstance().set(this, items, keyData)

        val intent = Intent(act, CCSelectorActivity::class.java)
        intent.putExtra(CCSelectorActivity.EXTRA_TITLE, title)
        intent.putExtra(CCSelectorActivity.EXTRA_MULTI_SELECT, multiSelect)
        startActivity(intent)
        // Enter animation of the selector; it plays fadein and push_right_out when left with back.
        act.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout)
    }

    override fun onComplete(items: ArrayList<CCSelectorActivity.Item>?, keyData: HashMap<String, Any>?) {}

    override fun didSelectItem(indexPath: CCIndexPath?, adapter: CCSelectorActivity.Adapter?) {}

    override fun didDeselectItem(indexPath: CCIndexPath?, adapter: CCSelectorActivity.Adapter?) {}
    //endregion ======================================================================================

    /**
     * The activity that shows this fragment's spinner and dialogs; null when detached.
     */
    private fun ccActivity(): CCFragmentActivity? {
        // as? gives null for another activity type as well as when detached, so calls are skipped
        // in both cases.
        return activity as? CCFragmentActivity
    }
}
