/*
 * Base activity that detects when the whole app goes to the background and comes back, recolors
 * overflow-menu rows, and shows a blocking dialog while the device has no network connection. The
 * background state lives in companion-object fields, so every subclass instance reads and writes
 * the same flags. Detection depends on callback order: onStart records the running activity, and
 * then onStop and onWindowFocusChanged together decide whether the app has left the foreground.
 * The next onStart runs the return-to-foreground work. A connectivity receiver registered in
 * onResume drives updateConnectionAlert until onDestroy unregisters it.
 */
package com.fenvotor.android.controller.activity

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.data.camera.CameraAutoStart
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.reseller.ResellerInfoModel
import com.fenvotor.android.utilities.CCColor

abstract class MainAppTemplateActivity : CCFragmentActivity() {
    /**
     * Created and registered at most once per instance, in the first onResume. It stays registered
     * through onPause and is only released in onDestroy.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Kept between broadcasts so that a dialog that already exists is dismissed or shown again
     * instead of being stacked.
     */
    private var connectionAlert: AlertDialog? = null

    /**
     * When a subclass returns true, the camera refresh on return to foreground is skipped, but
     * CameraAutoStart.start still runs.
     */
    open val isCameraRefreshSkipped: Boolean
        get() {
            return false
        }

    open fun getMenuTextColor(viewGroup: ViewGroup?): Int {
        return CCColor.getColor(this, com.fenvotor.android.lib.R.color.main_app_dropdown_text_enabled)
    }

    /**
     * Walks the tree depth-first and returns only leaf views, never the ViewGroups themselves. For
     * example, a layout holding an ImageView and a FrameLayout that wraps a TextView yields
     * [ImageView, TextView].
     */
    open fun getAllChildren(vg: ViewGroup): List<View> {
        val views = ArrayList<View>()
        (0 until vg.childCount).forEach {
            val v = vg.getChildAt(it)
            if (v is ViewGroup) {
                views.addAll(this.getAllChildren(v))
            } else {
                views.add(v)
            }
        }

        return views
    }

