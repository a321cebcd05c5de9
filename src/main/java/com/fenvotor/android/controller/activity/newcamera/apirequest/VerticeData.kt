/*
 * Holds an x and y pair whose omitted coordinates stay null, not zero.
 */
package com.fenvotor.android.controller.activity.newcamera.apirequest

data class VerticeData(
        var x: Int? = null,
        var y: Int? = null
)
