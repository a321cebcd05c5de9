/*
 * Starts the first N cameras of the sorted camera list, with N taken from an integer resource, by
 * creating one AutoStartTask per camera hash. The isEnabled flag makes this run once: after a
 * non-empty list is started, later calls do nothing unless alwaysExecute is true.
 */
package com.fenvotor.android.data.camera

import androidx.compose.foundation.text.AppHelpers

import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraList
import com.fenvotor.android.utilities.CCCameraSortManager

object CameraAutoStart {
    private var isEnabled: Boolean = true

    private fun getCameraCount(): Int {
        return AppHelpers.getResources().getInteger(R.integer.CAMERA_AUTO_START_COUNT)
    }

    /**
     * Visits every camera but only the first count get a slot, e.g. count 2 with 5 cameras starts
     * cameras 0 and 1; a camera with a null hash still uses up a slot.
     */
    private fun doStart(cams: CameraList?, count: Int) {
        var num: Int = 0
        cams?.let {
            for(cam in cams) {
                if(num < count) {
                    ++num
                    startTask(cam)
                }
            }
        }
    }

    private fun startTask(cam: Camera?) {
        cam?.cameraHash()?.let { AutoStartTask(it) }
    }

    fun start(alwaysExecute: Boolean) {
        var numCams: Int = CameraAutoStart.getCameraCount()
        // A count of zero or less turns auto start off, even with alwaysExecute.
        if(numCams <=0) return
        if(isEnabled || alwaysExecute) {
            val list: CameraList = CCCameraSortManager.get(Model.getInstance().cameraModel.cameraList, null)
            isEnabled = true
            // An empty list leaves isEnabled true, so a later call can try again.
            if(list.size > 0) {
                doStart(list, numCams)
                isEnabled = false
            }
        }
    }
}
