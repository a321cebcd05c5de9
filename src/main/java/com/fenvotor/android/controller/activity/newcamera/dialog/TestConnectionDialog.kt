/*
 * Shows the result of a connection test in a blurred dialog and reports the confirm tap back to
 * the caller. The caller sets the state, message and color, and optionally a listener with a
 * proceed flag, before the view is created, because setupStartingViews copies these values into
 * the views only once. Tapping the okay control passes the flag to the listener, if there is one,
 * and then dismisses.
 */
package com.fenvotor.android.controller.activity.newcamera.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.fenvotor.android.controller.activity.BaseBlurDialogFragment
import com.fenvotor.android.controller.activity.capitalizeFirstLetter
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.TestConnectionDialogBinding
import com.fenvotor.android.view.CCView

class TestConnectionDialog : BaseBlurDialogFragment<TestConnectionDialogBinding>() {


    private lateinit var newCameraSettingViewModel: NewCameraSettingViewModel
    private var okayButtonClickListener: OkayButtonClickListener? = null
    var state: String? = null
    var mewssag: String = ""
    var colorCode: Int = Color.WHITE
    /**
     * Stays false unless setOkayButtonClickListener supplies a value; this is the value the
     * listener receives.
     */
    private var isProcessedNext: Boolean? = false

    private fun setupStartingViews() {
        CCView.skin(binding.mainLayout, true, true, true)
        binding.resultMessage.text=mewssag
        binding.resultMessage.setTextColor(colorCode)
        // A null state passes null through the safe call, so the status text is cleared.
        binding.healthStatusResult.text= state?.capitalizeFirstLetter()
        binding.healthStatusResult.setTextColor(colorCode)
    }

    override fun getLayoutId(): Int = R.layout.test_connection_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated, so setStateMessage must already have been called by this
        // point for its values to appear.
        setupViews()
        setupListeners()
    }
    fun setOkayButtonClickListener(listener: OkayButtonClickListener,isProcessedNext: Boolean ) {
        okayButtonClickListener = listener
        this.isProcessedNext = isProcessedNext
    }
    /**
     * The same color is applied to both the message and the state text.
     */
    fun setStateMessage(state:String,message:String,colorCode:Int) {
        this.state = state
         this.mewssag=message
        this.colorCode=colorCode
    }
    override fun setupViews() {
        setupStartingViews()
    }


    override fun setupListeners() {
        binding.okayButtonLayout.setOnClickListener {
            // With no listener set, the tap only dismisses.
            if (okayButtonClickListener != null) {
                (okayButtonClickListener as OkayButtonClickListener).onOkayButtonClick(isProcessedNext)
            }
            dismiss()
        }
    }
}
