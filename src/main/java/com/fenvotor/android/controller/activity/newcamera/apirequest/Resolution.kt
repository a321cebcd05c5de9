/*
 * Holds a height and width, both nullable and defaulting to zero when omitted.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class Resolution(
        var height: Int? = 0,
        var width: Int? = 0
)
