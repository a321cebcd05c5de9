/*
 * Extension helpers for String and Context: upper-casing a string's first letter, turning a
 * ResponseCode into either authentication-failure callbacks or an error alert, and starting
 * activities with optional extras or cleared-top flags.
 */
package com.fenvotor.android.controller.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model

import java.util.Locale

fun String.capitalizeFirstLetter(): String {
  // An empty string is returned unchanged, so substring(0, 1) never runs on it; "hello" becomes
  // "Hello", using the default locale's case rules.
  return if (isEmpty()) this else {
    substring(0, 1).uppercase(Locale.getDefault()) + substring(1)
  }
}

fun Context.handleErrorMessage(responseCode: ResponseCode, activity: MainAppTemplateActivity) {
  when (responseCode) {
    // Authentication failures only notify the Model's listeners and return, so no alert is shown
    // for them.
    ResponseCode.AUTH_FAILURE -> {
      Model.getInstance().invokeAuthenticationFailureListeners()
      return
    }
    else -> {}
  }

  // Any code not listed here falls back to the generic message.
  val message = when (responseCode) {
    ResponseCode.CONFIGURATION_NOT_SUPPORTED -> R.string.configuration_not_supported_message
    ResponseCode.CAMERA_NOT_CONNECTED -> R.string.camera_not_connected
    ResponseCode.CAMERA_NOT_FOUND -> R.string.camera_not_found
    ResponseCode.INSUFFICIENT_PERMISSION -> R.string.insufficient_permissions_message
    ResponseCode.PAYMENT_REQUIRED -> R.string.payment_required_message
    else -> R.string.something_went_wrong
  }

  // The message is resolved through the receiver Context but shown by the given activity, under a
  // fixed "Error" title.
  activity.showAlert("Error", getString(message))
}

fun Context.startCameraActivity(destination: Class<*>, activity: Activity) {
  val nextActivity = Intent(this, destination).apply {
    // If destination is already in the task, the activities above it are cleared and that instance
    // receives the intent instead of a new one being created; the given activity is finished
    // afterwards.
    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
  }
  startActivity(nextActivity)
  activity.finish()
}

fun Context.startNextActivity(
  destination: Class<*>,
  extras: Bundle? = null
) {
  val nextActivity = Intent(this, destination).apply {
    // Extras are copied into the intent only when a bundle is supplied.
    extras?.let { putExtras(extras) }
  }
  startActivity(nextActivity)
}
