/*
 * Drives a camera through setup after an upgrade and then adds it to the account, as a chain of
 * asynchronous tasks in which each callback starts the next step. onStart reads the camera's
 * capabilities. onCapabilitySuccess reads the camera's timezone list if the user's timezone is
 * known. onSuccess then writes the matching timezone, then motion-detection areas when they are
 * supported, and finally addCamera runs AddCameraFromScan, whose onComplete records the outcome.
 * The task field holds one task at a time, and each new step cancels the previous task first. The
 * state field drives busy(), text() and buttonText(), and changes are reported through
 * listener.onUpdate.
 */
package com.fenvotor.android.controller.activity.add_camera_scan;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemPostUpgrade;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.AddCameraFromScan;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.info.CameraInfoCapabilities;
import com.fenvotor.android.utilities.CCUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class UpgradeCenterItemPostUpgrade_AddCamera extends UpgradeCenterItemPostUpgrade implements UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener, AddCameraFromScan.AddCameraFromScanListener {
    /**
     * Starts as NONE; onStart moves it to CONFIGURING, addCamera to ADDING, and onComplete or
     * onFailure to a final success or failure value.
     */
    private UpgradeCenterItemPostUpgrade_AddCamera_State state = UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_NONE;
    /**
     * The single running task, either a settings task or an AddCameraFromScan; before it is
     * replaced it is cancelled with interruption and cleared.
     */
    private CCDataTask task = null;
    /**
     * Set by onCapabilitySuccess and read by mdConfig, so motion settings can only be built after
     * the capabilities have arrived.
     */
    private CameraInfoCapabilities caps = null;

    public UpgradeCenterItemPostUpgrade_AddCamera(UpgradeCenterItem item) {
        super(item);
    }

    /**
     * Final step: marks the item as adding, replaces any settings task with the add request, and
     * notifies the listener so text() shows the adding message.
     */
    private void addCamera() {
        this.state = UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_ADDING_CAMERA;
        CCDataTask cCDataTask = this.task;
        if (cCDataTask != null) {
            cCDataTask.cancel(true);
            this.task = null;
        }
        this.task = new AddCameraFromScan(this.itemRef.get(), this);
        this.listener.onUpdate(this, this.itemRef.get());
    }

    /**
     * Builds a motion area that covers the whole frame, using zero-based last-pixel indexes; a
     * 1920x1080 capability gives 1919 for both widths and 1079 for both heights. Needs caps and
     * both of its resolution values to be set.
     */
    private UpgradeCenterItem.UpgradeCenterItem_MDConfig mdConfig() {
        UpgradeCenterItem.UpgradeCenterItem_MDConfig createObject = new UpgradeCenterItem.UpgradeCenterItem_MDConfig();
        int intValue = this.caps.resolutionWidth.intValue() - 1;
        createObject.width_1 = intValue;
        createObject.width_2 = intValue;
        int intValue2 = this.caps.resolutionHeight.intValue() - 1;
        createObject.height_1 = intValue2;
        createObject.height_2 = intValue2;
        return createObject;
    }

    /**
     * Cancels whatever task is running, starts a settings task of the given type with obj as its
     * payload unless the type is Get_None, and always notifies the listener; passing Get_None
     * therefore just stops work and refreshes the display.
     */
    private void startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type upgradeCenterItemSettingsTask_Type, Object obj) {
        CCDataTask cCDataTask = this.task;
        if (cCDataTask != null) {
            cCDataTask.cancel(true);
            this.task = null;
        }
        if (upgradeCenterItemSettingsTask_Type != UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_None) {
            this.task = new UpgradeCenterItemSettingsTask(this.itemRef.get(), upgradeCenterItemSettingsTask_Type, obj, this);
        }
        this.listener.onUpdate(this, this.itemRef.get());
    }

    // Finds the camera's timezone line ("key: value") whose value matches the user's timezone for this manufacturer.
    private UpgradeCenterItem.UpgradeCenterItem_TimezoneConfig timezoneConfig(String str) {
        UpgradeCenterItem.UpgradeCenterItem_TimezoneConfig upgradeCenterItem_TimezoneConfig = null;
        // Relies on getTimezoneForValue returning non-null, which onCapabilitySuccess checks
        // before this path runs; returns null when there is no manufacturer value or no line
        // matches, and the caller treats null as failure.
        String valueForManufacturer = Model.getInstance().getUserModel().getTimezoneForValue(Model.getInstance().getUserModel().getUser().getTimezone()).getValueForManufacturer("HANWHATECHWIN");
        if (valueForManufacturer == null) {
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new StringReader(str));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Only lines that contain a colon count, and the value is everything after the
                // first colon: for "7: AB:CD" the key is "7" and the compared value is "AB:CD".
                String[] split = readLine.split(":");
                if (split.length >= 2) {
                    boolean z = false;
                    String trim = split[0].trim();
                    if (readLine.substring(trim.length() + 1).trim().equals(valueForManufacturer)) {
                        // The first matching line wins, and daylight savings is enabled only when
                        // the matched value also matches this bracket pattern.
                        if (CCUtils.INSTANCE.matchStringWithRegex(valueForManufacturer, "\\[*.*\\]") != null) {
                            z = true;
                        }
                        upgradeCenterItem_TimezoneConfig = new UpgradeCenterItem.UpgradeCenterItem_TimezoneConfig();
                        upgradeCenterItem_TimezoneConfig.value = trim;
                        upgradeCenterItem_TimezoneConfig.enableDaylightSavings = z;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // A read error can only happen before a match, since a match breaks out before any
            // further read, so the error is logged and null is returned.
            CCAndroidLog.DEBUG_LOG(e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    CCAndroidLog.DEBUG_LOG(e2.getMessage());
                }
            }
        }
        return upgradeCenterItem_TimezoneConfig;
    }

    @Override
    public boolean busy() {
        // Busy while configuration tasks or the add request are running; success and every failure
        // state report not busy.
        UpgradeCenterItemPostUpgrade_AddCamera_State upgradeCenterItemPostUpgrade_AddCamera_State = this.state;
        return upgradeCenterItemPostUpgrade_AddCamera_State == UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_CONFIGURING_CAMERA || upgradeCenterItemPostUpgrade_AddCamera_State == UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_ADDING_CAMERA;
    }

    @Override
    public void buttonPressed() {
        // Only the unknown-failure state offers a retry, which asks the manager to refresh this
        // item; any other state ignores the press.
        if (this.state == UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN) {
            UpgradeCenterManager.getInstance().refresh(this.itemRef.get());
        }
    }

    @Override
    public String buttonText() {
        // Matches buttonPressed: a refresh label only for unknown failure, otherwise null.
        if (this.state == UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN) {
            return Model.getInstance().getContext().getString(R.string.fa_refresh);
        }
        return null;
    }

    @Override // com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener
    public void onCapabilitySuccess(UpgradeCenterItemSettingsTask upgradeCenterItemSettingsTask, UpgradeCenterItem upgradeCenterItem, String str) {
        this.caps = upgradeCenterItem.extractCapabilitiesFromData(str);
        // When the user's timezone is unknown, both timezone steps are skipped by calling
        // onSuccess as if the set-timezone task had finished, which moves on to motion settings or
        // to adding.
        if (Model.getInstance().getUserModel().getTimezoneForValue(Model.getInstance().getUserModel().getUser().getTimezone()) != null) {
            startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_Timezone_Settings, null);
        } else {
            onSuccess(upgradeCenterItemSettingsTask, upgradeCenterItem, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Timezone_Settings, null, null);
        }
    }

    @Override // com.fenvotor.android.data.camera.AddCameraFromScan.AddCameraFromScanListener
    public void onComplete(UpgradeCenterItem upgradeCenterItem, boolean z, ResponseCode responseCode) {
        // Ignores results for any item other than the one this step is bound to.
        if (this.itemRef.get() == upgradeCenterItem) {
            CCDataTask cCDataTask = this.task;
            if (cCDataTask != null) {
                cCDataTask.cancel(true);
                this.task = null;
            }
            // Success wins whatever the code; otherwise CAMERA_IN_USE and LIMIT_REACHED get their
            // own states, and every other code becomes unknown failure, which enables the refresh
            // button.
            this.state = z ? UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_SUCCESS : responseCode == ResponseCode.CAMERA_IN_USE ? UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_IN_USE : responseCode == ResponseCode.LIMIT_REACHED ? UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_LIMIT_REACHED : UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN;
            this.listener.onUpdate(this, upgradeCenterItem);
        }
    }

    @Override // com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener
    public void onFailure(UpgradeCenterItemSettingsTask upgradeCenterItemSettingsTask, UpgradeCenterItem upgradeCenterItem, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type upgradeCenterItemSettingsTask_Type, ResponseCode responseCode) {
        // State changes only for this item, but the Get_None start below cancels the current task
        // and notifies the listener in either case.
        if (upgradeCenterItem == this.itemRef.get()) {
            this.state = UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN;
        }
        startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_None, null);
    }

    @Override
    public void onStart() {
        // State is set before starting, so text() already sees CONFIGURING when startTask notifies
        // the listener.
        this.state = UpgradeCenterItemPostUpgrade_AddCamera_State.UpgradeCenterItemPostUpgrade_AddCamera_State_CONFIGURING_CAMERA;
        startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_Capabilities, null);
    }

    @Override // com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener
    public void onSuccess(UpgradeCenterItemSettingsTask upgradeCenterItemSettingsTask, UpgradeCenterItem upgradeCenterItem, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type upgradeCenterItemSettingsTask_Type, Object obj, String str) {
        switch (upgradeCenterItemSettingsTask_Type) {
            case UpgradeCenterOperation_Task_Item_Get_Timezone_Settings: {
                // Searches the task's raw response text for the user's timezone; no match ends the
                // chain as a failure.
                UpgradeCenterItem.UpgradeCenterItem_TimezoneConfig timezoneConfig = timezoneConfig(str);
                if (timezoneConfig != null) {
                    startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Timezone_Settings, timezoneConfig);
                } else {
                    onFailure(upgradeCenterItemSettingsTask, upgradeCenterItem, upgradeCenterItemSettingsTask_Type, ResponseCode.FAILURE);
                }
                break;
            }
            case UpgradeCenterOperation_Task_Item_Set_Timezone_Settings:
                // Motion areas use the capabilities read at the start, and cameras without motion
                // detection skip them.
                if (this.itemRef.get().supportsMD()) {
                    UpgradeCenterItem.UpgradeCenterItem_MDConfig mdConfig = mdConfig();
                    startTask(UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_MD_Settings, mdConfig);
                    break;
                }
                // without motion detection support, go straight to adding the camera
            case UpgradeCenterOperation_Task_Item_Set_MD_Settings:
                addCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public String text() {
        switch (this.state) {
            case UpgradeCenterItemPostUpgrade_AddCamera_State_CONFIGURING_CAMERA:
                // While configuring, the text describes the running settings task, so in this
                // state task must hold an UpgradeCenterItemSettingsTask.
                return this.itemRef.get().settingsDescription(Model.getInstance().getContext(), ((UpgradeCenterItemSettingsTask) this.task).type);
            case UpgradeCenterItemPostUpgrade_AddCamera_State_ADDING_CAMERA:
                return Model.getInstance().getContext().getString(R.string.UpgradeCenterOperation_Task_Adding_Camera);
            case UpgradeCenterItemPostUpgrade_AddCamera_State_SUCCESS:
                return Model.getInstance().getContext().getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Success);
            case UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_UNKNOWN:
                return Model.getInstance().getContext().getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Failure_Unknown);
            case UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_IN_USE:
                return Model.getInstance().getContext().getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Failure_Camera_In_Use);
            case UpgradeCenterItemPostUpgrade_AddCamera_State_FAILURE_CAMERA_LIMIT_REACHED:
                return Model.getInstance().getContext().getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Failure_Camera_Limit_Reached);
            // NONE yields no text.
            default:
                return null;
        }
    }
}
