package com.fenvotor.android.controller.activity

import android.os.Bundle

import com.fenvotor.android.CCAndroidLog

/**
 * Base fragment of the main-app screens hosted by MainAppBaseActivity (NAS list, upgrade center).
 * Listening starts once when the fragment is created (subclasses stop it in onDestroy), and every
 * resume runs onResumeRefresh and applies the screen's action bar title.
 */
abstract class MainAppBaseFragment : CCFragment() {

    /** Set once onCreate has run; subclasses make no view before. */
    @JvmField
    protected var isInitialized: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per instance, before isInitialized turns true, so a subclass's startListening
        // still sees false.
        startListening()
        isInitialized = true
    }

    override fun onResume() {
        super.onResume()
        CCAndroidLog.d(activity, getScreenTag(), "onResume")

        // A null title leaves the action bar title as the activity set it.
        val title = getActionBarTitle()
        if (title != null) activity?.title = title

        // Runs on every resume, the first one after onCreate included, and always after the title
        // is applied.
        onResumeRefresh()
    }

    /**
     * Refreshes the screen's data each time it comes to the front.
     */
    open fun onResumeRefresh() {}

    open fun getActionBarTitle(): String? {
        return null
    }

    /**
     * Name of the screen, used as its log tag.
     */
    open fun getScreenTag(): String {
        // The concrete subclass's simple name, so each screen logs under its own tag unless it
        // overrides this.
        return javaClass.simpleName
    }

    /**
     * Registers the screen with the managers it follows.
     */
    open fun startListening() {}
}
