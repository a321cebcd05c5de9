/*
 * Callbacks by which a scanner object reports each item result and, once, its own completion to
 * its owner.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner;

public interface UpgradeCenterScannerObjectListener {
    public void onScanObjectFinished(UpgradeCenterScanner.UpgradeCenterScannerObject object, boolean success);
    public void onScanResultFinished(UpgradeCenterScanner.UpgradeCenterScannerResult result);
}
