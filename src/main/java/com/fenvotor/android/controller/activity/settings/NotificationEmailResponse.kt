package com.fenvotor.android.controller.activity.settings

/**
 * Gives a list of notification email items its own type.
 */
class NotificationEmailResponse : ArrayList<NotificationEmailItem>()
