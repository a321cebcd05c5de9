/*
 * Declares a callback that receives an upload's completion percentage.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

public interface UploadProgressListener {
    void onProgressUpdate(int percentageComplete);
}
