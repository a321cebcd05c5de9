/*
 * Lists the camera resolutions from the activity-shared view model in a blurred dialog and lets
 * the user toggle between fewer and more entries. When a row's settings action is tapped, this
 * dialog hides its own root and opens an AdvancedResolutionDialog for that row's index. It hands
 * that dialog the root so the root can be shown again when that dialog is cancelled. onResume also
 * makes the root visible. The less/more flag is kept here and pushed to the adapter after each
 * toggle.
 */
package com.fenvotor.android.controller.activity.newcamera.dialog

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.fenvotor.android.controller.activity.BaseBlurDialogFragment
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraResolutionAdapter
import com.fenvotor.android.controller.activity.newcamera.adapter.ResolutionSettingListener
import com.fenvotor.android.controller.activity.newcamera.setting.NewCameraSettingViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.NewResolutionDilaogBinding
import com.fenvotor.android.view.CCView

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CameraResolution() :
    BaseBlurDialogFragment<NewResolutionDilaogBinding>() {

    // The framework re-creates a shown dialog (rotation, restored process) through the
    // no-argument constructor; either way the view model is the activity's.
    constructor(context: Context, newCameraSettingViewModel: NewCameraSettingViewModel) : this()

    /**
     * Created in setupStartingViews, and the less/more click handler uses it, so setupViews must
     * run before that click can arrive.
     */
    lateinit var cameraResolutionAdapter: CameraResolutionAdapter
    val newCameraSettingViewModel: NewCameraSettingViewModel by sharedViewModel()
    lateinit var resolutionSettingListener: ResolutionSettingListener
    /**
     * Tied to the toggle label: true while it reads LessEntries, false while it reads MoreEntries.
     * It starts true to match the label set in setupStartingViews.
     */
    private var lessStatus = true

    /**
     * Flips the label and the flag together. Starting from true, one tap gives MoreEntries and
     * false, and a second tap gives LessEntries and true again.
     */
    private fun manageLessMoreView() {
        if (lessStatus) {
            binding.lessMoreTextView.text = getString(R.string.MoreEntries)
            lessStatus = false
        } else {
            binding.lessMoreTextView.text = getString(R.string.LessEntries)
            lessStatus = true
        }
    }

    private fun setupStartingViews() {
        CCView.skin(binding.cancelIconLayout, true, true, true)
        CCView.skin(binding.mainLayout, true, true, true)
        cameraResolutionAdapter = CameraResolutionAdapter(object : ResolutionSettingListener {
            override fun onSettingClick(mPosition: Int) {
                // The root is hidden rather than the dialog being dismissed, so this dialog stays
                // in the fragment manager and the advanced dialog can reveal it again on cancel.
                binding.root.visibility = View.INVISIBLE
                val dialog = AdvancedResolutionDialog(
                    newCameraSettingViewModel,
                    mPosition
                )
                dialog.setResolutionViewVisibility(binding.root)
                // activity!! throws if this fragment is no longer attached when the row is tapped.
                dialog.show(activity!!.supportFragmentManager, "AdvancedResolutionDialog")
            }
        })
        binding.resolutionListView.layoutManager =
            LinearLayoutManager(binding.resolutionListView.context)
        binding.lessMoreTextView.text = getString(R.string.LessEntries)
        // The advanced dialog later indexes this same list with the position the adapter reports,
        // so row positions must match list indices.
        cameraResolutionAdapter.addResolutionSetting(newCameraSettingViewModel.cameraResolutionList, lessStatus)
        binding.resolutionListView.adapter = cameraResolutionAdapter
    }

    override fun getLayoutId(): Int = R.layout.new_resolution_dilaog

    override fun onResume() {
        super.onResume()
        // Makes the root visible whenever this dialog resumes, whether or not the advanced dialog
        // restored it.
        binding.root.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews() {
        setupStartingViews()
    }

    override fun setupListeners() {
        binding.lessMoreTextViewLayout.setOnClickListener {
            manageLessMoreView()
            // The flag is flipped first, so the adapter receives the new value rather than the old
            // one.
            cameraResolutionAdapter.setLessMoreStatus(lessStatus)
        }
        binding.cancelIconLayout.setOnClickListener {
            dismiss()
        }
    }

}
