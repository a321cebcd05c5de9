/*
 * Tracks camera upgrade items and drives each one through its upgrade steps: download, upload,
 * install check, reboot, waiting for the device to return, starting or stopping the SDK, and
 * version verification. A single instance holds the item list that the scanner fills. It hands
 * file transfers to the operator and device steps to UpgradeCenterItemTask objects, and receives
 * every outcome back through the listener interfaces it implements. Each do* step first writes the
 * item's state into item.scannerResult.state and then launches work, and the callbacks branch on
 * that stored state to pick the next step. Every state change and result is forwarded to the
 * registered UpgradeCenterListener objects. Delayed steps are posted through
 * CCUtils.runOnUIThread.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager;

import android.util.Log;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemState;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemPostUpgrade;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemTask;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UpgradeCenterOperator;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner.UpgradeCenterScanner;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner.UpgradeCenterScanner.UpgradeCenterScannerResult;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.utilities.CCLog;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList;
import com.fenvotor.android.utilities.CCWeakReferenceArrayList.enumerateBlock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements every collaborator's listener interface, so the operator, scanner, save data, item
 * tasks and post-upgrade processes all report back into this one instance.
 */
public class UpgradeCenterManager implements UpgradeCenterItemTask.UpgradeCenterItemTaskListener,
        UpgradeCenterOperator.UpgradeCenterOperatorListener, UpgradeCenterScanner.UpgradeCenterScannerListener,
        UpgradeCenterSaveData.UpgradeCenterSaveDataListener, UpgradeCenterItemPostUpgrade.Listener {

    /**
     * Polling interval in seconds. priv_doDelayForState reposts itself at this interval, and
     * doConnectionCheckAfterReboot uses it as the delay when a wait is already running.
     */
    private static int WAIT_INTERVAL_TIME_IN_SECONDS = 1;

    /**
     * Plain ArrayList of items with no added behaviour. It is used as the payload type for
     * listener add/remove callbacks and as the result type of the filters.
     */
    public static class UpgradeCenterItemList extends ArrayList<UpgradeCenterItem> {

    }

    /**
     * Receives item, scan and dialog events. Every dispatch here visits all registered listeners,
     * except onShowDialog, whose block stops returning true once a listener reports true.
     */
    public interface UpgradeCenterListener {
        /**
         * Every call made from this class passes false for onlyUpdateProgress, including
         * percent-only updates.
         */
        void onItemUpdate(UpgradeCenterItem item, boolean onlyUpdateProgress);

        void onNewValueChanged(int newValue);

        void onUpgradeItemsAdded(UpgradeCenterItemList itemList);

        void onUpgradeItemsRemoved(UpgradeCenterItemList itemList);

        void onScanStart();

        void onScanStop();

        void onSuccess(UpgradeCenterItem item);

        void onFailure(UpgradeCenterItem item);

        void onSetPassword(UpgradeCenterItem item, String password);

        /**
         * The returned flag is negated and handed back to the enumeration block in the private
         * onShowDialog.
         */
        boolean onShowDialog(String title, String body);
    }

    /**
     * Registered UpgradeCenterListener objects; addListener skips a listener that is already
     * present.
     */
    private CCWeakReferenceArrayList listeners;
    /**
     * All items currently known. Scan results add to it, and onScanStart drops every item that is
     * not busy.
     */
    private UpgradeCenterItemList upgradeItems;
    /**
     * In-flight item tasks, kept so cleanup can cancel them. Each task callback removes its own
     * task before acting on the result.
     */
    private List<CCDataTask> tasks;
    /**
     * Performs firmware and SDK downloads and uploads, and reports back through the onDownload*
     * and onUpload* callbacks.
     */
    private UpgradeCenterOperator operator;
    /**
     * Discovers upgrade items and reports through onScanStart, onScanResultFinished and
     * onScanFinished.
     */
    private UpgradeCenterScanner scanner;
    /**
     * Holds saved item records behind newCount and clearNew. resetUpgradeItem removes an item's
     * record when its upgrade ends.
     */
    private UpgradeCenterSaveData saveData;

    /**
     * Filters items by whether the logged-in user owns the matching camera. NONE makes
     * upgradeItems skip this filter entirely; passed straight to filterUpgradeItemsWithFilterMode,
     * it would keep nothing.
     */
    public enum UpgradeItemsFilterMode {
        NONE, USER_DOES_HAVE_CAMERA, USER_DOES_NOT_HAVE_CAMERA
    }

    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static UpgradeCenterManager instance;

    /**
     * Each collaborator is built with this instance as its listener, so their callbacks arrive in
     * the methods below.
     */
    private UpgradeCenterManager() {
        listeners = new CCWeakReferenceArrayList();
        upgradeItems = new UpgradeCenterItemList();
        tasks = new ArrayList<>();

        operator = new UpgradeCenterOperator(this);
        scanner = new UpgradeCenterScanner(this);
        saveData = new UpgradeCenterSaveData(this);
    }

    /**
     * Listeners are told only when at least one item is added; an empty list changes nothing and
     * sends no event.
     */
    private void addUpgradeItems(UpgradeCenterItemList itemList) {
        if (itemList.size() > 0) {
            this.upgradeItems.addAll(itemList);

            onUpgradeItemsAdded(itemList);
        }
    }

    /**
     * Comes from UpgradeCenterItem. It is passed to the scanner on doScan, and an empty list makes
     * isEnabled return false.
     */
    private List<String> cameraTypes() {
        return UpgradeCenterItem.supportedCameraTypeList();
    }

    /**
     * On the first call, waitStartDate is null, so the delay comes from the item for the
     * wait-for-success state and the wait clock starts. On later calls, such as a retry after a
     * failed wait, the original start time is kept and the delay is one interval. For example,
     * with a 30 s state delay the task starts about 31 s after the first call. A retry 45 s into
     * the wait starts after one interval. Either way, the attempt fails once 300 s have passed
     * since the first call.
     */
    private void doConnectionCheckAfterReboot(final UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        int delayInSeconds = WAIT_INTERVAL_TIME_IN_SECONDS;

        // priv_doDelayForState reads waitStartDate without a null check, so it must be set before
        // the delay begins.
        if (item.waitStartDate == null) {
            delayInSeconds = item.delayForStateInSeconds(UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS);
            item.waitStartDate = new Date();
        }

        priv_doDelayForState(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS, OPTaskType, delayInSeconds);
    }

    /**
     * The DOWNLOAD state is set before the operator starts because upgradeItemsWithFilePathKey
     * matches download callbacks only to items in that state. A NONE type does nothing.
     */
    private void doDownload(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD);
            operator.downloadFirmware(item);
        } else if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD);
            operator.downloadSDK(item);
        }
    }

    /**
     * Starts the install task after the default one-second delay. Types other than SDK and
     * FIRMWARE leave the item unchanged.
     */
    private void doInstallCheck(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        switch (OPTaskType) {
            case SDK:
                setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_INSTALL);
                startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_INSTALL, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
                break;
            case FIRMWARE:
                setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL);
                startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only for SDK. If this state's task fails, onUpgradeTaskFailure restarts the SDK in
     * failure mode instead of failing at once.
     */
    private void doPreStartSetup(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP);
            startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
        }
    }

    /**
     * Runs only for FIRMWARE; SDK installs never take the reboot step here.
     */
    private void doReboot(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL);
            startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE);
        }
    }

    /**
     * With rebootNeededForFailure set, the item enters UPGRADE_FAILURE_START_SDK. Both start-SDK
     * callbacks then report failure once the start finishes, whether or not it succeeded.
     */
    private void doStartSDK(UpgradeCenterItem item, boolean rebootNeededForFailure) {
        UpgradeCenterItemState state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW;
        if (rebootNeededForFailure) {
            state = UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK;
        }

        setStateForItem(item, state);
        startUpgradeTask(item, state, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
    }

    /**
     * Runs the start check before the SDK start. onStartNewCheckSuccess then always calls
     * doStartSDK.
     */
    private void doStartSDKCheck(UpgradeCenterItem item) {
        setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK);
        startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
    }

    /**
     * For SDK, the old SDK may first need to be started or stopped. Each of those tasks calls back
     * into doUpload. The state check lets that second pass skip the start or stop and go to the
     * real upload. For example: REQUIRES_UPGRADE → START_OLD task → onStartSDKSuccess → doUpload
     * sees START_OLD → UPLOAD.
     */
    private void doUpload(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD);
            operator.uploadFirmware(item);
        } else if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            if (item.needsToStartSDKForUpload()) {
                // If the stored state already equals the start/stop state, that step has just run,
                // so the code falls through to the upload.
                if (item.scannerResult.state != UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD) {
                    setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD);
                    startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
                    return;
                }
            } else if (item.needsToStopSDKForUpload()) {
                if (item.scannerResult.state != UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD) {
                    setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD);
                    startUpgradeTask(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
                    return;
                }
            }

            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD);
            operator.uploadSDK(item);
        }
    }

    /**
     * A NONE type returns before the state changes, so nothing is verified and listeners hear
     * nothing.
     */
    private void doVerify(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        UpgradeCenterItemState state;
        switch (OPTaskType) {
            case SDK:
                state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_VERIFY;
                break;
            case FIRMWARE:
                state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY;
                break;
            default:
                return;
        }

        setStateForItem(item, state);
        startUpgradeTask(item, state, OPTaskType);
    }

    /**
     * An item's upgradeId is compared against the hash of each camera in the user's camera list.
     * Items are kept or dropped according to the mode. A NONE mode leaves valid false, so the
     * result is empty.
     */
    private UpgradeCenterItemList filterUpgradeItemsWithFilterMode(UpgradeItemsFilterMode mode, UpgradeCenterItemList items) {
        UpgradeCenterItemList itemList = new UpgradeCenterItemList();

        for (UpgradeCenterItem item : items) {
            boolean valid = false;

            switch (mode) {
                case USER_DOES_HAVE_CAMERA:
                    valid = userContainsCameraHash(item.upgradeId());
                    break;
                case USER_DOES_NOT_HAVE_CAMERA:
                    valid = !userContainsCameraHash(item.upgradeId());
                    break;
                default:
                    break;
            }

            if (valid) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Builds a new list and leaves the input untouched; the per-item test is in
     * updateItemsSupportedWithType.
     */
    private UpgradeCenterItemList filterUpgradeItemsWithType(UpgradeCenterItem.UpgradeCenterPageType type, UpgradeCenterItemList items, String cameraLabelKey, String cameraType) {
        UpgradeCenterItemList itemList = new UpgradeCenterItemList();

        for (UpgradeCenterItem item : items) {
            if (updateItemsSupportedWithType(item, type, cameraLabelKey, cameraType)) {
                itemList.add(item);
            }
        }

        return itemList;
    }

    /**
     * Returns the shared instance, building it and its collaborators on the first call.
     */
    public static UpgradeCenterManager getInstance() {
        if (instance == null) {
            instance = new UpgradeCenterManager();
        }
        return instance;
    }

    /**
     * The checks run in a fixed order and the first match wins: reboot, wait after reboot,
     * pre-start setup, SDK start, otherwise verify. needsStartForType always leads to an SDK
     * start, whatever the type.
     */
    private void onInstallCheckComplete(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (item.needsRebootForType(OPTaskType)) {
            doReboot(item, OPTaskType);
        } else if (item.needsToWaitForReboot(OPTaskType)) {
            doConnectionCheckAfterReboot(item, OPTaskType);
        } else if (item.needsPreStartSetupForType(OPTaskType)) {
            doPreStartSetup(item, OPTaskType);
        } else if (item.needsStartForType(OPTaskType)) {
            doStartSDK(item, false);
        } else {
            doVerify(item, OPTaskType);
        }
    }

    /**
     * Notifies every listener of a change other than a state switch, for example a percent update
     * or fresh scan data.
     */
    private void onItemUpdate(final UpgradeCenterItem item) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterManager.UpgradeCenterListener listener = (UpgradeCenterManager.UpgradeCenterListener) object;
                listener.onItemUpdate(item, false);
                return true;
            }
        });
    }

    /**
     * The block returns the negated listener answer, so enumeration continues only while listeners
     * return false.
     */
    private void onShowDialog(final String title, final String body) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                return !listener.onShowDialog(title, body);
            }
        });
    }

    /**
     * The item is reset before listeners are told, so they see its final state. That is
     * POST_UPGRADE_PROCESS when a post-upgrade process exists and is started; otherwise it is
     * UP_TO_DATE. The process reports back through onUpdate.
     */
    private void onSuccess(final UpgradeCenterItem item) {
        if (item.postUpgrade != null) {
            resetUpgradeItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_POST_UPGRADE_PROCESS);
            item.postUpgrade.start(this);
        } else {
            resetUpgradeItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_UP_TO_DATE);
        }

        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterManager.UpgradeCenterListener listener = (UpgradeCenterManager.UpgradeCenterListener) object;
                listener.onSuccess(item);
                return true;
            }
        });
    }

    /**
     * Passes the same list object that was just appended to upgradeItems.
     */
    private void onUpgradeItemsAdded(final UpgradeCenterItemList itemList) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterManager.UpgradeCenterListener listener = (UpgradeCenterManager.UpgradeCenterListener) object;
                listener.onUpgradeItemsAdded(itemList);
                return true;
            }
        });
    }

    /**
     * Passes the list of items that were just removed from upgradeItems.
     */
    private void onUpgradeItemsRemoved(final UpgradeCenterItemList itemList) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterManager.UpgradeCenterListener listener = (UpgradeCenterManager.UpgradeCenterListener) object;
                listener.onUpgradeItemsRemoved(itemList);
                return true;
            }
        });
    }

    /**
     * Polls once per interval until the time since item.waitStartDate reaches delaySeconds, then
     * sets the state and creates the task with no extra delay. Elapsed time is measured before
     * each post. For example, with delaySeconds 30 the check succeeds on the post made at 30 s,
     * and the task starts at about 31 s. Once 300 s have passed, the item fails instead. A delay
     * of 300 s or more therefore always ends in failure.
     */
    private void priv_doDelayForState(final UpgradeCenterItem item, final UpgradeCenterItemState state, final UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, final int delaySeconds) {
        Date nowDate = new Date();
        CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "priv_doDelayForState");

        CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "state:%s", state.toString());
        final long elapsedMillis = nowDate.getTime() - item.waitStartDate.getTime();

        // 60 * 5 * 1000 = 300000 ms, the five-minute limit shared by all retries that keep the
        // same waitStartDate.
        if (elapsedMillis < (60 * 5) * 1000) {
            CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                @Override
                public void run() {
                    // Uses the elapsed time captured before the post, not the time when the
                    // callback runs.
                    long totalDelayMillis = delaySeconds * 1000;
                    if (elapsedMillis >= totalDelayMillis) {
                        setStateForItem(item, state);
                        // A delay of 0 creates the task at once inside this callback instead of
                        // waiting another second.
                        startUpgradeTask(item, state, OPTaskType, 0);
                    } else {
                        // Not there yet: schedules another check one interval later with the same
                        // arguments and the same start date.
                        priv_doDelayForState(item, state, OPTaskType, delaySeconds);
                    }
                }
            }, WAIT_INTERVAL_TIME_IN_SECONDS * 1000);
        } else {
            onFailure(item, ResponseCode.FAILURE);
        }
    }

    /**
     * Empty lists are ignored. Otherwise the items leave upgradeItems and listeners get the same
     * list.
     */
    private void removeUpgradeItems(UpgradeCenterItemList itemList) {
        if (itemList.size() > 0) {
            this.upgradeItems.removeAll(itemList);

            onUpgradeItemsRemoved(itemList);
        }
    }

    /**
     * Ends an upgrade attempt: percent 0, item selected again, upgrading flag cleared, wait clock
     * cleared, and saved record removed. The state is set last. If the item already holds that
     * state, listeners are not notified by this call.
     */
    private void resetUpgradeItem(UpgradeCenterItem item, UpgradeCenterItemState state) {
        item.updatePercent(0);
        item.setSelected(true);
        item.setUpgrading(false);
        item.waitStartDate = null;
        saveData.removeItem(item);

        setStateForItem(item, state);
    }

    /**
     * Only forwards the password to listeners; nothing is stored on the item or sent to a task
     * here.
     */
    private void setPasswordForUpdateItem(final UpgradeCenterItem item, final String password) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                listener.onSetPassword(item, password);
                return true;
            }
        });
    }

    /**
     * The default path waits one second before creating the task.
     */
    private void startUpgradeTask(UpgradeCenterItem item, UpgradeCenterItemState state, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        startUpgradeTask(item, state, OPTaskType, 1);
    }

    /**
     * A delay of 0 or less creates and records the task on the calling thread. Otherwise creation
     * is posted with the delay converted to milliseconds. Each task gets the shared instance as
     * its listener and is kept in tasks so cleanup can cancel it.
     */
    private void startUpgradeTask(final UpgradeCenterItem item, final UpgradeCenterItemState state, final UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, int delaySeconds) {
        if (delaySeconds <= 0) {
            UpgradeCenterManager manager = UpgradeCenterManager.getInstance();
            UpgradeCenterItemTask task = new UpgradeCenterItemTask(item, state, manager, OPTaskType);
            tasks.add(task);
        } else {
            CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
                @Override
                public void run() {
                    UpgradeCenterManager manager = UpgradeCenterManager.getInstance();
                    UpgradeCenterItemTask task = new UpgradeCenterItemTask(item, state, manager, OPTaskType);
                    tasks.add(task);
                }
            }, delaySeconds * 1000);
        }
    }

    /**
     * A null label key, or "-1", means any label; otherwise the item's labels must contain the
     * key. The page type must always be supported. A non-null cameraType must match exactly. For
     * example, ("-1", null) checks only the page type.
     */
    private boolean updateItemsSupportedWithType(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterPageType type, String cameraLabelKey, String cameraType) {
        boolean valid = true;

        if (cameraLabelKey != null) {
            if (!cameraLabelKey.equals("-1")) {
                valid = item.cameraLabels().contains(cameraLabelKey);
            }
        }

        if (valid) {
            valid = item.isPageSupported(type);

            if (cameraType != null) {
                valid = valid && item.cameraType().equals(cameraType);
            }
        }

        return valid;
    }

    /**
     * A download callback carries only a file path, and several items can share one file. The
     * callback therefore reaches every upgrading item whose firmware or SDK path equals the key
     * and whose state is the matching DOWNLOAD state. Items that have moved on, or are not
     * upgrading, are skipped.
     */
    private List<UpgradeCenterItem> upgradeItemsWithFilePathKey(String filePathKey, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        List<UpgradeCenterItem> items = new ArrayList<>();

        for (UpgradeCenterItem upgradeItem : this.upgradeItems) {
            if (upgradeItem.isUpgrading()) {
                UpgradeCenterItemState state;

                switch (OPTaskType) {
                    case FIRMWARE:
                        state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD;
                        // filePathKey is the receiver, so a null key here would throw rather than
                        // match nothing.
                        if (filePathKey.equals(upgradeItem.firmwareFilePath()) && upgradeItem.scannerResult.state == state) {
                            items.add(upgradeItem);
                        }
                        break;
                    case SDK:
                        state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD;
                        if (filePathKey.equals(upgradeItem.sdkFilePath()) && upgradeItem.scannerResult.state == state) {
                            items.add(upgradeItem);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        return items;
    }

    /**
     * Linear search of the user's cameras by settings hash; stops at the first match.
     */
    private boolean userContainsCameraHash(String cameraHash) {
        boolean result = false;
        for (Camera camera : Model.getInstance().getCameraModel().getCameraList()) {
            if (camera.getCameraSettings().getHash().equals(cameraHash)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean DEBUG_DOWNLOAD(UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE
                || OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            //TODO PERFORM ONLY ON DEBUG BUILDS
            CCUtils.INSTANCE.IS_DEBUG();
        }

        return false;
    }

    public boolean DEBUG_UPLOAD(UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE
                || OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            //TODO PERFORM ONLY ON DEBUG BUILDS
            CCUtils.INSTANCE.IS_DEBUG();
        }

        return false;
    }

    /**
     * Adds the listener only if it is not already registered, so it is never notified twice.
     */
    public void addListener(UpgradeCenterListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Cancels and forgets every tracked task, then cleans up the collaborators. Items and
     * listeners stay in place.
     */
    public void cleanup() {
        for (CCDataTask task : tasks) {
            task.cancel(true);
        }

        tasks.clear();

        operator.cleanup();
        saveData.cleanup();
        scanner.cleanup();
    }

    /**
     * Delegates to save data. Any change to the count reaches listeners through onNewValueChanged.
     */
    public void clearNew() {
        saveData.markAllSeen();
    }

    /**
     * Does nothing while a scan is running. Otherwise it scans for the supported camera types, and
     * onScanStart fires when the scanner reports it.
     */
    public void doScan() {
        if (!isScanning()) {
            scanner.startScan(cameraTypes());
        }
    }

    /**
     * True as soon as any known item reports busy; false for an empty list.
     */
    public boolean isBusy() {
        boolean result = false;
        for (UpgradeCenterItem item : upgradeItems) {
            if (item.isBusy()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Requires the user to be an admin or owner and at least one supported camera type. The
     * sub-user type is logged on every call.
     */
    public boolean isEnabled() {
        Log.e("subUserType=>", "" +Model.getInstance().getUserModel().getUser().getSubuserType().name());
        if (Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType() && cameraTypes().size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isScanning() {
        return scanner.isScanning();
    }

    /**
     * The count is kept by save data, which was last filled by onScanFinished.
     */
    public int newCount() {
        return saveData.countNew();
    }

    /**
     * Fails every item waiting on this file, each with the generic FAILURE code.
     */
    @Override
    public void onDownloadFailure(String filePathKey, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        List<UpgradeCenterItem> upgradeItems = upgradeItemsWithFilePathKey(filePathKey, OPTaskType);
        for (UpgradeCenterItem item : upgradeItems) {
            onFailure(item, ResponseCode.FAILURE);
        }
    }

    /**
     * Applies the same percent to every item sharing the file and notifies listeners once per
     * item.
     */
    @Override
    public void onDownloadPercentUpdated(String filePathKey, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, int percent) {
        List<UpgradeCenterItem> upgradeItems = upgradeItemsWithFilePathKey(filePathKey, OPTaskType);
        for (UpgradeCenterItem item : upgradeItems) {
            item.updatePercent(percent);
            onItemUpdate(item);
        }
    }

    @Override
    public void onDownloadStart(String filePathKey, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {

    }

    /**
     * Every item that was waiting on this file moves on to its upload step.
     */
    @Override
    public void onDownloadSuccess(String filePathKey, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        List<UpgradeCenterItem> upgradeItems = upgradeItemsWithFilePathKey(filePathKey, OPTaskType);
        for (UpgradeCenterItem item : upgradeItems) {
            doUpload(item, OPTaskType);
        }
    }

    /**
     * The failed state comes from the item based on the response code. The reset clears the
     * upgrading flag and saved record before listeners hear of the failure.
     */
    public void onFailure(final UpgradeCenterItem item, ResponseCode responseCode) {
        resetUpgradeItem(item, item.getFailedState(responseCode));
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                listener.onFailure(item);
                return true;
            }
        });
    }

    /**
     * Relays the new-item count from save data to every listener.
     */
    @Override
    public void onNewValueChanged(final int newCount) {
        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                listener.onNewValueChanged(newCount);
                return true;
            }
        });
    }

    /**
     * Removes the finished task. It then either runs the start check, which later leads to a
     * start, or starts the SDK directly.
     */
    @Override
    public void onPreStartSDKSuccess(UpgradeCenterItemTask task, final UpgradeCenterItem item) {
        if (task != null) {
            tasks.remove(task);
        }

        if (item.startCheckRequired(UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK)) {
            doStartSDKCheck(item);
        } else {
            doStartSDK(item, false);
        }
    }

    /**
     * Saves only items on the upgradable page whose camera the user owns, then tells listeners the
     * scan stopped.
     */
    @Override
    public void onScanFinished() {
        saveData.updateFromItemList(upgradeItems(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE, null, null, UpgradeItemsFilterMode.USER_DOES_HAVE_CAMERA));

        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                listener.onScanStop();
                return true;
            }
        });
    }

    /**
     * Items are matched by upgrade id. An unknown id creates and adds a new item. A known item,
     * for example a busy one kept through onScanStart, stays the same object and listeners are
     * only re-notified; the new result is not applied to it.
     */
    @Override
    public void onScanResultFinished(UpgradeCenterScannerResult result) {
        if (result != null) {
            // The id property is cast to String, so the scanner must store it as one.
            String upgradeId = (String) result.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID);
            UpgradeCenterItem item = upgradeItemForId(upgradeId);
            if (item == null) {
                UpgradeCenterItemList itemList = new UpgradeCenterItemList();
                item = UpgradeCenterItem.createFromScannerResult(result, true);
                itemList.add(item);
                addUpgradeItems(itemList);
            } else {
                onItemUpdate(item);
            }
        }
    }

    /**
     * Every idle item is dropped before a scan so the scan rebuilds the list, while busy items
     * keep their upgrade going. Listeners get the removal before onScanStart.
     */
    @Override
    public void onScanStart() {
        UpgradeCenterItemList itemList = new UpgradeCenterItemList();
        for (UpgradeCenterItem item : this.upgradeItems) {
            if (!item.isBusy()) {
                itemList.add(item);
            }
        }

        removeUpgradeItems(itemList);

        listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
            @Override
            public boolean enumerate(Object object, int index) {
                UpgradeCenterListener listener = (UpgradeCenterListener) object;
                listener.onScanStart();
                return true;
            }
        });
    }

    /**
     * Removes the task and starts the SDK normally; the success flag is not consulted.
     */
    @Override
    public void onStartNewCheckSuccess(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type newTask, UpgradeCenterItem item, boolean success) {
        if (task != null) {
            tasks.remove(task);
        }

        doStartSDK(item, false);
    }

    /**
     * Branches exactly as onStartSDKSuccess does. The failure-mode start still fails the item, a
     * start-old step still moves on to upload, and anything else is verified.
     */
    @Override
    public void onStartSDKFailure(UpgradeCenterItemTask task, final UpgradeCenterItem item) {
        if (task != null) {
            tasks.remove(task);
        }

        if (item != null) {
            UpgradeCenterItemState state = item.scannerResult.state;
            if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK) {
                onFailure(item, ResponseCode.FAILURE);
            } else if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD) {
                doUpload(item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
            } else {
                doVerify(item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
            }
        }
    }

    /**
     * The stored state records why the SDK was started: failure mode ends in onFailure, a
     * start-old step continues the upload, and a normal start goes to verification.
     */
    @Override
    public void onStartSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem item) {
        if (task != null) {
            tasks.remove(task);
        }

        if (item != null) {
            UpgradeCenterItemState state = item.scannerResult.state;
            if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK) {
                onFailure(item, ResponseCode.FAILURE);
            } else if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD) {
                doUpload(item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
            } else {
                doVerify(item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
            }
        }
    }

    /**
     * After the old SDK stops, doUpload runs again. It sees STOP_OLD and proceeds to the actual
     * upload.
     */
    @Override
    public void onStopSDKSuccess(UpgradeCenterItemTask task, UpgradeCenterItem item) {
        if (task != null) {
            tasks.remove(task);
        }

        if (item != null) {
            doUpload(item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
        }
    }

    /**
     * Post-upgrade progress reaches listeners as an ordinary item update; a null item is ignored.
     */
    @Override
    public void onUpdate(UpgradeCenterItemPostUpgrade process, UpgradeCenterItem item) {
        if (item != null) {
            onItemUpdate(item);
        }
    }

    /**
     * A failed pre-start setup becomes an SDK start in failure mode, so the SDK is started before
     * the item is failed. All other states fail with the given code. This is also called from
     * verification with a task that was already removed, and removing it again has no effect.
     */
    @Override
    public void onUpgradeTaskFailure(UpgradeCenterItemTask task, final UpgradeCenterItem item, ResponseCode responseCode) {
        if (task != null) {
            tasks.remove(task);
        }

        if (item != null) {
            UpgradeCenterItemState mode = item.scannerResult.state;
            if (mode == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP) {
                doStartSDK(item, true);
            } else {
                onFailure(item, responseCode);
            }
        }
    }

    @Override
    public void onUpgradeTaskSuccess_IPAddress(UpgradeCenterItemTask task, UpgradeCenterItem item, String ipAddress) {

    }

    /**
     * A true result runs the install check again after one second. Because the state does not
     * change, listeners see no new switch. A false result ends the polling and picks the next step
     * through onInstallCheckComplete.
     */
    @Override
    public void onUpgradeTaskSuccess_Install_Progress_Update(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, UpgradeCenterItem item, boolean succeeded) {
        if (task != null) {
            tasks.remove(task);
        }

        onItemUpdate(item);
        if (succeeded) {
            doInstallCheck(item, OPTaskType);
        } else {
            onInstallCheckComplete(item, OPTaskType);
        }
    }

    @Override
    public void onUpgradeTaskSuccess_Obtain_Version(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, UpgradeCenterItem item, String version, boolean needsUpdate, String latestVersion) {

    }

    /**
     * After the reboot command, waiting for the device starts; the wait clock begins here if it
     * was not already set.
     */
    @Override
    public void onUpgradeTaskSuccess_RebootToInstall(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, UpgradeCenterItem item) {
        if (task != null) {
            tasks.remove(task);
        }
        doConnectionCheckAfterReboot(item, OPTaskType);
    }

    /**
     * On success, firmware waits its verify delay on a fresh clock before verifying, while SDK
     * verifies directly. On failure, the connection check runs again on the old clock, so every
     * retry counts toward the same five-minute limit.
     */
    @Override
    public void onUpgradeTaskSuccess_Reboot_Wait_For_Success(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, UpgradeCenterItem item, boolean succeeded) {
        if (task != null) {
            tasks.remove(task);
        }

        if (succeeded) {
            if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) {
                UpgradeCenterItemState state = UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY;
                int delayInSeconds = item.delayForStateInSeconds(state);
                item.waitStartDate = new Date();
                priv_doDelayForState(item, state, OPTaskType, delayInSeconds);
            } else {
                doVerify(item, OPTaskType);
            }
        } else {
            doConnectionCheckAfterReboot(item, OPTaskType);
        }
    }

    /**
     * A non-null version is stored and compared. If no update is needed, the item succeeds;
     * otherwise the item fails through onUpgradeTaskFailure. For firmware that is now current but
     * with an SDK that still needs an update, the item switches to SDK_REQUIRES_UPGRADE and, if
     * still upgrading, startUpgrade begins the SDK path. A null version for SDK or FIRMWARE runs
     * verification again one second later.
     */
    @Override
    public void onUpgradeTaskSuccess_Verify_Device(UpgradeCenterItemTask task, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, UpgradeCenterItem item, String firmware) {
        if (task != null) {
            tasks.remove(task);
        }

        switch (OPTaskType) {
            case SDK:
                if (firmware != null) {
                    item.setSDK(firmware);
                    if (!item.sdkRequiresUpdate(firmware)) {
                        onSuccess(item);
                    } else {
                        onUpgradeTaskFailure(task, item, ResponseCode.FAILURE);
                    }

                    return;
                }
                break;
            case FIRMWARE:
                if (firmware != null) {
                    item.setFirmware(firmware);
                    if (!item.firmwareRequiresUpdate(firmware)) {
                        if (!DEBUG_UPLOAD(UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) && !item.sdkRequiresUpdate(item.sdk())) {
                            onSuccess(item);
                        } else {
                            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE);
                            // startUpgrade reads the state just set and so chooses the SDK task
                            // type.
                            if (item.isUpgrading()) {
                                startUpgrade(item);
                            }
                        }
                    } else {
                        onUpgradeTaskFailure(task, item, ResponseCode.FAILURE);
                    }

                    return;
                }
                break;
            default:
                return;
        }

        // Reached only when the reported version was null: verification is retried with the
        // default one-second delay.
        doVerify(item, OPTaskType);
    }

    /**
     * The item interprets the data itself; listeners are then told to refresh it.
     */
    @Override
    public void onUploadDataRecieved(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, List<String> data) {
        item.onUploadDataRecieved(OPTaskType, data);
        onItemUpdate(item);
    }

    /**
     * An SDK upload failure first restarts the SDK in failure mode, which then fails the item. A
     * firmware upload failure fails it at once.
     */
    @Override
    public void onUploadFailure(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (OPTaskType == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK) {
            doStartSDK(item, true);
        } else {
            onFailure(item, ResponseCode.FAILURE);
        }
    }

    /**
     * Each percent report triggers a full item update to listeners.
     */
    @Override
    public void onUploadPercentUpdated(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType, int percent) {
        item.updatePercent(percent);
        onItemUpdate(item);
    }

    @Override
    public void onUploadStart(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {

    }

    /**
     * If the type needs an install check, it is polled first. Otherwise the reboot, wait, start or
     * verify decision is made at once.
     */
    @Override
    public void onUploadSuccess(UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType) {
        if (item.installCheckRequired(OPTaskType)) {
            doInstallCheck(item, OPTaskType);
        } else {
            onInstallCheckComplete(item, OPTaskType);
        }
    }

    /**
     * Delegates to the scanner. Any fresh result arrives through onScanResultFinished and updates
     * the existing item.
     */
    public void refresh(final UpgradeCenterItem item) {
        scanner.refresh(item);
    }

    public void removeListener(UpgradeCenterListener listener) {
        listeners.remove(listener);
    }

    /**
     * Forwards to listeners through setPasswordForUpdateItem; nothing is kept here.
     */
    public void setPassword(UpgradeCenterItem item, String password) {
        setPasswordForUpdateItem(item, password);
    }

    /**
     * Listeners are always notified, even if the selection did not change.
     */
    public void setSelected(UpgradeCenterItem item, boolean selected) {
        item.setSelected(selected);
        onItemUpdate(item);
    }

    /**
     * The state lives on item.scannerResult, which the callbacks read to choose the next step.
     * Setting the state an item already has does nothing: percent is not reset and nothing is
     * logged or sent. Any real change resets percent to 0 and notifies every listener.
     */
    public void setStateForItem(final UpgradeCenterItem item, UpgradeCenterItemState state) {
        UpgradeCenterScannerResult result = item.scannerResult;

        if (result.state != state) {
            result.state = state;

            item.updatePercent(0);

            CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "State Switch");
            CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "state:%s", state.toString());
            CCAndroidLog.DEBUG_LOG("State Switch: " + item.stringDescription(Model.getInstance().getContext()));

            listeners.enumerateObjectsUsingBlock(new enumerateBlock() {
                @Override
                public boolean enumerate(Object object, int index) {
                    UpgradeCenterListener listener = (UpgradeCenterListener) object;
                    listener.onItemUpdate(item, false);
                    return true;
                }
            });
        }
    }

    public void showDialog(String title, String body) {
        onShowDialog(title, body);
    }

    /**
     * An addable item goes straight to its post-upgrade process, so item.postUpgrade must be set
     * for it. Any other item is marked upgrading. Only the FIRMWARE_REQUIRES_UPGRADE and
     * SDK_REQUIRES_UPGRADE states start work, with a download first when one is needed. In any
     * other state the upgrading flag is set but no step begins.
     */
    public void startUpgrade(UpgradeCenterItem item) {
        if (item.isAddable()) {
            setStateForItem(item, UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_POST_UPGRADE_PROCESS);
            item.postUpgrade.start(this);
        } else {
            item.setUpgrading(true);

            UpgradeCenterItem.UpgradeCenterOperation_Task_Type OPTaskType = UpgradeCenterItem.UpgradeCenterOperation_Task_Type.NONE;
            UpgradeCenterItemState state = item.scannerResult.state;

            if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE) {
                OPTaskType = UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE;
            } else if (state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE) {
                OPTaskType = UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK;
            }

            if (OPTaskType != UpgradeCenterItem.UpgradeCenterOperation_Task_Type.NONE) {
                if (DEBUG_DOWNLOAD(OPTaskType) || item.requiresDownload(OPTaskType)) {
                    doDownload(item, OPTaskType);
                } else {
                    doUpload(item, OPTaskType);
                }
            }

        }
    }

    /**
     * Returns the first item with an equal id, or null if none matches; a null id never matches.
     */
    public UpgradeCenterItem upgradeItemForId(String upgradeId) {
        for (UpgradeCenterItem item : upgradeItems) {
            if (item.upgradeId().equals(upgradeId)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Unknown ids count as not upgrading.
     */
    public boolean upgradeItemIsUpgrading(String upgradeId) {
        UpgradeCenterItem item = upgradeItemForId(upgradeId);
        if (item != null) {
            return item.isUpgrading();
        }
        return false;
    }

    /**
     * With both type NONE and mode NONE, the internal list itself is returned, so changing it
     * changes the manager's items. Any filtering returns a new list. The label key and camera type
     * take effect only when type is not NONE.
     */
    public UpgradeCenterItemList upgradeItems(UpgradeCenterItem.UpgradeCenterPageType type, String cameraLabelKey, String cameraType, UpgradeItemsFilterMode mode) {
        UpgradeCenterItemList itemList = upgradeItems;

        if (type != UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_NONE) {
            itemList = filterUpgradeItemsWithType(type, itemList, cameraLabelKey, cameraType);
        }

        if (mode != UpgradeItemsFilterMode.NONE) {
            itemList = filterUpgradeItemsWithFilterMode(mode, itemList);
        }

        return itemList;
    }
}
