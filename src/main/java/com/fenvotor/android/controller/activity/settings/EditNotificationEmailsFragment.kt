/*
 * Lets the user list, add and delete notification email addresses, with several rows selectable at
 * once. onCreate copies the user's addresses from UserModel into notificationEmail, and the
 * adapter shows that same list. The add dialog and the delete confirmation each show a spinner and
 * call UserModel. UserModel then calls back onUserModelUpdate or onUserModelError, which reload
 * the list, clear the selection and hide the spinner. Callbacks are registered only between
 * onResume and onPause, and when no model exists isCreated turns off the view and this lifecycle
 * work.
 */
package com.fenvotor.android.controller.activity.settings

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.controller.activity.CCFragment
import com.fenvotor.android.controller.activity.adapter.SelectableStringArrayAdapter
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.user.UserModel

class EditNotificationEmailsFragment : CCFragment() , UserModel.UserModelUpdateListener, UserModel.UserModelErrorListener, SelectableStringArrayAdapter.SelectableStringArrayAdapterListener {
	private var emailsList: ListView? = null
	/**
	 * Not read by the code shown; the list the adapter displays is notificationEmail.
	 */
	private val emails: MutableList<String> = ArrayList()
	private var adapter: SelectableStringArrayAdapter? = null
	private var userModel: UserModel? = null
	private var emailSelectedindex = -1
	/**
	 * Becomes false when Model or its userModel is null, so later lifecycle methods can skip every
	 * use of userModel.
	 */
	private var isCreated = false

	private var noEmailsSetLabel: TextView? = null

