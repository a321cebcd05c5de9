/*
 * Discovers cameras on the local network by UDP broadcast through an HTUDPBroadcastScanner and
 * turns each reply into an UpgradeCenterItem. startScan2 creates the scanner on the UI thread
 * after a delay and registers this object as its delegate. The discovery callback maps each
 * CameraInfo to an item, matching it to a registered camera by MAC or else filling defaults keyed
 * by IP, and attaches the firmware and SDK files whose family name equals the model. Registered
 * cameras of this type that did not answer are added too, each item is passed to checkItemState
 * for a firmware check, and the listener learns when the object is done; stopScan2 cancels the
 * scanner's connections and drops it.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UpgradeCenterFile;
import com.fenvotor.android.data.camera.udp.UDPBroadcastDiscoverDataResponse;
import com.fenvotor.android.data.camera.udp.UDPBroadcastGetCameraInfoDataResponse;
import com.fenvotor.android.data.camera.udp.UDPBroadcastScanner;
import com.fenvotor.android.data.camera.udp.hanwhatechwin.HTUDPBroadcastScanner;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the delegate of the UDP scanner it creates, so discovery results and progress arrive
 * through the callback methods below.
 */
public class UpgradeCenterScannerObject_Hanwha extends UpgradeCenterScanner.UpgradeCenterScannerObject implements UDPBroadcastScanner.UDPBroadcastScannerDelegate {
    /**
     * Null until the delayed runnable in startScan2 creates it, and set back to null by stopScan2;
     * each scan gets a new instance.
     */
    private HTUDPBroadcastScanner scanner = null;


    public UpgradeCenterScannerObject_Hanwha(UpgradeCenterScannerObjectListener listener, String parentIP) {
        super(listener, parentIP);
    }


    /**
     * Despite the name, no camera is built: returns the first registered camera of this type whose
     * MAC matches the scanned one, or null when none matches.
     */
    private Camera createCameraFromCameraInfo(CameraInfo cameraInfo) {
        try {

            Iterator it = this.getCamerasOfType().iterator();
            while (it.hasNext()) {
                Camera cam = (Camera) it.next();
                // Registered cameras are matched by the clean MAC from the scan against the stored
                // MAC (kept as it was added, separators and all); cameras without a stored MAC are skipped.
                if (cam.mac() != null && cam.mac().replaceAll("[^A-Za-z0-9]", "").equals(cameraInfo.getCleanMac())) {
                    return cam;
                }
            }
        } catch (Exception e) {
            // Any exception during the lookup is only logged and yields null, so the scanned
            // camera is then handled as a new one.
            Log.e("exception=>", "");
        }

        return null;
    }


