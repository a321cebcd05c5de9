/*
 * Carries connection details for a pretest request; only rtspPathOverride is optional, and it
 * defaults to null.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class PretestConnectionRequest(
    var macAddress: String,
    var password: String,
    var serialNumber: String,
    val type: String,
    val username: String,
    val rtspPathOverride: String?  = null
)
