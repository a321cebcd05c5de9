/*
 * Holds optional notification and event schedule ids, both null by default.
 */
package com.fenvotor.android.data.schedule

data class UpdateScheduleModel(var notificationsScheduleId: String? = null,
                               var eventScheduleId: String? = null )
