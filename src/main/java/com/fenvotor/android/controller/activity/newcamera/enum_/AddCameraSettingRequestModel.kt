/*
 * Request body for camera settings: only infraredMode is required, and the other three
 * sub-settings default to null.
 */
package com.fenvotor.android.controller.activity.newcamera.enum_

data class AddCameraSettingRequestModel(
    var recordingModel: CameraSubSettingModel?=null,
    var imageAppearanceModel : CameraSubSettingModel?=null,
    var infraredMode: CameraSubSettingModel,
    var eventScheduleModel: CameraSubSettingModel?=null,
)
