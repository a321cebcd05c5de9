/*
 * Carries optional event and notification schedule ids, both null unless set.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class ScheduleUpdateRequest(
        var eventScheduleId: String? = null,
        var notificationsScheduleId: String? = null
)
