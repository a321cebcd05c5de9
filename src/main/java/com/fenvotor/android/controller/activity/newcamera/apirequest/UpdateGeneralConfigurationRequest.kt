package com.fenvotor.android.controller.activity.newcamera.apirequest

/**
 * Requires group ids and a name; only timezone may be left null.
 */
data class UpdateGeneralConfigurationRequest(
        val groupIds: List<Int>,
        var name: String,
        var timezone: String? = null
)
