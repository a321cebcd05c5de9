package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;

/**
 * Download callbacks. onDownloadStart and onDownloadPercentUpdated are called from the background
 * thread, while onDownloadSuccess and onDownloadFailure come from onPostExecute on the main
 * thread. Percent values run from 0 to 100 and are sent only when they change.
 */
public interface UpgradeCenterOperation_Download_Listener {

    /**
     * On progress percentage updated
     *
     * @param operation         - UpgradeCenterOperation_Download instances.
     * @param operationType - UpgradeCenterOperation_Task_Type.
     * @param percentage    - int.
     */
    void onDownloadPercentUpdated(UpgradeCenterOperation_Download operation,
                                  UpgradeCenterItem.UpgradeCenterOperation_Task_Type operationType, int percentage);

    /**
     * On download start
     *
     * @param operation         - UpgradeCenterOperation_Download instances.
     * @param operationType - UpgradeCenterOperation_Task_Type.
     */
    void onDownloadStart(UpgradeCenterOperation_Download operation,
                         UpgradeCenterItem.UpgradeCenterOperation_Task_Type operationType);

    /**
     * On download success
     *
     * @param operation         - UpgradeCenterOperation_Download instances.
     * @param operationType - UpgradeCenterOperation_Task_Type.
     */
    void onDownloadSuccess(UpgradeCenterOperation_Download operation,
                           UpgradeCenterItem.UpgradeCenterOperation_Task_Type operationType);

    /**
     * On download failed
     *
     * @param operation         - UpgradeCenterOperation_Download instances.
     * @param operationType - UpgradeCenterOperation_Task_Type.
     */
    void onDownloadFailure(UpgradeCenterOperation_Download operation,
                           UpgradeCenterItem.UpgradeCenterOperation_Task_Type operationType);
}
