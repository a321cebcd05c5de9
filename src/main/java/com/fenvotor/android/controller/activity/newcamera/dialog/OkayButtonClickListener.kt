/*
 * Callback for a confirm tap that carries the caller's proceed flag.
 */
package com.fenvotor.android.controller.activity.newcamera.dialog

interface OkayButtonClickListener {
    fun onOkayButtonClick(isProcessedNext: Boolean?)
}
