/*
 * Shows, in a blurred dialog, the advanced metadata of one camera resolution chosen from the list
 * held by the activity-shared view model. The resolution is picked by an index kept in the
 * fragment arguments, and both the title and the list rows read cameraResolutionList at that
 * index. CameraResolution hides its own root before opening this dialog and hands that root in;
 * the cancel control makes it visible again, then dismisses.
 */
package com.fenvotor.android.controller.activity.newcamera.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenvotor.android.controller.activity.BaseBlurDialogFragment
import com.fenvotor.android.controller.activity.newcamera.adapter.AdvancedResolutionAdapter
import com.fenvotor.android.controller.activity.newcamera.adapter.ResolutionSettingListener
import com.fenvotor.android.controller.activity.newcamera.enum_.ResolutionMetaData
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.AdvanceResolutionSettingDialogBinding
import com.fenvotor.android.view.CCView

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AdvancedResolutionDialog() : BaseBlurDialogFragment<AdvanceResolutionSettingDialogBinding>() {

    // The framework re-creates a shown dialog (rotation, restored process) through the
    // no-argument constructor, so the position is kept in the arguments and the view model is
    // the activity's.
    constructor(newCameraSettingViewModel: NewCameraSettingViewModel, position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }

    /**
     * Scoped to the host activity, so this dialog and CameraResolution read the same
     * cameraResolutionList.
     */
    val newCameraSettingViewModel: NewCameraSettingViewModel by sharedViewModel()
    lateinit var resolutionSettingListener: ResolutionSettingListener
    /**
     * Null until setResolutionViewVisibility is called.
     */
    var rootView: View? = null
    /**
     * Read on every access: requireArguments throws when no arguments exist, and a missing key
     * reads as 0, which selects the first resolution.
     */
    val position: Int get() = requireArguments().getInt("position")
    /**
     * Passed to the adapter as its less/more mode; nothing here changes it, so it stays true.
     */
    private var lessStatus: Boolean = true

    // Keeps the parent view so it can be shown again when this dialog is cancelled.
    fun setResolutionViewVisibility(rooView: View) {
        rootView = rooView
    }



    private fun setupStartingViews() {
        CCView.skin(binding.mainLayout, true, true, true)
        CCView.skin(binding.cancelIconLayout, true, true, true)
        val advanceResolutionSessionAdapter = AdvancedResolutionAdapter()
        binding.rateValueListView.layoutManager =
            LinearLayoutManager(binding.rateValueListView.context)
        binding.rateValueListView.adapter = advanceResolutionSessionAdapter
        // Runs before cameraResolutionList is indexed below; position must be within that list, or
        // the lookup throws an index-out-of-bounds exception.
        newCameraSettingViewModel.returnAdvancedResolutionSetting()
        // For example, a label of "1080p" at this index gives the localized resolution label
        // followed by ": 1080p".
        binding.resolutionTitle.text =
            binding.resolutionTitle.context.getString(R.string.Field_Label_camera_resolution) + ": " + newCameraSettingViewModel.cameraResolutionList[position].label
        var resolutionMetaData: ArrayList<ResolutionMetaData>? =
            newCameraSettingViewModel.cameraResolutionList[position].resolutionMetaData
        // A resolution without metadata gets an empty list, so the adapter receives a non-null
        // list and shows no rows.
        if (resolutionMetaData == null) {
            resolutionMetaData = arrayListOf()
        }
        advanceResolutionSessionAdapter.addAdvancedResolutionSetting(
            resolutionMetaData,
            lessStatus
        )
    }

    override fun getLayoutId(): Int = R.layout.advance_resolution_setting_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews() {
        setupStartingViews()
    }


    override fun setupListeners() {
        binding.cancelIconLayout.setOnClickListener {
            // With no rootView set, the tap only dismisses.
            rootView?.visibility = View.VISIBLE
            dismiss()
        }
    }

}
