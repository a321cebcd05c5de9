/*
 * Implements the schedule setting callback; on each result it writes the received id list to the
 * error log under a fixed tag.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import android.util.Log

import com.fenvotor.android.data.schedule.ScheduleViewModel

class NewCameraSettingViewModelSelectedScheduleCallback : ScheduleViewModel.GetScheduleSettingCallBack {
    override fun onResult(selectedIdList: ArrayList<String>) {
        var selectedList = arrayListOf<String>()
        Log.e("ssss1=>", selectedIdList.toString())

    }
}
