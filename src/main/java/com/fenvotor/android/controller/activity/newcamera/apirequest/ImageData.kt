/*
 * Carries camera image settings for a request; fields are mutable and nullable, and omitted
 * arguments take the defaults shown.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class ImageData(
    var appearance: String? = "normal",
    var brightness: Int? = 50 ,
    var contrast: Int? = 50 ,
    var infrared: String? = "auto" ,
    var onScreenDisplay: Boolean? = true ,
    var position: String? = null,
    var saturation: Int? = 50 ,
    var sharpness: Int? =  50
)