	/**
	 * Handed to the adapter by reference, so it must be refilled in place rather than replaced.
	 */
	private val notificationEmail = mutableListOf<NotificationEmailItem>()
	fun addNewNotificationEmailClicked() {
		CCAndroidLog.d(activity, TAG, "addNewNotificationEmailClicked")

		val builder = AlertDialog.Builder(
			activity
		)
		builder.setTitle(resources.getString(R.string.label_user_settings_add_notification_email))
		builder.setMessage(
			resources.getString(R.string.label_user_settings_add_notification_email_message)
		)
		val input = EditText(activity)
		input.setTextColor(
			ContextCompat.getColor(
				requireContext(),
				R.color.main_app_text_field_text_color
			)
		)
		// Caps typed input at EMAIL_ADDRESS_MAX_LENGTH characters before any format check runs.
		input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(EMAIL_ADDRESS_MAX_LENGTH))
		builder.setView(input)
		builder.setPositiveButton(resources.getString(R.string.label_user_settings_add_notification_email),
			DialogInterface.OnClickListener { dialog, which ->
				val email = input.text.toString()
				// Empty or badly formed text only shows a toast, and the model is not called.
				if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
					Toast.makeText(
						activity,
						resources.getString(R.string.error_email_not_valid),
						Toast.LENGTH_LONG
					).show()
				} else {
					showRefreshSpinner(
						getString(R.string.label_add_camera_processing),
						null
					)
					// The spinner stays up until UserModel reports back through onUserModelUpdate
					// or onUserModelError.
					userModel!!.addNotificationEmailWithPublic(email)
				}
			})
		builder.setNegativeButton(resources.getString(R.string.label_alert_cancel),
			DialogInterface.OnClickListener { _, _ -> })
		builder.show()
	}

	/**
	 * Sends one removal per selected row. For a selection of [0, 2], the id at row 0 goes with
	 * false and an empty list, and then the id at row 2 goes with true and the full selection
	 * list.
	 */
	private fun handleConfirmation(
		frag: EditNotificationEmailsFragment,
		confirmed: Boolean
	) {
		if (confirmed) {
			val emailsAdapter = frag.adapter
			if (emailsAdapter != null) {
				val selectedIndeces = emailsAdapter.selectedIndexList
				if (selectedIndeces != null && selectedIndeces.size > 0) {
					frag.showRefreshSpinner(
						frag.getString(R.string.label_add_camera_processing),
						null
					)

					// Only the last removal carries the selection list
					for (i in selectedIndeces) {
						if (selectedIndeces.indexOf(i) == selectedIndeces.size - 1) {
							frag.userModel!!.removeNotificationEmailsWithPublic(
								frag.notificationEmail[i].id,
								true,
								emailsAdapter.selectedIndexList
							)
						} else {
							frag.userModel!!.removeNotificationEmailsWithPublic(
								frag.notificationEmail[i].id,
								false,
								ArrayList()
							)
						}
					}
				}
			}
		}
	}

	fun deleteNotificationsEmailClicked() {
		showConfirmation()
	}

	private fun showConfirmation() {
		showDecisionAlert(
			getString(R.string.label_alert_confirm_notification_email_delete_title),
			getString(R.string.label_alert_confirm_notification_email_delete_message)
		) { confirmed: Boolean -> handleConfirmation(this, confirmed) }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		CCAndroidLog.d(activity, TAG, "onCreate")
		// Keeps this instance across configuration changes, so the list and selection fields
		// survive them.
		retainInstance = true

		isCreated = true
		val model = Model.getInstance()
		if (model != null) {
			userModel = model.userModel
			if (userModel != null) {
				returnEmailList()
			} else {
				CCAndroidLog.d(
					activity,
					TAG,
					"Null user model"
				)
				isCreated = false
			}
		} else {
			CCAndroidLog.d(activity, TAG, "Null model")
			isCreated = false
		}
		// The model lookup runs before the superclass call, so isCreated is already set when
		// onCreateView runs.
		super.onCreate(savedInstanceState)
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		CCAndroidLog.d(activity, TAG, "onCreateView")

		if (!isCreated) {
			// Returning no view leaves the screen empty when the model was missing.
			return null
		}

		val emailsView = inflater.inflate(
			R.layout.layout_basic_list_view_spinner,
			container,
			false
		)
		emailsList =
			emailsView.findViewById(R.id.basic_list_view) as ListView
		adapter =
			SelectableStringArrayAdapter(requireContext(), notificationEmail, false, this)
		// Applies the stored single selection index, which starts at -1.
		adapter!!.selectedIndex = emailSelectedindex
		noEmailsSetLabel =
			emailsView.findViewById(R.id.basic_list_view_text_view) as TextView
		if (noEmailsSetLabel != null) {
			noEmailsSetLabel!!
				.setText(requireContext().resources.getString(R.string.label_user_settings_notification_emails_none_set))
		}
		updateNoEmailsMessage()
		if (adapter != null) {
			emailsList!!.adapter = adapter
		}
		activity?.setTitle(resources.getString(R.string.label_user_settings_notification_emails))
		return emailsView
	}

	override fun onPause() {
		CCAndroidLog.d(activity, TAG, "onPause")
		super.onPause()
		if (!isCreated) {
			return
		}
		// Unregisters so that model callbacks do not reach a fragment that has left the screen;
		// onResume registers again.
		userModel!!.removeErrorListener(this)
		userModel!!.removeUpdateListener(this)
	}

	override fun onResume() {
		CCAndroidLog.d(activity, TAG, "onResume")
		super.onResume()
		if (!isCreated) {
			return
		}
		userModel!!.addErrorListener(this)
		userModel!!.addUpdateListener(this)
		// Shows the spinner again if a change started earlier is still in progress on return.
		if (userModel!!.isProcessingChange) {
			showRefreshSpinner(getString(R.string.label_add_camera_processing), null)
		} else {
			hideRefreshSpinner(null, null)
		}
		reportSelection()
	}

	/**
	 * Handles errors the same way as updates: the list reloads from the model and the spinner is
	 * hidden.
	 */
	override fun onUserModelError(responseCode: ResponseCode) {
		onUserModelUpdate()
	}

	override fun onUserModelUpdate() {
		returnEmailList()
		updateNoEmailsMessage()
		// Clears the selection, because the old indices may no longer match the reloaded rows.
		adapter!!.selectedIndexList = ArrayList()
		adapter!!.notifyDataSetChanged()
		hideRefreshSpinner(null, null)
	}

	/**
	 * Shows the "none set" label in place of the list when there are no addresses, then updates
	 * the delete action.
	 */
	private fun updateNoEmailsMessage() {
		if (notificationEmail.size < 1) {
			if (noEmailsSetLabel != null) {
				noEmailsSetLabel!!.visibility = View.VISIBLE
			}
			if (emailsList != null) {
				emailsList!!.visibility = View.GONE
			}
		} else {
			if (noEmailsSetLabel != null) {
				noEmailsSetLabel!!.visibility = View.GONE
			}
			if (emailsList != null) {
				emailsList!!.visibility = View.VISIBLE
			}
		}
		reportSelection()
	}

	/**
	 * Enables the host activity's delete item only while at least one row is selected. This
	 * requires the host to be EditNotificationEmailsActivity.
	 */
	override fun reportSelection() {
		CCAndroidLog.d(activity, TAG, "reportSelection")
		val ed = activity as EditNotificationEmailsActivity?
		val emailSelectedIndeces = adapter!!.selectedIndexList
		val enable = emailSelectedIndeces == null || emailSelectedIndeces.isEmpty()
		if (!enable) {
			ed!!.enableDeleteItem(true)
			Log.e(
				"EditNotification",
				"=>" + adapter!!.selectedIndexList+">=>"+notificationEmail.size
			)
		} else {
			ed!!.enableDeleteItem(false)
		}
	}
	/**
	 * Clears and refills the list in place so the adapter, which holds this same list, sees the
	 * new entries.
	 */
	fun returnEmailList() {
		notificationEmail.clear()
		notificationEmail!!.addAll(userModel!!.getUser().getNotificationEmailsWithPublic())
	}
	companion object {
		private const val TAG = "EditNotificationEmailsFragment"
		private const val EMAIL_ADDRESS_MAX_LENGTH = 100

		/**
		 * Creates a new instance of this fragment with an empty argument bundle.
		 *
		 * @return A new instance of EditNotificationEmailsFragment.
		 */
		@JvmStatic
		fun newInstance(): EditNotificationEmailsFragment {
			val fragment = EditNotificationEmailsFragment()
			val args = Bundle()
			fragment.arguments = args
			return fragment
		}
	}
}
