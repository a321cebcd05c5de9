/*
 * Hosts a NewMDAreasFragment in android.R.id.content, creating it from the camera hash passed as
 * an intent extra, and installs a custom toolbar with back and save buttons. The save button looks
 * up the fragment and calls saveMDAreas(). The fragment reaches shared state through
 * getNewMDAreaViewModel(), and it can use the error and progress helpers exposed here.
 */
package com.fenvotor.android.controller.activity.newcamera.mdarea

import android.app.ActionBar
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.handleErrorMessage
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.joanzapata.iconify.widget.IconTextView
import org.koin.androidx.viewmodel.ext.android.viewModel

class NewMdAreaActivity : MainAppTemplateActivity() {

    /**
     * Renames the generated property getter on the JVM so it does not clash with the explicit
     * getNewMDAreaViewModel() below.
     */
    @get:JvmName("newMDAreaViewModelDelegate")
    private val newMDAreaViewModel by viewModel<NewMDAreaViewModel>()
    fun getNewMDAreaViewModel(): NewMDAreaViewModel {
        return newMDAreaViewModel
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }

    /**
     * The slide-out transition is set after super, once the finish or pop has been triggered.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        this.overridePendingTransition(R.anim.fadein, R.anim.push_right_out)
    }

    private fun initView(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // rather than rebuilt.
        var fragment = supportFragmentManager.findFragmentById(android.R.id.content) as NewMDAreasFragment?
        if (fragment == null) {
            if (bundle != null) {
               // The same resource key is used to read the hash and is passed to newInstance
               // alongside it.
               val key = resources.getString(R.string.key_camera_hash)
                if (intent != null) {
                    val extras = intent.extras
                    if (extras != null) {
                        val hash: String? = extras.getString(key)
                        fragment = NewMDAreasFragment.newInstance(this, key, hash)
                    }
                }
            }
        }

        // With saved state present, any fragment is already restored, so adding it again would
        // duplicate it.
        if (savedInstanceState == null && fragment != null) {
            supportFragmentManager
                .beginTransaction()
                .add(android.R.id.content, fragment)
                .commit()
        }
        actionBar?.apply {

            // Show the Up button in the action bar.
            setDisplayHomeAsUpEnabled(true)
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setCustomView(R.layout.toolbar)
            val textView = (this.customView.findViewById(R.id.mytext) as TextView?)
            textView?.text = resources.getString(R.string.Step_Title_md_areas)
            customView.findViewById<View>(R.id.back_button).setOnClickListener { onBackPressed() }
            (customView.findViewById(R.id.right_button) as IconTextView?)?.text = resources.getString(R.string.SAVE_MENU_ICON_FA_CODE)
            // The fragment is looked up at click time, so the click reaches the current instance
            // and does nothing if none is attached.
            customView.findViewById<View>(R.id.right_button).setOnClickListener {
                (supportFragmentManager.findFragmentById(android.R.id.content) as NewMDAreasFragment?)?.saveMDAreas()
            }

        }

    }


    fun handleApiErrorMessage(responseCode: ResponseCode) {
        handleErrorMessage(responseCode, this)
    }

    /**
     * The message is passed to both showRefreshSpinner and hideRefreshSpinner, with the fixed
     * "Loading..." title used only when showing.
     */
    fun showProgress(show: Boolean, message: String) {
        if (show) {
            showRefreshSpinner("Loading...", message)
        } else {
            hideRefreshSpinner(message, null)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first, so initView configures the action bar after the content view
        // exists.
        setContentView(R.layout.activity_new_md_area)
        initView(savedInstanceState)
    }


}
