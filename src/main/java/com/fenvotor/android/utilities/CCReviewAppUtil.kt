/*
 * Drives a two-step rating prompt whose state lives in CCUserDefaults. refreshRateDialog counts
 * its calls down and, when the count reaches zero, shows a first dialog. Choosing YES there opens
 * a second dialog offering rate, later or no, while choosing NO opens the feedback screen. Every
 * final choice puts the countdown back to 30, and every choice except LATER also stores the
 * hard-coded version marker, which makes refreshRateDialog return early from then on. Nothing is
 * shown unless the resource flag is on and the app name appears in APP_LIST.
 */
package com.fenvotor.android.utilities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.Feedback
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.view.CCButtonDialog
import com.fenvotor.android.view.CCDialog

object CCReviewAppUtil {

    /**
     * Key under which the version marker is saved once the user rates, declines or sends feedback.
     */
    private const val SHOW_RATE_ALERT_KEY = "rateAppByVersion"
    const val SHOW_RATE_ALERT_COUNT_KEY = "showAlertCountByVersion"
    /**
     * Number of refreshRateDialog calls between prompts, also the value stored after each final
     * choice.
     */
    private const val SHOW_RATE_ALERT_COUNT = 30
    const val AMCREST_APP_NAME = "Sample Watch"
    /**
     * Checked against the app_name string resource, so any app whose name is absent here never
     * counts down.
     */
    val APP_LIST = arrayOf("Example Cams", "Sample Watch", "Hosted Cloud Video")

    /**
     * Check If an App Rate Option are Exists
     * @see CCReviewAppUtil
     * @return {Boolean}
     */
    private fun ratingEnabled(): Boolean {
        // Load Supported/NotSupported flag from res folder bools
        return Model.getInstance().context.resources.getBoolean(R.bool.APP_RATING_SUPPORTED)
    }

    /**
     * Fetch Application name from,String.xml file
     * @see CCReviewAppUtil
     * @return {String}
     */
    val appName: String
        get() = Model.getInstance().getContext().getResources().getString(R.string.app_name)

