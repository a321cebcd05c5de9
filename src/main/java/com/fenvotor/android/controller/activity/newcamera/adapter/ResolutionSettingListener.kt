/*
 * Callback that receives the position of a clicked setting row.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

interface ResolutionSettingListener {

    fun onSettingClick(position: Int)
}
