/*
 * Holds user property fields; only locale must be supplied, and the others default to false, null
 * or -1.
 */
package com.fenvotor.android.controller.activity.model.userproperty

data class UserPropertyResponse(
    var eventsEnabled: Boolean? = false,
    var id: String? = null,
    var locale: String,
    var mediaRetention: MediaRetention? = null,
    var planId: String? = null,
    var providerId: Int? = -1,
    var resellerId: String? = null
)
