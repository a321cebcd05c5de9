/*
 * Callbacks an upload operation reports to, each with the operation, its item and task type: a
 * start before any request, percent changes, lists of lines from a streamed reply, and one success
 * or failure once it finishes.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;

import java.util.List;

interface UpgradeCenterOperation_Upload_Listener {


    abstract void onUploadSuccess(UpgradeCenterOperation_Upload instance, final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
    abstract void onUploadFailure(UpgradeCenterOperation_Upload instance, final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
    abstract void onUploadStart(UpgradeCenterOperation_Upload instance, final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
    abstract void onUploadPercentUpdated(UpgradeCenterOperation_Upload instance, final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type, int percent);
    /**
     * The data list may be null; the upload forwards it unchanged.
     */
    abstract void onUploadDataRecieved(UpgradeCenterOperation_Upload instance, final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type, List<String> data);
}