    override fun onResume() {
        val resellerApp = this.applicationContext.resources.getBoolean(com.fenvotor.android.lib.R.bool.RESELLER_APP)
        // LayoutInflater allows a factory to be set only once and throws if one is already set, so
        // the null check keeps repeated onResume calls from failing.
        if (this.layoutInflater.factory == null) {
            // Recolor the overflow menu item views once they have been created
            this.layoutInflater.factory = LayoutInflater.Factory label@{ name, viewContext, attrs ->
                if (name.contains("com.android.internal.view.menu.ListMenuItemView")) {
                    try {
                        // The menu row is built by reflection with the (Context, AttributeSet)
                        // constructor so the factory holds the instance it will later recolor.
                        val viewClass = viewContext.classLoader.loadClass(name).asSubclass(ViewGroup::class.java)

                        val constructorSignature = constructorSignature

                        val view = viewClass.getConstructor(*constructorSignature).newInstance(viewContext, attrs)

                        // Posting delays the recolor until after the current inflation pass, when
                        // the row's child views exist. Handler() binds to the calling thread's
                        // looper.
                        val handler = Handler()
                        val runnable = Runnable { applyMenuBackground(this, this, view) }
                        handler.post(runnable)

                        return@label view
                    } catch (ex: Exception) {
                        // Returning null here, or at the end for any other view name, makes the
                        // inflater fall back to its normal view creation.
                        return@label null
                    }

                }
                null
            }
        }

        if (resellerApp && ResellerInfoModel.hasAppTheme(this)) {
            this.actionBar?.setBackgroundDrawable(ColorDrawable(ResellerInfoModel.getAppTheme(this.applicationContext)))
        }

        // Guards against registering a second receiver when the activity resumes again.
        if (this.broadcastReceiver == null) {
            this.broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    this@MainAppTemplateActivity.updateConnectionAlert()
                }
            }

            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            this.registerReceiver(this.broadcastReceiver, filter)
        }

        super.onResume()
    }

    fun updateConnectionAlert() {
        val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo

        // Runs on every broadcast, including ones that report the network is still down. A showing
        // dialog is always dismissed and the model refreshed first. If the device is still
        // offline, a fresh dialog is then built below.
        if (this.connectionAlert != null && this.connectionAlert!!.isShowing) {
            this.connectionAlert!!.dismiss()
            this.connectionAlert = null
            Model.getInstance().refresh()
        }

        if (activeNetwork == null || !activeNetwork.isConnected) {
            if (this.connectionAlert == null) {
                this.connectionAlert = AlertDialog.Builder(this).setTitle(this.baseContext.getString(
                        com.fenvotor.android.lib.R.string.connection_failed))
                        .setMessage(this.baseContext.getString(
                                com.fenvotor.android.lib.R.string.connection_failed_message)).setPositiveButton(
                                com.fenvotor.android.lib.R.string.RETRY) { dialog, which -> onConnectionAlertRetry(this, dialog, which) }
                        .show()
                // Tapping outside the dialog does not close it, so the user has to press Retry.
                if (this.connectionAlert != null) {
                    this.connectionAlert!!.setCanceledOnTouchOutside(false)
                }
            } else if (!this.connectionAlert!!.isShowing) {
                this.connectionAlert!!.show()
            }
        }
    }

    override fun onDestroy() {
        if (this.broadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, and that case is only logged.
            try {
                this.unregisterReceiver(this.broadcastReceiver)
            } catch (e: IllegalArgumentException) {
                CCAndroidLog.d(this, this.localClassName, "No receiver registered to unregister")
            }

        }

        this.broadcastReceiver = null
        super.onDestroy()
    }

    override fun onPause() {
        CCAndroidLog.d(this, this.localClassName, "onPause")
        super.onPause()
    }

    override fun onStart() {
        CCAndroidLog.d(this, this.localClassName, "onStart")
        isActivityStopped = false
        currentActivity = this.localClassName
        // The flag is set by a previous activity's stop/focus sequence, so this onStart may belong
        // to a different subclass than the one that went to the background.
        if (isAppWentToBg) {
            applicationWillEnterForeground()
        }

        super.onStart()
    }

    override fun onStop() {
        // The app is treated as backgrounded when the current activity stops without window focus
        if (currentActivity != null && currentActivity == this.localClassName) {
            isActivityStopped = true
            if (!isWindowFocused) {
                applicationDidEnterBackground()
            }
        }

        CCAndroidLog.d(this, this.localClassName, "onStop")
        super.onStop()
    }

    /**
     * Covers the order where onStop arrives while the window still has focus: the later loss of
     * focus completes the background detection.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        CCAndroidLog.d(this, this.localClassName, "onWindowFocusChanged")
        if (currentActivity != null && currentActivity == this.localClassName) {
            isWindowFocused = hasFocus
            if (!hasFocus && isActivityStopped) {
                applicationDidEnterBackground()
            }
        }

        super.onWindowFocusChanged(hasFocus)
    }

    private fun applicationDidEnterBackground() {
        isAppWentToBg = true
    }

    /**
     * The forced refresh is a one-shot request, and the flag is cleared even when the refresh was
     * skipped.
     */
    private fun applicationWillEnterForeground() {
        isAppWentToBg = false
        if (!this.isCameraRefreshSkipped) {
            if (forceCameraRefreshOnForeground) {
                Model.getInstance().refreshCameras()
            }
        }

        CameraAutoStart.start(true)
        forceCameraRefreshOnForeground = false
    }

    fun startActivity(context: Context, activityClass: Class<*>) {
        val myIntent = Intent(context, activityClass)
        context.startActivity(myIntent)
    }

    companion object {
        /**
         * Exposed to Java as a plain static field.
         */
        @JvmField
var isAppWentToBg = false
        private var forceCameraRefreshOnForeground = false
        var isActivityStopped = false
        var isWindowFocused = false
        var currentActivity: String? = null

        /**
         * Matches the two-argument View constructor used when inflating from XML.
         */
        val constructorSignature: Array<Class<out Any>> = arrayOf(Context::class.java, AttributeSet::class.java)

        /**
         * Arms a camera refresh for the next return to foreground.
         */
        @JvmStatic
fun forceCameraRefreshOnForeground() {
            forceCameraRefreshOnForeground = true
        }

        /**
         * The only caller passes the same activity as both arguments. Any exception is swallowed,
         * so a theming failure leaves the row uncolored instead of crashing.
         */
        private fun applyMenuBackground(activity: MainAppTemplateActivity, instance: MainAppTemplateActivity, parent: ViewGroup) {
            try {
                if (ResellerInfoModel.hasAppTheme(activity)) {
                    parent.background = ColorDrawable(ResellerInfoModel.getAppTheme(instance.applicationContext))
                } else {
                    parent.background = ColorDrawable(
                            CCColor.getColor(activity, com.fenvotor.android.lib.R.color.navigation_bar_background_color))
                }

                val color = instance.getMenuTextColor(parent)

                instance.getAllChildren(parent).forEach {
                    if (it is TextView) {
                        it.setTextColor(color)
                    } else if (it is ImageView) {
                        it.setColorFilter(color)
                        // Icons get the text color's alpha as well as its tint. A text color with
                        // alpha 0x80 therefore draws icons at half opacity.
                        val alpha = Color.alpha(color)
                        it.imageAlpha = alpha
                    }
                }
            } catch (ignored: Exception) {
            }
        }

        /**
         * The dialog and button arguments are unused. Retry reruns the check, which dismisses the
         * showing dialog, refreshes the model and shows a new dialog if the device is still
         * offline.
         */
        private fun onConnectionAlertRetry(instance: MainAppTemplateActivity, dialog: DialogInterface, which: Int) {
            instance.updateConnectionAlert()
        }
    }
}
