/*
 * Collects a camera serial number, user name and password, sends them to a view model shared with
 * the host activity, and reacts to the results it publishes. onCreateView inflates the binding
 * before initView attaches the click listener and observers, because both read the binding. A
 * non-empty validation error or a failed connection state opens a TestConnectionDialog. An
 * "online" or "success" state starts the add-camera request, and an API error opens an error
 * dialog.
 */
package com.fenvotor.android.controller.activity.newcamera

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenvotor.android.controller.activity.CCFragment
import com.fenvotor.android.controller.activity.newcamera.dialog.OkayButtonClickListener
import com.fenvotor.android.controller.activity.newcamera.dialog.TestConnectionDialog
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.AddNewCameraFragmentBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Implements OkayButtonClickListener so the TestConnectionDialog instances created here can report
 * their okay button back to this fragment.
 */
class AddNewCameraFragment : CCFragment(), OkayButtonClickListener {
    lateinit var binding: AddNewCameraFragmentBinding
    val addNewCameraViewModel: AddNewCameraViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The last argument is false because the fragment manager attaches the returned root
        // itself.
        binding = AddNewCameraFragmentBinding.inflate(inflater, container, false)
        initView()
        return binding.root
    }


    private fun clickEvent() {
        binding.nextActionButton.setOnClickListener {
            // Hides any earlier error before each submit, so an old error is not left on screen
            // while the new input is checked.
            hideShowErrorLayout(false)
            // Each field is trimmed, so leading or trailing spaces never reach validation.
            addNewCameraViewModel.formValidation(
                binding.cameraSerialNumber.text.toString().trim(),
                binding.cameraUserName.text.toString().trim(),
                binding.cameraPassword.text.toString().trim()
            )
        }
    }

    private fun hideShowErrorLayout(showStatus: Boolean) {
        binding.errorLayout.visibility = if (showStatus) View.VISIBLE else View.GONE
    }

    private fun initView() {
        // Upper-cases the serial number as it is typed, so "ab12" is entered as "AB12".
        binding.cameraSerialNumber.filters = arrayOf(InputFilter.AllCaps())
        clickEvent()
        observeViewModel()
    }

    private fun observeViewModel() {
        // peekContent reads without consuming, so a non-empty message still held by the view model
        // opens the dialog again when the view is recreated. An empty string means there is no
        // error.
        addNewCameraViewModel.getValidationErrorMessageLivedata().observe(viewLifecycleOwner) {
            if (it.peekContent().isNotEmpty()) {
                showTestConnectionDialog("Invalid", it.peekContent(), false)
            }
        }
        addNewCameraViewModel.getTestConnectionResponseLivedata().observe(viewLifecycleOwner) {
            // The result is consumed, so one redelivered to a recreated view adds no second camera.
            // A null state becomes an empty string, so it matches neither success value and falls
            // through to the error branch, keeping the comparisons null-safe.
            val stateOrNull = (it.getContentIfNotHandled() ?: return@observe).state ?: ""
            when {
                stateOrNull.equals("online", ignoreCase = true) || stateOrNull.equals(
                    "success", ignoreCase = true
                ) -> addNewCameraViewModel.addCameraRequest()

                else -> {
                    // Only the first message code is shown. If there are no codes, a failed test
                    // shows no dialog at all.
                    if (it.peekContent().messageCodes.isNotEmpty()) {
                        showTestConnectionDialog(
                            stateOrNull, it.peekContent().messageCodes[0], false
                        )
                    }
                }
            }
        }
        addNewCameraViewModel.getApiErrorMessage().observe(viewLifecycleOwner) {
            if (it.peekContent().isNotEmpty()) {
                // The title is fixed, and the view model's message becomes the dialog body.
                showErrorDialog(
                    getString(R.string.label_camera_action_failed_cannot_connect),
                    it.peekContent(), null
                )
            }
        }
    }

    /**
     * A non-empty message shows both reason views and colors the state orange. An empty message
     * hides them and colors the state green.
     */
    private fun setStateMessage(state: String, message: String) {
        when {
            message.isNotEmpty() -> {
                binding.apply {
                    reasonTextStatus.text = message
                    reasonTextStatus.visibility = View.VISIBLE
                    reasonTextView.visibility = View.VISIBLE
                    healthTextStatus.setTextColor(
                        activity?.resources!!.getColor(
                            R.color.text_color_orange
                        )
                    )
                    healthTextStatus.text = state
                }
            }

            else -> {
                binding.apply {
                    reasonTextStatus.visibility = View.GONE
                    reasonTextView.visibility = View.GONE
                    healthTextStatus.setTextColor(
                        activity?.resources!!.getColor(
                            R.color.text_green_color
                        )
                    )
                    healthTextStatus.text = state
                }
            }
        }
    }

    private fun showTestConnectionDialog(
        state: String, s: String, isProceedNext: Boolean
    ) {
        // A new dialog is built for each call. isProceedNext is passed through to the listener
        // unchanged.
        val testConnectionDialog = TestConnectionDialog()
        testConnectionDialog.setOkayButtonClickListener(this, isProceedNext)
        testConnectionDialog.setStateMessage(
            state,
            UtilsMethod.returnMessageFromMessageCode(s, requireContext()),
            getColor(state)
        )
        // If the fragment has no activity, the dialog is silently not shown.
        activity?.supportFragmentManager?.let {
            testConnectionDialog.show(
                it, "TestConnectionDialog"
            )
        }
    }

    // Maps a connection state to its status text color.
    fun getColor(state: String) = when (state.toString().lowercase()) {
        "success", "online", "healthy" -> {
            // Matching is on the lowercased state, so "ONLINE" is also green.
            requireContext().getColor(R.color.text_green_color)
        }

        "unhealthy", "unstable" -> {
            resources.getColor(R.color.text_color_orange)

        }

        else -> {
            // Any other state is red, including the empty string that a null state becomes.
            resources.getColor(R.color.text_red_color)

        }
    }

    /**
     * Every showTestConnectionDialog call in this fragment passes false, so this branch is not
     * reached from those dialogs.
     */
    override fun onOkayButtonClick(isProcessedNext: Boolean?) {
        if (isProcessedNext == true) {
            // Do Nothing
        }
    }

}
