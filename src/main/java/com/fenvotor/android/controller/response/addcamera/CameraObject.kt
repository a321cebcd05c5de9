/*
 * Holds one camera's nine properties as an immutable data class with value equality and copy.
 */
package com.fenvotor.android.controller.response.addcamera

data class CameraObject(
    val cloudRecordEnabled: Boolean,
    val connectionType: String,
    val createdOn: String,
    val groupIds: List<Int>,
    val id: String,
    val name: String,
    val protocol: String,
    val streamTypes: List<String>,
    val timezone: String
)
