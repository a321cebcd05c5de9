package com.fenvotor.android.controller.activity.settings

/**
 * Pairs a notification email address with the id used to remove it.
 */
data class NotificationEmailItem(val address:String, val id:String)