    /**
     * Restarts the countdown without writing the marker, so the prompt returns after another full
     * countdown.
     */
    internal fun laterActionPressed() {
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT)
    }

    private fun launchStoreForRating(activity: CCFragmentActivity) {
        // The market: scheme is answered by an installed store app.
        val uri = Uri.parse("market://details?id=" + activity.getPackageName())
        val android_intent = CCUtils.createStoreRatingIntent(uri)
        try {
            activity.startActivity(android_intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())
                )
            )
        }

    }

    internal fun neverActionPressed() {
        // While the stored marker equals the literal compared in refreshRateDialog, no further
        // prompts appear.
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_KEY, "3.12.0.15")
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT)
    }

    /**
     * Reached from NO in the first dialog. A failed launch of the feedback screen is only printed,
     * and prompts are still turned off afterwards.
     */
    internal fun noActionPressed(activity: CCFragmentActivity) {
        val intent = Intent(activity, Feedback::class.java)
        try {
            activity.startActivity(Intent(intent))
        } catch (e: ActivityNotFoundException) {
            println(e)
        }

        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_KEY, "3.12.0.15")
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT)
    }

    /**
     * The store is opened before the marker is saved, so a fallback launch that throws leaves the
     * stored state unchanged.
     */
    internal fun rateAppActionPressed(activity: CCFragmentActivity) {
        launchStoreForRating(activity)
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_KEY, "3.12.0.15")
        CCUserDefaults.setObjectForKey(SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT)
    }

    /**
     * Show First Rate Dialog
     * @param activity:CCFragmentActivity context
     * @see CCReviewAppUtil
     * @return void
     */
    private fun showRateAppAlert(activity: CCFragmentActivity) {
        val alertMessageFormat = activity.getString(R.string.label_rate_service_provider_format)
        // The app's own name fills the placeholder in the message.
        val alertMessage = String.format(alertMessageFormat, activity.getString(R.string.app_name))

        // Create button strings
        val buttonYes = activity.getString(R.string.label_rate_us_rate)
        val buttonNo = activity.getString(R.string.label_rate_us_no_thanks)

        // Create button titles
        val dialogButtonConfig =
            arrayOf<Any?>(
                CCDialog.CCDialogButtonConfig("YES", buttonYes),
                CCDialog.CCDialogButtonConfig("NO", buttonNo)
            )

        Log.e("rateDialog=>", "ente3")
        // Show Rating Dialog with Prepared Texts and Buttons
        CCButtonDialog.show(
            activity,
            alertMessage,
            "",
            dialogButtonConfig,object :CCButtonDialog.CCButtonDialogComplete{
                // The ids match those set in the button configs, and any other id does nothing.
                override fun onComplete(buttonId: String) {

                    if (buttonId == "YES") {
                        Log.e("rateDialog=>", "enter2")
                        CCReviewAppUtil.yesActionPressed(activity)
                    } else if (buttonId == "NO") {
                        CCReviewAppUtil.noActionPressed(activity)
                    }
                }
            })
    }

    /**
     * Shows Second Rate Dialog
     * @param activity:CCFragmentActivity context
     * @see CCReviewAppUtil
     * @return void
     */
    private fun showSecondRateAppAlert(activity: CCFragmentActivity) {
        Log.e("rateDialog=>", "enter")
        val alertMessageFormat = activity.getString(R.string.label_rate_please_rate)
        val alertMessage = String.format(alertMessageFormat)

        // Create button strings
        val buttonYes = activity.getString(R.string.label_rate_us_rate)
        val buttonLater = activity.getString(R.string.label_rate_us_later)
        val buttonNo = activity.getString(R.string.label_rate_us_no_thanks)

        // Create button titles
        val dialogButtonConfig =
            arrayOf<Any?>(
                CCDialog.CCDialogButtonConfig("YES", buttonYes),
                CCDialog.CCDialogButtonConfig("LATER", buttonLater),
                CCDialog.CCDialogButtonConfig("NO", buttonNo)
            )


        // Show Rating Dialog with Prepared Texts and Buttons
        CCButtonDialog.show(
            activity,
            alertMessage,
            "",
            dialogButtonConfig,object :CCButtonDialog.CCButtonDialogComplete{
                override fun onComplete(buttonId: String) {
                    // YES rates and turns prompts off, LATER only restarts the countdown, and NO
                    // turns prompts off without rating; an unknown id changes nothing.
                    when (buttonId) {
                        "YES" -> CCReviewAppUtil.rateAppActionPressed(activity)
                        "LATER" -> CCReviewAppUtil.laterActionPressed()
                        "NO" -> CCReviewAppUtil.neverActionPressed()
                    }
                }
            })
    }

    /**
     * Stores nothing itself, so the saved state changes only through the choice made in the second
     * dialog.
     */
    internal fun yesActionPressed(activity: CCFragmentActivity) {
        Log.e("rateDialog=>", "enter1")
        showSecondRateAppAlert(activity)
    }

    /**
     * Check for Rate Dialog and Show,depends on the below condition.
     * the dialog will show once this has been called 30 times
     * unless the rating was already handled for the current app version
     * @see CCReviewAppUtil
     * @param activity:CCFragmentActivity context
     * @return void
     */
    fun refreshRateDialog(activity: CCFragmentActivity) {
        // Returns without touching the countdown when rating is disabled or the app is not in the
        // list.
        if (!CCReviewAppUtil.ratingEnabled() || !CCReviewAppUtil.APP_LIST.contains(
                CCReviewAppUtil.appName
            )
        ) {
            return
        }

        // Fetch current alert count
        val rateAlertByVersion =
            CCUserDefaults.getObjectForKey<String>(CCReviewAppUtil.SHOW_RATE_ALERT_KEY, "")
        // On the first call nothing is stored yet, so CCUserDefaults saves the default of 30 and
        // returns it.
        val rateAppAlertCount =
            CCUserDefaults.getObjectForKey<Any?>(CCReviewAppUtil.SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT) as Int
        Log.e("rateAppCount1=>", Math.max(0, rateAppAlertCount - 1).toString() + "=>" + rateAlertByVersion + "3.12.0.15")

        // Check most recent App version
        if (rateAlertByVersion == "3.12.0.15") {
            // Prompts stay off for good once the marker has been saved.
            return
        }

        var rateAppCount =
            CCUserDefaults.getObjectForKey<Any?>(CCReviewAppUtil.SHOW_RATE_ALERT_COUNT_KEY, SHOW_RATE_ALERT_COUNT) as Int
        // Clamped at zero. A stored 1 becomes 0 and shows the dialog, and a stored 0 stays 0, so
        // the dialog shows on each call until a choice resets the count.
        rateAppCount = Math.max(0, rateAppCount - 1)
        Log.e("rateAppCount=>", "$rateAppCount")

        // Update new alert count
        CCUserDefaults.setObjectForKey(CCReviewAppUtil.SHOW_RATE_ALERT_COUNT_KEY, rateAppCount)

        //Show rating dialog if count reaches zero
        if (rateAppCount == 0) {
            CCReviewAppUtil.showRateAppAlert(activity)
        }
    }
}
