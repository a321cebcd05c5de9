/*
 * Checks cameras, grouped by type key, for needed firmware or SDK upgrades and reports a state for
 * each item. startScan creates one scanner object per recognized key. On the UI thread, each
 * object then fetches XML information and, on success, begins its own scan. Each object runs a
 * chain of item tasks (IP address, firmware version, SDK version, optional SDK start), and
 * onTaskFinished picks the next step and sends each finished item result through this scanner to
 * the outer listener. An object is removed when its task list empties or its XML fetch fails; when
 * the map is empty, scanning clears and onScanFinished fires.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemState;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterOperation_Task_Type;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask.UpgradeCenterItemTaskListener;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UpgradeCenterFile.UpgradeCenterSDKFamily;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UpgradeCenterOperation_XMLInformation;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UpgradeCenterOperation_XMLInformation.UpgradeCenterOperation_XMLInformation_Listener;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpgradeCenterScanner implements UpgradeCenterScannerObjectListener {

    /**
     * onScanStart fires after a scan is started, onScanResultFinished once per finished item, and
     * onScanFinished once the last scanner object has been removed.
     */
    public interface UpgradeCenterScannerListener {
        void onScanStart();
        void onScanResultFinished(UpgradeCenterScannerResult result);
        void onScanFinished();
    }

    /**
     * Holds one item's scan state together with named properties such as id, IP address, versions
     * and serial number.
     */
    public static class UpgradeCenterScannerResult {
        public UpgradeCenterItemState state = UpgradeCenterItemState.UpgradeCenterItemState_NOT_DETERMINED;

        /**
         * Each element is a map with a single entry; lookups match on that entry's key, and the
         * setter updates an existing entry in place, so each name occurs at most once.
         */
        private ArrayList<HashMap<String, Object>> properties = new ArrayList<HashMap<String, Object>>();

        private HashMap<String, Object> createProperty(String key, Object property) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(key, property);
            return map;
        }

        /**
         * Two results are equal when the values stored under the scanner id property are equal,
         * whatever their other properties or states.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if(obj instanceof UpgradeCenterScannerResult) {
                Object id = scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID);
                Object id2 = ((UpgradeCenterScannerResult) obj).scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID);
                return id.equals(id2);
            } else {
                return false;
            }
        }

        /**
         * Linear search that returns the first single-entry map whose key equals the name, or null
         * if none matches; for example, [{ip=...},{serial=...}] with "serial" returns the second
         * map.
         */
        private HashMap<String, Object> dictionaryForKey(String key) {
            if(properties != null) {
                for(HashMap<String, Object> map : properties) {
                    if(map.size() > 0) {
                        Object[] keys = map.keySet().toArray();
                        if(keys != null && keys.length > 0) {
                            if(((String) keys[0]).equals(key)) {
                                return map;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Returns the name itself when a property with that name exists and null otherwise, so it
         * serves as a presence check.
         */
        public String scannerPropertyKey(String name) {
            HashMap<String, Object> dict = dictionaryForKey(name);
            if(dict != null) {
                return name;
            }
            return null;
        }

        public Object scannerPropertyValueForKey(String name) {
            return scannerPropertyValueForKey(name, true);
        }

        public Object scannerPropertyValueForKey(String name, boolean cameraSpecific) {
            HashMap<String, Object> dict = dictionaryForKey(name);
            if(dict != null) {
                return dict.get(name);
            }
            return null;
        }

        /**
         * An existing name with a non-null value is replaced in place, and an existing name with
         * null is removed. A new name with a value is appended, and a new name with null does
         * nothing, so passing null clears a property.
         */
        public void setScannerPropertyValueForKey(String name, Object property) {
            HashMap<String, Object> dict = dictionaryForKey(name);
            if(dict != null) {
                if(property != null) {
                    dict.put(name, property);
                } else {
                    if(properties != null) {
                        properties.remove(dict);
                    }
                }
            } else {
                if (property != null) {
                    if(properties != null) {
                        properties.add(createProperty(name, property));
                    }
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            if(properties != null) {
                return properties.toString();
            } else {
                return super.toString();
            }
        }
    }

    /**
     * Per-type base for scanning: owns the XML fetch and the pending item tasks, and advances each
     * item through its check steps from the task callbacks it implements.
     */
    public static abstract class UpgradeCenterScannerObject implements UpgradeCenterOperation_XMLInformation_Listener, UpgradeCenterItemTaskListener {
        public final UpgradeCenterScannerObjectListener listener;
        public final String key;

        /**
         * Replaced by the XML response, and set to null by doScan before each new fetch.
         */
        public ArrayList<UpgradeCenterSDKFamily> sdkFamilies = new ArrayList<>();

        public UpgradeCenterOperation_XMLInformation xmlInformation;
        /**
         * Each queued check step is added by addTask and removed in onTaskFinished; when the list
         * becomes empty, the object reports itself finished.
         */
        public final ArrayList<UpgradeCenterItemTask> tasks = new ArrayList<>();

        public abstract void onScanStopped();

        public abstract void refresh(UpgradeCenterItem upgradeCenterItem);

        public UpgradeCenterScannerObject(UpgradeCenterScannerObjectListener listener, String key) {
            this.listener = listener;
            this.key = key;
        }

        /**
         * Filters the model's camera list down to cameras whose settings type equals this object's
         * key; cameras with no type are skipped.
         */
        public final ArrayList getCamerasOfType() {
            ArrayList array = new ArrayList();
            List<Camera> cameras = Model.getInstance().getCameraModel().getCameraList();
            for (Camera camera : cameras) {
                if(camera.getCameraSettings().getType() != null) {
                    if (camera.getCameraSettings().getType().equals(key)) {
                        array.add(camera);
                    }
                }
            }
            return array;
        }

        /**
         * Firmware is tested before SDK, so an item needing both upgrades reports only the
         * firmware state; a debug upload flag for a type forces that type's state.
         */
        public static UpgradeCenterItemState computeScanState(UpgradeCenterItem upgradeCenterItem) {
            UpgradeCenterManager manager = UpgradeCenterManager.getInstance();

            if(manager.DEBUG_UPLOAD(UpgradeCenterOperation_Task_Type.FIRMWARE) || upgradeCenterItem.firmwareRequiresUpdate(upgradeCenterItem.firmware())) {
                return UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE;
            } else if(manager.DEBUG_UPLOAD(UpgradeCenterOperation_Task_Type.SDK) || upgradeCenterItem.sdkRequiresUpdate(upgradeCenterItem.sdk())) {
                return UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE;
            }

            return UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_UP_TO_DATE;
        }

        public void startScan2() {

        }

        /**
         * Cancels the XML fetch and every pending task, then empties the list; clearing
         * xmlInformation lets the next doScan install a new fetch.
         */
        public void stopScan2() {
            if(xmlInformation != null) {
                xmlInformation.cancel(true);
                xmlInformation = null;
            }

            for (UpgradeCenterItemTask task : tasks) {
                task.cancel(true);
            }

            tasks.clear();
        }

        public final void checkItemState(UpgradeCenterItem upgradeCenterItem, UpgradeCenterItemState state, UpgradeCenterOperation_Task_Type type, boolean force) {
            // The do/while(false) acts as a breakable block: it skips items the manager already
            // knows unless force is set, and reports items without an IP as timed out instead of
            // queueing a task.
            do {
                UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(upgradeCenterItem.upgradeId());

                if (item != null && !force) {
                    break;
                }

                if (state != UpgradeCenterItemState.UpgradeCenterItemState_OBTAIN_IP_ADDRESS && upgradeCenterItem.ip_address() == null) {
                    upgradeCenterItem.scannerResult.state = UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_CONNECTION_TIMED_OUT;
                    this.listener.onScanResultFinished(upgradeCenterItem.scannerResult);
                    break;
                }

                addTask(upgradeCenterItem, state, type);
            } while(false);
        }

        /**
         * Sets the result state to the step being queued before creating the task, so the result
         * reflects the step in progress.
         */
        public final void addTask(UpgradeCenterItem upgradeCenterItem, UpgradeCenterItemState state, UpgradeCenterOperation_Task_Type type) {
            upgradeCenterItem.scannerResult.state = state;
            UpgradeCenterItemTask task = new UpgradeCenterItemTask(upgradeCenterItem, state, this, type);
            tasks.add(task);
        }

        // Chains the next check step after a successful one; reports the result when no further step follows
        public final void onTaskFinished(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem, UpgradeCenterItemState responseState, boolean success) {
            // The task is null when the firmware branch below calls
            // onUpgradeTaskSuccess_Obtain_Version directly, which has no task to remove.
            if(task != null) {
                tasks.remove(task);
            }

            UpgradeCenterItemState state = responseState;

            // Stays true unless a branch queues a follow-up step, so an item's result is reported
            // only when its chain ends.
            boolean finished = true;
            // An SDK start step always ends the chain, whether it succeeded or failed, and the
            // final state is then computed from the recorded versions.
            if(state != UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD) {
                if(success) {
                    switch (responseState) {
                        // The step order is IP address, then firmware check, then SDK check, then
                        // the optional SDK start; other successful states end the chain.
                        case UpgradeCenterItemState_OBTAIN_IP_ADDRESS:
                            state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK;
                            finished = false;
                            addTask(upgradeCenterItem, state, UpgradeCenterOperation_Task_Type.FIRMWARE);
                            break;
                        case UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK: {
                            if (upgradeCenterItem.shouldCheckTypeOnScan(UpgradeCenterOperation_Task_Type.SDK)) {
                                finished = false;
                                state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_CHECK;
                                UpgradeCenterOperation_Task_Type type = UpgradeCenterOperation_Task_Type.SDK;
                                addTask(upgradeCenterItem, state, type);
                                break;
                            } else {
                                onUpgradeTaskSuccess_Obtain_Version(null, UpgradeCenterOperation_Task_Type.SDK, upgradeCenterItem, null, false, null);
                                return;
                            }
                        }
                        case UpgradeCenterItemState_UPLOAD_SDK_CHECK: {
                            boolean startSDK = true;
                            // A start task is queued only when the camera is in the model, has an
                            // SDK other than NO_SDK, and the SDK is not started; a missing camera,
                            // NO_SDK or a started SDK ends the chain.
                            Camera camera = Model.getInstance().getCameraModel().getCameraForHash(upgradeCenterItem.upgradeId());

                            if (camera != null) {
                                String sdk = upgradeCenterItem.sdk();
                                boolean sdkStarted = upgradeCenterItem.isSDKStarted();

                                if (!sdk.equals(UpgradeCenterItem.NO_SDK) && sdkStarted == false) {
                                    startSDK = false;
                                }
                            } else {
                                startSDK = true;
                            }

                            if (startSDK == false) {
                                finished = false;
                                state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD;
                                UpgradeCenterOperation_Task_Type type = UpgradeCenterOperation_Task_Type.SDK;

                                addTask(upgradeCenterItem, state, type);
                            }
                            }
                        }
                } else {
                    // On failure the chain ends; the failure state was already set by the caller,
                    // such as onUpgradeTaskFailure.
                    finished = true;
                }
            } else {
                upgradeCenterItem.scannerResult.state = computeScanState(upgradeCenterItem);
            }

            if(finished) {
                listener.onScanResultFinished(upgradeCenterItem.scannerResult);
            }

            // Checked after any follow-up has been queued, so an object with a chained step still
            // pending is not reported as finished.
            if(tasks.size() <= 0) {
                listener.onScanObjectFinished(this, true);
            }
        }

        @Override
        public void onXMLInformationStart(UpgradeCenterOperation_XMLInformation task) {

        }

        @Override
        public void onXMLInformationSuccess(UpgradeCenterOperation_XMLInformation task, ArrayList<UpgradeCenterSDKFamily> responseData) {
            // Stores the SDK families and hands off to startScan2, which subclasses can override;
            // on failure the object is removed with success set to false.
            sdkFamilies = responseData;
            startScan2();
        }

        @Override
        public void onXMLInformationFailure(UpgradeCenterOperation_XMLInformation task) {
            listener.onScanObjectFinished(this, false);
        }

        @Override
        public void onUpgradeTaskSuccess_Verify_Device(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem, String responseData) {

        }

        @Override
        public void onUpgradeTaskSuccess_IPAddress(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem, String responseData) {
            // The IP is saved as a property before the firmware check is queued.
            upgradeCenterItem.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS, responseData);

            onTaskFinished(task, upgradeCenterItem, UpgradeCenterItemState.UpgradeCenterItemState_OBTAIN_IP_ADDRESS, true);
        }

        @Override
        public void onUpgradeTaskSuccess_Obtain_Version(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem, String versionInformation, boolean sdkStarted, String serialNumber) {
            UpgradeCenterItemState state = UpgradeCenterItemState.UpgradeCenterItemState_NOT_DETERMINED;

            switch (type) {
                case FIRMWARE:
                    upgradeCenterItem.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION, versionInformation);
                    upgradeCenterItem.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SERIAL_NUMBER, serialNumber);
                    state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK;
                    break;
                case SDK:
                    // Stores the NO_SDK marker because a null value would remove the property
                    // through setScannerPropertyValueForKey.
                    if (versionInformation == null) {
                        versionInformation = UpgradeCenterItem.NO_SDK;
                    }

                    upgradeCenterItem.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_CAMERA_VERSION, versionInformation);
                    // Stored as the strings "true" or "false" rather than as a Boolean.
                    upgradeCenterItem.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UPGRADE_CENTER_SDK_STARTED, sdkStarted ? "true" : "false");

                    state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_CHECK;

                    // The SDK read is the last version step, so both versions are known here when
                    // the state is computed.
                    upgradeCenterItem.scannerResult.state = computeScanState(upgradeCenterItem);

                    break;
                default:
                    // Types other than FIRMWARE and SDK return without advancing the chain.
                    return;
            }

            onTaskFinished(task, upgradeCenterItem, state, true);
        }

        @Override
        public void onUpgradeTaskSuccess_Install_Progress_Update(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem, boolean isFinished) {

        }

        @Override
        public void onUpgradeTaskSuccess_Reboot_Wait_For_Success(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem, boolean isFinished) {

        }

        @Override
        public void onUpgradeTaskSuccess_RebootToInstall(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem) {

        }

        @Override
        public void onUpgradeTaskFailure(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem, ResponseCode responseCode) {
            // The failure state is set first; passing NOT_DETERMINED with success false only ends
            // the chain and keeps this state.
            upgradeCenterItem.scannerResult.state = upgradeCenterItem.getFailedState(responseCode);

            onTaskFinished(task, upgradeCenterItem, UpgradeCenterItemState.UpgradeCenterItemState_NOT_DETERMINED, false);
        }

        @Override
        public void onPreStartSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem) {

        }

        @Override
        public void onStartSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem) {
            // Both SDK start outcomes pass START_OLD, which makes onTaskFinished overwrite the
            // state with computeScanState.
            upgradeCenterItem.setSDKStarted(true);

            onTaskFinished(task, upgradeCenterItem, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD, true);
        }

        @Override
        public void onStopSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem) {

        }

        @Override
        public void onStartSDKFailure(UpgradeCenterItemTask task, UpgradeCenterItem upgradeCenterItem) {
            upgradeCenterItem.setSDKStarted(false);

            onTaskFinished(task, upgradeCenterItem, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD, false);
        }

        @Override
        public void onStartNewCheckSuccess(UpgradeCenterItemTask task, UpgradeCenterOperation_Task_Type type, UpgradeCenterItem upgradeCenterItem, boolean success) {

        }
    }

    /**
     * Set by doScan when at least one scanner object exists, and cleared by cleanup or when the
     * last object is removed.
     */
    private boolean scanning = false;

    /**
     * One scanner object per type key; entries stay until their object finishes, so a later scan
     * reuses them.
     */
    private HashMap<String, UpgradeCenterScannerObject> scannerMap = new HashMap<>();

    private UpgradeCenterScannerListener listener;

    public UpgradeCenterScanner(UpgradeCenterScannerListener _listener) {
        listener = _listener;
    }

    /**
     * Stops every object but keeps them in the map and does not fire onScanFinished.
     */
    public void cleanup() {
        for(HashMap.Entry<String, UpgradeCenterScannerObject> entry : scannerMap.entrySet()) {
            UpgradeCenterScannerObject object = entry.getValue();
            if(object != null) {
                object.stopScan2();
            }
        }

        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Only one key string yields an object; any other key, or null, gives null, which doScan
     * ignores.
     */
    private UpgradeCenterScannerObject createScannerObject(String key) {
        UpgradeCenterScannerObject scannerObject = null;

        if(key != null) {
            if(key.equals("CAMC_SDK")) {
                scannerObject = new UpgradeCenterScannerObject_Hanwha(this, key);
            }
        }

        return scannerObject;
    }

    /**
     * Does nothing while a scan runs and returns the current flag. Objects are created on the
     * calling thread, and their XML fetches start on the UI thread with no delay. For example,
     * keys [CAMC_SDK, other] leave one map entry and return true.
     */
    private boolean doScan(List<String> keys) {
        if(scanning == false) {

            for (String key : keys) {
                if(scannerMap.containsKey(key) == false) {
                    UpgradeCenterScannerObject scannerObject = createScannerObject(key);
                    if (scannerObject != null) {
                        scannerMap.put(key, scannerObject);
                    }
                }
            }

            CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                @Override
                public void run() {
                    for(HashMap.Entry<String, UpgradeCenterScannerObject> entry : scannerMap.entrySet()) {

                        UpgradeCenterScannerObject object = entry.getValue();

                        if(object != null) {
                            // Clears the previous SDK families and lets the subclass reset before
                            // a new fetch replaces xmlInformation.
                            object.sdkFamilies = null;

                            object.onScanStopped();

                            String key = object.key;

                            object.xmlInformation = new UpgradeCenterOperation_XMLInformation("HANWHATECHWIN_UPGRADE_CENTER", key, object);

                            object.xmlInformation.execute();
                        }
                    }
                }
            }, 0);

            // Set synchronously, before the posted runnable runs; an empty map, as with only
            // unknown keys, returns false.
            scanning = scannerMap.size() > 0;
        }

        return scanning;
    }

    public void startScan(List<String> keys) {
        // A call while a scan is already running also returns true, so onScanStart fires again.
        boolean scanStarted = doScan(keys);
        if (scanStarted) {
            listener.onScanStart();
        }
    }

    private void stopScan() {
        scanning = false;

        listener.onScanFinished();
    }

    /**
     * Stops the object's work and removes it; when the map becomes empty, the whole scan is ended.
     */
    private void removeScannerWithKey(String key) {
        if(key != null) {
            UpgradeCenterScannerObject scannerObject = scannerMap.get(key);
            if (scannerObject != null) {
                scannerObject.stopScan2();
            }

            scannerMap.remove(key);

            if (scannerMap.size() <= 0) {
                stopScan();
            }
        }
    }

    @Override
    public void onScanObjectFinished(UpgradeCenterScannerObject upgradeCenterScannerObject, boolean success) {
        removeScannerWithKey(upgradeCenterScannerObject.key);
    }

    @Override
    public void onScanResultFinished(UpgradeCenterScannerResult result) {
        listener.onScanResultFinished(result);
    }

    /**
     * Builds a new scanner object from the item's camera type instead of using one from the map,
     * so this does not affect the scan state.
     */
    public void refresh(UpgradeCenterItem upgradeCenterItem) {
        UpgradeCenterScannerObject scannerObject = createScannerObject(upgradeCenterItem.cameraType());
        scannerObject.refresh(upgradeCenterItem);
    }
}