    /**
     * Builds one item from a scan reply: network values come from the reply, identity and login
     * properties from the matching registered camera if there is one or from scan-based defaults
     * otherwise, and file details from the family whose names include the model.
     */
    private UpgradeCenterItem createUpgradeItem(CameraInfo cameraInfo) {
        UpgradeCenterScanner.UpgradeCenterScannerResult foundCamera = new UpgradeCenterScanner.UpgradeCenterScannerResult();
        foundCamera.state = UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_NOT_DETERMINED;
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS, cameraInfo.ip);
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PORT, String.valueOf(cameraInfo.port));
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MAC, cameraInfo.mac);
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_TYPE, "CAMC_SDK");
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MANUFACTURER, cameraInfo.manufacturer);
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SERIAL_NUMBER,  cameraInfo.serialNumber);

        // A match here decides which ID the item gets: the registered camera's hash, or the IP
        // address for an unregistered one.
        Camera dbCamera = this.createCameraFromCameraInfo(cameraInfo);

        if (dbCamera != null) {
            this.populateCameraProperties(foundCamera, dbCamera);
        } else {
            //** 새로 발견된 카메라 **//
            String cameraHash = cameraInfo.ip; //IP주소를 임시 ID로 사용
            String cameraName = cameraInfo.deviceName;
            String username = "admin";
            String password = "4321";
            String model = cameraInfo.deviceName;

            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID, cameraHash);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_NAME, cameraName);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_USER_NAME, username);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PASSWORD, password);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL, model);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_DEFAULT_USER_NAME, "admin");
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_DEFAULT_PASSWORD, "4321");

            //** IP주소를 기반으로 하는 임시 스냅샷 URL 생성 **//
            String mediaProfile = "/stw-cgi/video.cgi?msubmenu=snapshot&action=view";
            String cameraSnapshotURL = String.format("http://%s%s", cameraInfo.ip, mediaProfile);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_SNAPSHOT_URL, cameraSnapshotURL);
            // Only unregistered cameras get this post-upgrade type; for registered ones the
            // property is left unset.
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_POST_UPGRADE_TYPE, UpgradeCenterItem.UC_SCANNER_PROP_POST_UPGRADE_TYPE_BULK_ADD);
        }


        //** UpgradeCenterFirmwareFamily **//
        String model = (String) foundCamera.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL);
        // The model read back here is the registered camera's model or, for a new camera, the
        // device name from the scan; a null model matches no family.
        UpgradeCenterFile.UpgradeCenterFirmwareFamily firmwareFamily = null;

        Iterator<UpgradeCenterFile.UpgradeCenterSDKFamily> it2 = this.sdkFamilies.iterator();
        UpgradeCenterFile.UpgradeCenterFirmwareFamily temp;

        while (it2.hasNext()) {

            UpgradeCenterFile.UpgradeCenterSDKFamily sdkFamily = it2.next();
            List<UpgradeCenterFile.UpgradeCenterFirmwareFamily> firmwareFamilies = sdkFamily.subFamilies;
            Iterator<UpgradeCenterFile.UpgradeCenterFirmwareFamily> it3 = firmwareFamilies.iterator();

            while (it3.hasNext()) {
                temp = it3.next();
                Iterator it4 = temp.names.iterator();

                while (it4.hasNext()) {
                    String name = ((String) it4.next());
                    if (this.isSameString(model, name)) {
                        firmwareFamily = temp;
                        // This break leaves only the name loop, so the remaining firmware families
                        // and SDK families are still scanned and the last family with a matching
                        // name is the one kept.
                        break;
                    }
                }
            }
        }


        // With no matching family, none of the firmware or SDK file properties are set, and the
        // item is still created.
        if (firmwareFamily != null) {
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_XML_VERSION, firmwareFamily.version);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_PATH, firmwareFamily.filePath());
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_NAME, firmwareFamily.fileName);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_URL, firmwareFamily.url);

            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_XML_VERSION, firmwareFamily.family.version);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_PATH, firmwareFamily.family.filePath());
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_NAME, firmwareFamily.family.fileName);
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_URL, firmwareFamily.family.url);
            // The SUPPORTS_MD flag is true only when md_enabled is set on both the firmware family
            // and its parent SDK family.
            foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SUPPORTS_MD, firmwareFamily.md_enabled && firmwareFamily.family.md_enabled);
        }

        return UpgradeCenterItem.createFromScannerResult(foundCamera, false);
    }


    /**
     * Returns the scanned items in reply order, followed by one item for each registered camera of
     * this type whose hash is not already the upgradeId of an item in the list.
     */
    private ArrayList<UpgradeCenterItem> createUpgradeItems(@NonNull UDPBroadcastDiscoverDataResponse response) {
        ArrayList<UpgradeCenterItem> upgadeItems = new ArrayList();
        Iterator<CameraInfo> cameraInfoArray = response.getCameraInfoArray().iterator();

        while (cameraInfoArray.hasNext()) {
            CameraInfo cameraInfo = cameraInfoArray.next();
            UpgradeCenterItem item = this.createUpgradeItem(cameraInfo);
            // Items that createFromScannerResult returns as null are dropped rather than added.
            if (item != null) {
                upgadeItems.add(item);
            }
        }

        Iterator cameraIterator = this.getCamerasOfType().iterator();

        // 스캔에서 발견되지 않은 등록 카메라도 추가
        while (cameraIterator.hasNext()) {
            Camera cam = (Camera) cameraIterator.next();
            if (!this.upgadeItemsArrayContainsCamera(upgadeItems, cam)) {
                // Cameras that did not answer get no IP, port, MAC, state or firmware properties;
                // only the camera type and the stored camera fields are set.
                UpgradeCenterScanner.UpgradeCenterScannerResult foundCamera = new UpgradeCenterScanner.UpgradeCenterScannerResult();
                foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_TYPE, "CAMC_SDK");
                this.populateCameraProperties(foundCamera, cam);
                UpgradeCenterItem upgradeItem = UpgradeCenterItem.createFromScannerResult(foundCamera, false);
                upgadeItems.add(upgradeItem);
            }
        }

        return upgadeItems;
    }


    @Override
    public void handleUDPBroadcastDiscoverResponse(@NonNull UDPBroadcastDiscoverDataResponse response) {
        // A response code other than SUCCESS and a successful scan that yields no items both end
        // up at the final call with a false result.
        boolean success = response.getResponseCode() == UDPBroadcastDiscoverDataResponse.UDPBroadcastDiscoverDataResponseCode.SUCCESS;
        UpgradeCenterScannerObjectListener scannerListener = this.listener;
        if (success) {
            ArrayList<UpgradeCenterItem> upgradeItems = this.createUpgradeItems(response);
            if (upgradeItems.size() > 0) {
                Iterator itemIterator = upgradeItems.iterator();
                while (itemIterator.hasNext()) {
                    UpgradeCenterItem upgradeItem = (UpgradeCenterItem) itemIterator.next();
                    // Each item goes through checkItemState with the firmware check state and task
                    // type; the final false argument is what differs from refresh, which passes
                    // true.
                    this.checkItemState(upgradeItem, UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE, false);
                }

                // When the checks left no entries in tasks, completion is reported here with true;
                // otherwise this method returns without calling the listener.
                if (this.tasks.size() <= 0) {
                    scannerListener.onScanObjectFinished(this, true);
                }

                return;
            }
        }
        scannerListener.onScanObjectFinished(this, false);
    }

    /**
     * A null on either side gives false, so two nulls never count as equal.
     */
    public final boolean isSameString(String str1, String str2) {
        return (str1 == null || str2 == null) ? false : str1.equals(str2);
    }


    @Override
    public void refresh(final UpgradeCenterItem item) {
        // The no-argument Handler binds to the calling thread's Looper, so refresh must be called
        // from a thread that has one, and the check runs later on that same thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkItemState(item, UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE, true);
            }
        });
    }


    @Override
    public void handleUDPBroadcastGetCameraInfoResponse(@NonNull UDPBroadcastGetCameraInfoDataResponse response) {
    }


    /**
     * Linear search that returns true at the first item whose upgradeId equals the camera's hash;
     * an empty list returns false straight away.
     */
    private boolean upgadeItemsArrayContainsCamera(ArrayList<UpgradeCenterItem> upgradeItemsArray, Camera camera) {
        Iterator it = upgradeItemsArray.iterator();

        while (true) {
            UpgradeCenterItem item;
            do {
                if (!it.hasNext()) {
                    return false;
                }

                item = (UpgradeCenterItem) it.next();
            } while (!item.upgradeId().equals(camera.cameraHash()));

            return true;
        }
    }


    /**
     * Copies the stored camera's hash, name, login, model, quality, labels and token onto the
     * result under the matching property keys.
     */
    private void populateCameraProperties(UpgradeCenterScanner.UpgradeCenterScannerResult foundCamera, Camera dbCamera) {
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID, dbCamera.cameraHash());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_NAME, dbCamera.name());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_USER_NAME, dbCamera.username());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PASSWORD, dbCamera.password());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL, dbCamera.model());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_QUALITY, dbCamera.currentQuality());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_LABELS, dbCamera.cameraLabelsString());
        foundCamera.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_TOKEN, dbCamera.cameraToken());
    }


    @Override
    public void handleUDPBroadcastScannerProgress(@NonNull UDPBroadcastScanner.UDPBroadcastScanMode scanMode, Integer progressValue) {
    }

    @Override
    public final void onScanStopped() {
    }


    @Override
    public final void startScan2() {

        // Scanner creation and runScan happen in a callback run on the UI thread with a delay of
        // 500, so the scan has not started when startScan2 returns.
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            @Override
            public void run() {
                scanner = new HTUDPBroadcastScanner();
                UpgradeCenterScannerObject_Hanwha.getScanner(UpgradeCenterScannerObject_Hanwha.this).runScan(UpgradeCenterScannerObject_Hanwha.this);
            }
        }, 500);
    }

    @Override
    public final void stopScan2() {
        // The base class's stop runs first; the scanner is then told to cancel its connections and
        // released, and a null scanner is skipped.
        super.stopScan2();
        if (this.scanner != null) {
            this.scanner.cancelAllConnections();
            this.scanner = null;
        }
    }

    /**
     * Static accessors for the scanner field; the runnable in startScan2 reads through getScanner
     * the instance it has just stored.
     */
    public static HTUDPBroadcastScanner getScanner(UpgradeCenterScannerObject_Hanwha $this) {
        return $this.scanner;
    }

    public static void setScanner(UpgradeCenterScannerObject_Hanwha $this, HTUDPBroadcastScanner scanner) {
        $this.scanner = scanner;
    }
}
