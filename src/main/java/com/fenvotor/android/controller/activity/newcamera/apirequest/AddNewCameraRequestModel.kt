/*
 * Immutable value carrying a pretest connection, camera name and protocol string.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class AddNewCameraRequestModel(
    val connection: PretestConnectionRequest,
    val name: String,
    val protocol: String
)
