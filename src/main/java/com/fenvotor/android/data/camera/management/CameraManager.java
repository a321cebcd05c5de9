/*
 * Abstract base for one camera maker's management client. It keeps an SDK catalog (apps by
 * version, models by name) rebuilt from an XML task, a registry of known cameras by MAC, and the
 * listeners that get results. Public methods check their input, get a URL from the subclass's
 * getActionUrl (or from the firmware entry) and pass it to startConnection. That method registers
 * a background task in a map keyed by MAC, app version or firmware filename, then runs it through
 * Needle. Most model-based actions return false until processGetCameraXMLDataResponse has filled
 * modelsByName. saveSdkFile and saveFirmwareFile clear download entries and report to listeners.
 */
package com.fenvotor.android.data.camera.management;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.camera.management.xml.GetCameraSDKXMLDataResponse;
import com.fenvotor.android.data.camera.management.xml.GetCameraSDKXMLDataTask;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.model.camera.sdk.CamcSdkApp;
import com.fenvotor.android.model.camera.sdk.CamcSdkFirmware;
import com.fenvotor.android.model.camera.sdk.CamcSdkModel;
import com.fenvotor.android.model.user.CCTimezone;
import com.fenvotor.android.utilities.CCUtils;
import needle.Needle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses supply the manufacturer name, action URL templates, snapshot parsing, password
 * checking and handling of action data and responses; everything else here is shared.
 */
public abstract class CameraManager {

    /**
     * Identifies each request kind. startConnection uses it to pick the task map and thread pool,
     * and requiresLongerHostTimeout uses it to pick the timeout. Listeners receive it with every
     * action callback.
     */
    public enum CameraManagerAction {
        UNKNOWN("UNKNOWN"),
        START_SDK("START_SDK"),
        STOP_SDK("STOP_SDK"),
        UPLOAD_SDK("UPLOAD_SDK"),
        INSTALL_SDK("INSTALL_SDK"),
        UNINSTALL_SDK("UNINSTALL_SDK"),
        UPGRADE_SDK("UPGRADE_SDK"),
        DOWNLOAD_SDK("DOWNLOAD_SDK"),
        GET_SDK_INFO("GET_SDK_INFO"),
        SET_SDK_PARAMS("SET_SDK_PARAMS"),
        DOWNLOAD_FIRMWARE("DOWNLOAD_FIRMWARE"),
        UPDATE_FIRMWARE("UPDATE_FIRMWARE"),
        GET_CAMERA_SNAPSHOT("GET_CAMERA_SNAPSHOT"),
        GET_CAMERA_CAPABILITIES("GET_CAMERA_CAPABILITIES"),
        GET_FLIP_SETTINGS("GET_FLIP_SETTINGS"),
        SET_FLIP_SETTINGS("SET_FLIP_SETTINGS"),
        GET_IMAGE_SETTINGS("GET_IMAGE_SETTINGS"),
        SET_IMAGE_SETTINGS("SET_IMAGE_SETTINGS"),
        SET_FOCUS_SETTINGS("SET_FOCUS_SETTINGS"),
        SET_ADMIN_PASSWORD("SET_ADMIN_PASSWORD"),
        GET_TIMEZONE_MAP("GET_TIMEZONE_MAP"),
        SET_TIMEZONE("SET_TIMEZONE"),
        SETUP_MD_SETTINGS("SETUP_MD_SETTINGS"),
        GET_WISESTREAM("GET_WISESTREAM"),
        SET_WISESTREAM("SET_WISESTREAM");

        /**
         * Holds the description passed to the constructor; every constant passes its own name, so
         * toString equals name() for all values.
         */
        private String name;

        CameraManagerAction(String description) {
            name = description;
        }

        public String toString() {
            return name;
        }

    }

    /**
     * Keyed by app version string and rebuilt from scratch on each successful catalog response;
     * apps whose version is null never enter it.
     */
    public final HashMap<String, CamcSdkApp> appsByVersion = new HashMap<String, CamcSdkApp>();
    /**
     * Keyed by model name across all apps; if two apps list the same model name, the app processed
     * later overwrites the earlier entry.
     */
    public final HashMap<String, CamcSdkModel> modelsByName = new HashMap<String, CamcSdkModel>();
    /**
     * Holds at most one non-snapshot action task per camera MAC; starting another action for the
     * same MAC cancels and replaces the current one.
     */
    public final HashMap<String, CameraManagerActionDataTask> actionTasks = new HashMap<String, CameraManagerActionDataTask>();
    /**
     * Holds at most one snapshot task per camera MAC; while one is registered, further snapshot
     * requests for that MAC return true without starting anything.
     */
    public final HashMap<String, CameraManagerActionDataTask> snapshotTasks = new HashMap<String, CameraManagerActionDataTask>();
    /**
     * Keyed by firmware filename; saveFirmwareFile removes the entry whatever the outcome, so a
     * finished or failed download can be started again.
     */
    public final HashMap<String, CameraManagerDownloadTask> firmwareDownloadTasks = new HashMap<String, CameraManagerDownloadTask>();
    /**
     * Keyed by SDK app version; saveSdkFile removes the entry on every outcome.
     */
    public final HashMap<String, CameraManagerDownloadTask> sdkDownloadTasks = new HashMap<String, CameraManagerDownloadTask>();
    /**
     * addCamera keeps the first CameraInfo seen for a MAC, so later objects with the same MAC do
     * not replace it.
     */
    public final HashMap<String, CameraInfo> camerasByMac = new HashMap<String, CameraInfo>();

    /**
     * A HashSet, so listeners are notified in no defined order and each instance at most once.
     */
    public final HashSet<CameraManagerListener> listeners = new HashSet<CameraManagerListener>();

    /**
     * Callbacks for every operation this manager starts; connectionData is whatever object the
     * caller passed in, handed back untouched so callers can match results to requests.
     */
    public interface CameraManagerListener {
        void actionDidComplete(CameraManagerAction action, CameraInfo cameraInfo, Object connectionData);
        void actionDidFail(CameraManagerAction action, ResponseCode responseCode, CameraInfo cameraInfo, Object connectionData);
        void progressUpdated(int progress, CameraManagerAction action, CameraInfo cameraInfo, Object connectionData);
        void firmwareDownloadProgressUpdated(int progress, CamcSdkFirmware firmware);
        void sdkDownloadProgressUpdated(int progress, CamcSdkApp app);
        void firmwareDownloadDidComplete(ResponseCode responseCode, CamcSdkFirmware firmware);
        void sdkDownloadDidComplete(ResponseCode responseCode, CamcSdkApp app);
        void determineSDKInformationDidComplete();
        void determineSDKInformationDidFail(ResponseCode responseCode);
    }


    /**
     * Returns true in three cases: the SDK file already exists (listeners are told SUCCESS at
     * once, on the calling thread), a download for this app version is already registered, or a
     * new download started. It returns false when the camera's model is not in the catalog or the
     * model's app has no version.
     */
    public boolean downloadCurrentSDKForCamera(CameraInfo cameraInfo) {
        if (cameraInfo.model == null) {
            return false;
        }

        CamcSdkModel sdkModel = modelsByName.get(cameraInfo.model);

        if (sdkModel == null || sdkModel.getApp() == null || sdkModel.getApp().getVersion() == null) {
            return false;
        }

        // Only the existence of the file at sdkFile's path is checked, so any file left by an
        // earlier saveSdkFile counts as downloaded.
        if (hasDownloadedSDK(sdkModel.getApp())) {
            CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), "downloadCurrentSDKForCamera hasDownloaded");
            notifySDKDownloadComplete(ResponseCode.SUCCESS, sdkModel.getApp());
            return true;
        }

        // Returning early here lets a running download finish; calling startConnection directly
        // would cancel it and start over.
        CameraManagerDownloadTask sdkDownloadTask = sdkDownloadTasks.get(sdkModel.getApp().getVersion());

        if (sdkDownloadTask != null) {
            CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), "downloadCurrentSDKForCamera isRunning");
            return true;
        }

        CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), "downloadCurrentSDKForCamera initializeConnection");
        // No camera is passed because the DOWNLOAD_SDK branch of startConnection needs only the
        // app; the URL comes from getActionUrl with that app.
        return startActionWithUrl(CameraManagerAction.DOWNLOAD_SDK, null, null, sdkModel.getApp(), null, null);
    }

    /**
     * Like the other startActionForCameraModel wrappers, this fails unless the camera's model
     * exists in the catalog with an app.
     */
    public boolean getCameraSDKInformation(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.GET_SDK_INFO, cameraInfo, null, null);
    }

    public boolean installSDKFile(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.INSTALL_SDK, cameraInfo, null, null);
    }

    /**
     * The subclass template must take two string slots in this order: the auto flag, then the
     * city. For example, true and "Berlin" fill "True" and "Berlin". Failures return silently
     * because the method is void.
     */
    public final void setTimezoneSettings(CameraInfo cameraInfo, String timezoneCity, boolean autoENabled) {
        if (cameraInfo == null) {
            return;
        }
        CameraManagerAction cameraAction = CameraManagerAction.SET_TIMEZONE;
        String address = getActionUrl(cameraAction, null);
        if (address == null) {
            return;
        }

        address = String.format(address, autoENabled ? "True" : "False", timezoneCity);
        startConnection(address, cameraAction, cameraInfo, null, null);
    }

    /**
     * Runs on the XML task's response type. On success with at least one app, it rebuilds both
     * catalog maps and reports completion. Otherwise it reports failure, and the previous catalog
     * is left untouched because clearing only happens on the success path.
     */
    public void processGetCameraXMLDataResponse(GetCameraSDKXMLDataResponse response) {

        ResponseCode responseCode = response.getResponseCode();

        if (responseCode == ResponseCode.SUCCESS) {
            List<CamcSdkApp> apps = response.getAllApps();
            // A SUCCESS response with a null or empty app list is reported as BAD_REQUEST, so
            // listeners never see success with an empty catalog.
            if (apps == null || apps.size() <= 0) {
                responseCode = ResponseCode.BAD_REQUEST;
            }
            else {
                // Clearing before the rebuild makes models that disappeared from the new catalog
                // stop being supported.
                appsByVersion.clear();
                modelsByName.clear();

                for (CamcSdkApp app : apps) {
                    // Apps without a version are skipped entirely, so their models are not indexed
                    // either.
                    if (app == null || app.getVersion() == null) {
                        continue;
                    }
                    appsByVersion.put(app.getVersion(), app);

                    List<CamcSdkModel> models = app.getModels();

                    for (CamcSdkModel model : models) {
                        // Models without a name cannot be looked up and are left out.
                        if (model.getName() == null) {
                            continue;
                        }

                        modelsByName.put(model.getName(), model);
                    }
                }


                for (CameraManagerListener listener : listeners) {
                    listener.determineSDKInformationDidComplete();
                }

                // Returning here keeps the failure notification below from also firing after
                // success.
                return;
            }
        }

        notifySDKInformationFailed(responseCode);
    }


    /**
     * The password goes into the URL twice-removed: once URL-encoded into the template's single
     * slot (for example "a b&c" becomes "a+b%26c"), and once raw in requestMapData under a key
     * read from string resources, which the task receives. UTF-8 is a charset every Java platform
     * must support, so the catch path is not expected in practice.
     */
    public boolean setAdminPassword(CameraInfo cameraInfo, String password, Object connectionData) {
        if (cameraInfo == null || password == null) {
            return false;
        }
        CameraManagerAction cameraAction = CameraManagerAction.SET_ADMIN_PASSWORD;
        String address = getActionUrl(cameraAction, null);
        if (address == null) {
            return false;
        }

        try {
            HashMap<String, Object> requestMapData = new HashMap<String,Object>();
            requestMapData.put(Model.getInstance().getContext().getResources().getString(R.string.json_field_camera_password), password);
            address = String.format(address, URLEncoder.encode(password, "UTF-8"));
            return startConnection(address, cameraAction, cameraInfo, requestMapData, connectionData);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * Returns false until the camera's capabilities are set. Parameters are appended with "&", so
     * the template from getActionUrl must already have a query part. Each flag is added only if
     * the camera reports support for it; with neither supported, the bare template is sent.
     */
    public boolean setCameraFlipSettings(CameraInfo cameraInfo, boolean enableVertical, boolean enableHorizontal) {
        if (cameraInfo == null || cameraInfo.getCapabilities() == null) {
            return false;
        }

        CameraManagerAction action = CameraManagerAction.SET_FLIP_SETTINGS;
        String address = getActionUrl(action, null);
        if (address == null) {
            return false;
        }

        // Mirror support controls the horizontal flag and flip support controls the vertical one.
        if (cameraInfo.getCapabilities().mirrorSupported) {
            address = address + "&HorizontalFlipEnable=" + (enableHorizontal ? "True" : "False");
        }
        if (cameraInfo.getCapabilities().flipSupported) {
            address = address + "&VerticalFlipEnable=" + (enableVertical ? "True" : "False");
        }

        return startConnection(address, action, cameraInfo, null, null);
    }


    /**
     * The focus string fills the template's single slot as given, without URL encoding.
     */
    public boolean setCameraFocusSettings(CameraInfo cameraInfo, String focusSettingString) {
        if (cameraInfo == null || focusSettingString == null) {
            return false;
        }
        CameraManagerAction action = CameraManagerAction.SET_FOCUS_SETTINGS;
        String address = getActionUrl(action, null);
        if (address == null) {
            return false;
        }

        address = String.format(address, focusSettingString);
        return startConnection(address, action, cameraInfo, null, null);
    }

    /**
     * true sends "WDR" and false sends "Off" in the template's single slot.
     */
    public boolean setCameraImageSettings(CameraInfo cameraInfo, boolean enableWdr) {
        if (cameraInfo == null) {
            return false;
        }
        CameraManagerAction action = CameraManagerAction.SET_IMAGE_SETTINGS;
        String address = getActionUrl(action, null);
        if (address == null) {
            return false;
        }

        address = String.format(address, (enableWdr ? "WDR" : "Off"));
        return startConnection(address, action, cameraInfo, null, null);
    }

    public boolean setSDKParameters(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.SET_SDK_PARAMS, cameraInfo, null, null);
    }

    /**
     * Starts a GET_TIMEZONE_MAP request with the unformatted template and carries the chosen
     * CCTimezone in requestMapData under "CAMERA_MANAGER_TIMEZONE_KEY". That map is what
     * handleActionResponse receives as its requestMapData parameter.
     */
    public boolean setTimezone(CameraInfo cameraInfo, CCTimezone ccTimezone) {
        if (cameraInfo == null || ccTimezone == null) {
            return false;
        }
        CameraManagerAction action = CameraManagerAction.GET_TIMEZONE_MAP;
        String address = getActionUrl(action, null);
        if (address == null) {
            return false;
        }

        HashMap<String, Object> requestMapData = new HashMap<String,Object>();
        requestMapData.put("CAMERA_MANAGER_TIMEZONE_KEY", ccTimezone);

        return startConnection(address, action, cameraInfo, requestMapData, null);
    }

    public boolean setupMDSettings(CameraInfo cameraInfo) {
        // Width and height are boxed values, so both must be non-null as well as non-zero; the ==
        // 0 comparison unboxes them.
        if (cameraInfo == null || cameraInfo.getCapabilities() == null || cameraInfo.getCapabilities().resolutionWidth == null || cameraInfo.getCapabilities().resolutionWidth == 0 ||
                cameraInfo.getCapabilities().resolutionHeight == null || cameraInfo.getCapabilities().resolutionHeight == 0) {
            return false;
        }

        CameraManagerAction cameraAction = CameraManagerAction.SETUP_MD_SETTINGS;

        String address = getActionUrl(cameraAction, null);
        if (address == null) {
            return false;
        }

        // Passes the largest zero-based coordinates: a 1920x1080 camera gives 1919 and 1079, so
        // the template needs two integer-compatible slots.
        address = String.format(address, cameraInfo.getCapabilities().resolutionWidth - 1, cameraInfo.getCapabilities().resolutionHeight - 1);
        return startConnection(address, cameraAction, cameraInfo, null, null);
    }

    public boolean startSDK(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.START_SDK, cameraInfo, null, null);
    }

    public boolean stopSDK(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.STOP_SDK, cameraInfo, null, null);
    }

    /**
     * Each call handles a single app, the one CameraInfo reports as next to uninstall. It returns
     * false once nothing is left, so callers loop by calling again after each completion.
     */
    public boolean uninstallApps(CameraInfo cameraInfo) {
        CamcSdkApp appToUninstall = cameraInfo.getNextAppToUninstall();
        if (appToUninstall == null) {
            return false;
        }
        return startActionWithUrl(CameraManagerAction.UNINSTALL_SDK, cameraInfo, null, appToUninstall, null, null);
    }

    public boolean upgradeSDKFile(CameraInfo cameraInfo) {
        return startActionForCameraModel(CameraManagerAction.UPGRADE_SDK, cameraInfo, null, null);
    }

    /**
     * Requires the model's SDK file to exist locally already, for example after
     * downloadCurrentSDKForCamera finished. The local path is passed to the task as sdkFilePath.
     */
    public boolean uploadSDK(CameraInfo cameraInfo) {
        if (cameraInfo == null || cameraInfo.model == null) {
            return false;
        }

        if (modelsByName == null) {
            return false;
        }

        CamcSdkModel model = modelsByName.get(cameraInfo.model);

        if (model == null || model.getApp() == null || model.getApp().getVersion() == null) {
            return false;
        }

        // The install cookie is cleared before the file check, so even a false return for a
        // missing file leaves it null.
        cameraInfo.sdkInstallCookie = null;

        File targetFile = sdkFile(model.getApp());

        if (targetFile == null || !targetFile.exists()) {
            return false;
        }

        String sdkFilePath = targetFile.getPath();
        // UPLOAD_SDK is one of the two actions requiresLongerHostTimeout flags.
        return startActionWithUrl(CameraManagerAction.UPLOAD_SDK, cameraInfo, sdkFilePath, model.getApp(), null, null);
    }



    /**
     * A camera with a null MAC is silently ignored, and so is one whose MAC is already registered.
     */
    public void addCamera(CameraInfo camera) {
        if (camera.mac != null) {
            if (!camerasByMac.containsKey(camera.mac)) {
                camerasByMac.put(camera.mac, camera);
            }
        }
    }

    public void addListener(CameraManagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True only when the camera's current firmware is absent from the model's supported list and
     * the model offers a downloadable latest firmware; a null or empty firmware version counts as
     * unsupported.
     */
    public boolean cameraFirmwareRequiresUpdate(CameraInfo cameraInfo) {
        return (!isFirmwareSupportedForModel(cameraInfo.firmwareVersion, cameraInfo.model) && doesModelHaveFirmwareUpgradeOption(cameraInfo.model));
    }

    /**
     * An update is reported only when compareVersionNumbers(catalog version, camera version)
     * returns exactly 1. Any other result, an unknown model, or a NumberFormatException from
     * unparsable versions gives false.
     */
    public boolean cameraSDKRequiresUpdate(CameraInfo cameraInfo) {
        if (cameraInfo == null || cameraInfo.model == null || modelsByName == null) {
            return false;
        }

        // A camera that reports no SDK version always needs the SDK
        if (cameraInfo.sdkVersion == null || cameraInfo.sdkVersion.length() < 1) {
            return true;
        }

        boolean updateAvailable = false;

        CamcSdkModel model = modelsByName.get(cameraInfo.model);

        if (model != null && model.getApp() != null && model.getApp().getVersion() != null) {
            try {
                // Argument order matters: the catalog version comes first and the camera's version
                // second.
                int versionComparison = CCUtils.INSTANCE.compareVersionNumbers(model.getApp().getVersion(), cameraInfo.sdkVersion);
                if (versionComparison == 1) {
                    updateAvailable = true;
                }
            }
            catch (NumberFormatException numberFormatException) {

            }
        }

        return updateAvailable;
    }

    /**
     * Checks run in order: an explicit non-SUCCESS response code, a missing model, and an
     * unsupported model each reject. A null response code passes the first check. The camera is
     * then accepted if its firmware is supported or can be upgraded.
     */
    public boolean canAddCamera(@NonNull CameraInfo cameraInfo) {
        if (cameraInfo.responseCode != null && cameraInfo.responseCode != ResponseCode.SUCCESS) {
            return false;
        }
        else if (cameraInfo.model == null || cameraInfo.model.length() == 0) {
            return false;
        }
        else if (!isSupportedModel(cameraInfo.model)) {
            return false;
        }
        else if (isFirmwareSupportedForModel(cameraInfo.firmwareVersion, cameraInfo.model) || doesModelHaveFirmwareUpgradeOption(cameraInfo.model)) {
            return true;
        }

        return false;
    }

    /**
     * Unlike canAddCamera, a missing model or a null firmware version skips that check instead of
     * rejecting. Cameras already in use or already added are always rejected, and the final word
     * belongs to isSelectableState.
     */
    public boolean canSelectCamera(@NonNull CameraInfo cameraInfo) {
        if (cameraInfo.responseCode == ResponseCode.CAMERA_IN_USE) {
            return false;
        }
        else if (cameraInfo.actionStatus == CameraInfo.CameraInfoActionStatus.CAMERA_ADDED) {
            return false;
        }
        if (cameraInfo.model != null && cameraInfo.model.length() > 0) {
            if (!isSupportedModel(cameraInfo.model)) {
                return false;
            }
        }
        if (cameraInfo.firmwareVersion != null) {
            // With firmware present but no model, getModel returns null, so both tests fail and
            // the camera is rejected.
            if (!isFirmwareSupportedForModel(cameraInfo.firmwareVersion, cameraInfo.model) && !doesModelHaveFirmwareUpgradeOption(cameraInfo.model)) {
                return false;
            }
        }
        return cameraInfo.isSelectableState();
    }

    public void clearCameras() {
        camerasByMac.clear();
    }

    /**
     * Starts the catalog XML task on its thread pool and returns true at once; the task is given
     * this manager, and processGetCameraXMLDataResponse consumes the response type it produces.
     */
    public boolean determineSDKInformation() {
        GetCameraSDKXMLDataTask xmlTask = new GetCameraSDKXMLDataTask(Model.getInstance().getContext(), this);
        xmlTask.executeOnExecutor(GetCameraSDKXMLDataTask.THREAD_POOL_EXECUTOR, null);
        return true;
    }

    /**
     * A model counts as upgradable only if its latest firmware has both a non-empty URL and a
     * non-empty filename, because firmwareFile and the download path need both.
     */
    public boolean doesModelHaveFirmwareUpgradeOption(String model) {
        CamcSdkFirmware firmware = latestFirmwareForModel(model);
        return (firmware != null && firmware.getUrl() != null && firmware.getUrl().length() > 0 && firmware.getFilename() != null && firmware.getFilename().length() > 0);
    }

    /**
     * Mirrors downloadCurrentSDKForCamera: an existing file is reported as SUCCESS at once, a
     * registered download returns true untouched, and otherwise a new download starts from the
     * firmware's own URL.
     */
    public boolean downloadFirmware(CamcSdkFirmware firmware) {

        if (firmware == null || firmware.getUrl() == null) {
            return false;
        }

        if (hasDownloadedFirmware(firmware)) {
            notifyFirmwareDownloadComplete(ResponseCode.SUCCESS, firmware);
            return true;
        }

        CameraManagerDownloadTask firmwareDownloadTask = firmwareDownloadTasks.get(firmware.getFilename());

        if (firmwareDownloadTask != null) { //is already running
            return true;
        }

        return startAction(CameraManagerAction.DOWNLOAD_FIRMWARE, null, null, null, firmware);
    }

    /**
     * Goes to snapshotTasks rather than actionTasks, so a snapshot never cancels a running camera
     * action and vice versa.
     */
    public boolean downloadImageSnapshotForCamera(CameraInfo cameraInfo) {
        return startAction(CameraManagerAction.GET_CAMERA_SNAPSHOT, cameraInfo, null, null, null);
    }


    /**
     * connectionData is passed through to the task so the listener callbacks can return it.
     */
    public boolean getCameraCapabilities(CameraInfo cameraInfo, Object connectionData) {
        return startActionWithUrl(CameraManagerAction.GET_CAMERA_CAPABILITIES, cameraInfo, null, null, null, connectionData);
    }

    public boolean getCameraFlipSettings(CameraInfo cameraInfo) {
        return startAction(CameraManagerAction.GET_FLIP_SETTINGS, cameraInfo, null, null, null);
    }


    public boolean getCameraImageSettings(CameraInfo cameraInfo) {
        return startAction(CameraManagerAction.GET_IMAGE_SETTINGS, cameraInfo, null, null, null);
    }

    public CameraInfo getCameraInfo(String mac) {
        if (mac == null) {
            return null;
        }
        return camerasByMac.get(mac);
    }

    /**
     * Catalog keys are never null, so a null model simply yields null.
     */
    public String getSDKFilenameForModel(String model) {
        CamcSdkModel sdkModel = modelsByName.get(model);
        if (sdkModel != null && sdkModel.getApp() != null) {
            return sdkModel.getApp().getFilename();
        }

        return null;
    }

    /**
     * True only after a successful catalog response that produced at least one app with a version
     * and at least one named model.
     */
    public boolean hasDeterminedInfo() {
        return (appsByVersion != null && appsByVersion.size() > 0 && modelsByName != null && modelsByName.size() > 0);
    }

    /**
     * Existence of the file at firmwareFile's path is the only test; it returns false when the
     * path cannot be built.
     */
    public boolean hasDownloadedFirmware(CamcSdkFirmware firmware) {
        File f = firmwareFile(firmware);
        if (f != null) {
            return f.exists();
        }

        return false;
    }

    /**
     * Same check as hasDownloadedFirmware, using the version-specific name from sdkFile.
     */
    public boolean hasDownloadedSDK(CamcSdkApp app) {
        File f = sdkFile(app);
        if (f != null) {
            return f.exists();
        }

        return false;
    }

    /**
     * Support means an exact string match of the version against the model's supported firmware
     * list.
     */
    public boolean isFirmwareSupportedForModel(String firmwareVersion, String model) {
        return getFirmwareForModel(firmwareVersion, model) != null;
    }

    public boolean isSupportedModel(@NonNull String model) {
        return getModel(model) != null;
    }

    /**
     * Returns whatever the catalog model marks as latest, or null for an unknown, null or empty
     * model name.
     */
    public CamcSdkFirmware latestFirmwareForModel(String model) {
        CamcSdkModel sdkModel = getModel(model);
        if (sdkModel != null) {
            return sdkModel.getLatestFirmware();
        }
        return null;
    }

    /**
     * Each catalog model points to a single app, which is treated as its current SDK.
     */
    public CamcSdkApp latestSDKAppForModel(String model) {
        CamcSdkModel sdkModel = getModel(model);
        if (sdkModel != null) {
            return sdkModel.getApp();
        }
        return null;
    }

    /**
     * Removal is by MAC, so any CameraInfo with the same MAC removes the registered entry.
     */
    public void removeCamera(CameraInfo camera) {
        if (camera.mac != null) {
            if (camerasByMac.containsKey(camera.mac)) {
                camerasByMac.remove(camera.mac);
            }
        }
    }

    public void removeListener(CameraManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * True only for UPDATE_FIRMWARE and UPLOAD_SDK, the two actions that send a local file to the
     * camera.
     */
    public boolean requiresLongerHostTimeout(CameraManagerAction action) {
        boolean longerHostTimeout = false;
        switch (action) {
            case UPDATE_FIRMWARE:
            case UPLOAD_SDK:
                longerHostTimeout = true;
                break;
            default:
                break;
        }
        return longerHostTimeout;
    }

    /**
     * Implemented per manufacturer to turn the snapshot response stream into image bytes.
     */
    public abstract byte[] readCameraSnapshotResponse(InputStream inputStream) throws IOException;

    /**
     * False whenever the current firmware is not in the model's supported list, even if the latest
     * firmware would need it.
     */
    public boolean shouldSetMDForModelAndFirmware(String model, String firmwareVersion) {
        CamcSdkFirmware firmware = getFirmwareForModel(firmwareVersion, model);
        return (firmware != null && firmware.requiresSetMD());
    }


    /**
     * Needs the latest firmware already downloaded via downloadFirmware. The local path travels as
     * sdkFilePath, and because startActionForCameraModel is used, the model must also have an SDK
     * app in the catalog.
     */
    public boolean updateFirmware(CameraInfo cameraInfo) {
        CamcSdkFirmware firmware = latestFirmwareForModel(cameraInfo.model);

        if (firmware == null || firmware.getUrl() == null) {
            return false;
        }

        File firmwareFile = firmwareFile(firmware);
        if (firmwareFile == null || !firmwareFile.exists()) {
            return false;
        }

        String firmwarePath = firmwareFile.getPath();
        return startActionForCameraModel(CameraManagerAction.UPDATE_FIRMWARE, cameraInfo, firmwarePath, firmware);
    }



    //ABSTRACT

    public abstract String verifyCameraPassword(String password);

    public abstract String getClassTag();
    public abstract String getCameraManufacturer();
    /**
     * Returns a URL or format template for the action, optionally specific to an app. A null or
     * empty result makes the calling start method return false.
     */
    public abstract String getActionUrl(CameraManagerAction action, CamcSdkApp app);
    public abstract void handleActionData(CameraManagerAction action, ResponseCode responseCode, CameraInfo cameraInfo, byte[] data, CamcSdkApp app);
    public abstract void handleActionResponse(CameraManagerAction action, ResponseCode responseCode, CameraInfo cameraInfo, String response, CamcSdkApp app, HashMap<String, Object> requestMapData, Object connectionData);



    /**
     * Firmware files are stored in the app's private files directory under the catalog filename as
     * given; this returns null when there is no context, files directory, URL or filename.
     */
    private File firmwareFile(CamcSdkFirmware firmware) {
        if (Model.getInstance().getContext() == null || Model.getInstance().getContext().getFilesDir() == null || firmware == null || firmware.getUrl() == null || firmware.getFilename() == null) {
            return null;
        }

        return new File(Model.getInstance().getContext().getFilesDir(), firmware.getFilename());
    }

    /**
     * Returns the first supported firmware entry whose version equals firmwareVersion exactly; a
     * null or empty version short-circuits to null.
     */
    private CamcSdkFirmware getFirmwareForModel(String firmwareVersion, String model) {

        if (firmwareVersion == null || firmwareVersion.length() <= 0) {
            return null;
        }

        CamcSdkModel sdkModel = getModel(model);
        if (sdkModel != null && sdkModel.getSupportedFirmware() != null) {
            for (CamcSdkFirmware firmware : sdkModel.getSupportedFirmware()) {
                if (firmwareVersion.equals(firmware.getVersion())) {
                    return firmware;
                }
            }
        }

        return null;
    }


    /**
     * Central null-and-empty guard for catalog lookups, used by the support and firmware queries.
     */
    private CamcSdkModel getModel(String model) {
        if (model == null || model.length() <= 0 || modelsByName == null) {
            return null;
        }
        return modelsByName.get(model);
    }

    /**
     * Every listener receives the failure, including after a SUCCESS response with no apps, which
     * arrives here as BAD_REQUEST.
     */
    public final void notifySDKInformationFailed(ResponseCode responseCode) {
        for (CameraManagerListener listener : listeners) {
            listener.determineSDKInformationDidFail(responseCode);
        }
    }

    public final void notifyActionFailed(CameraManagerAction action, ResponseCode responseCode, CameraInfo cameraInfo, Object connectionData) {
        for (CameraManagerListener listener : listeners) {
            listener.actionDidFail(action, responseCode, cameraInfo, connectionData);
        }
    }

    public final void notifyFirmwareDownloadComplete(ResponseCode responseCode, CamcSdkFirmware firmware) {
        for (CameraManagerListener listener : listeners) {
            listener.firmwareDownloadDidComplete(responseCode, firmware);
        }
    }

    public final void notifySDKDownloadComplete(ResponseCode responseCode, CamcSdkApp app) {
        for (CameraManagerListener listener : listeners) {
            listener.sdkDownloadDidComplete(responseCode, app);
        }
    }

    /**
     * The app argument is accepted but not forwarded; listeners get only progress, action, camera
     * and connectionData.
     */
    public void publishProgressForAction(int progress, CameraManagerAction action, CameraInfo cameraInfo, CamcSdkApp app, Object connectionData) {
        for (CameraManagerListener listener : listeners) {
            listener.progressUpdated(progress, action, cameraInfo, connectionData);
        }
    }

    public void publishProgressForFirmwareDownload(int progress, CamcSdkFirmware firmware) {
        for (CameraManagerListener listener : listeners) {
            listener.firmwareDownloadProgressUpdated(progress, firmware);
        }
    }

    /**
     * The registry entry is removed first so a retry can start even when writing fails. A SUCCESS
     * code is passed on only if the bytes were written; SUCCESS with missing fields or an
     * IOException becomes BAD_REQUEST, and other codes reach listeners unchanged.
     */
    public final void saveFirmwareFile(ResponseCode responseCode, CamcSdkFirmware firmware, byte[] data) {

        if (firmware != null && firmware.getUrl() != null) {
            firmwareDownloadTasks.remove(firmware.getFilename());
        }

        if (responseCode == ResponseCode.SUCCESS && firmware != null && firmware.getUrl() != null && firmware.getFilename() != null) {

            try {
                File firmwareFile = firmwareFile(firmware);

                // An existing file at this path is overwritten with the new bytes.
                FileOutputStream fos = new FileOutputStream(firmwareFile);
                fos.write(data);
                fos.close();

                notifyFirmwareDownloadComplete(ResponseCode.SUCCESS, firmware);
                return;
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), e.getMessage());
                }
            }


        }

        // For example, a SUCCESS download whose firmware has no filename is reported as
        // BAD_REQUEST, so listeners never see success without a file on disk.
        if (responseCode == ResponseCode.SUCCESS) {
            responseCode = ResponseCode.BAD_REQUEST;
        }
        notifyFirmwareDownloadComplete(responseCode, firmware);
    }


    /**
     * The name combines manufacturer, version and catalog filename. Manufacturer "M", version
     * "1.2" and filename "app.bin" give "M_SDK_1.2_app.bin", so different versions or
     * manufacturers never share a file.
     */
    private File sdkFile(CamcSdkApp app) {
        if (Model.getInstance().getContext() == null || Model.getInstance().getContext().getFilesDir() == null || app == null || app.getVersion() == null || app.getFilename() == null) {
            return null;
        }

        return new File(Model.getInstance().getContext().getFilesDir(), getCameraManufacturer() + "_SDK_" + app.getVersion() + "_" + app.getFilename());
    }


    /**
     * Same flow as saveFirmwareFile, keyed by app version: remove the task entry, write the bytes,
     * and downgrade SUCCESS to BAD_REQUEST if the file could not be written.
     */
    public final void saveSdkFile(ResponseCode responseCode, CamcSdkApp app, byte[] data) {

        if (app != null && app.getVersion() != null) {
            sdkDownloadTasks.remove(app.getVersion());
        }

        if (responseCode == ResponseCode.SUCCESS && app != null && app.getVersion() != null && app.getFilename() != null) {

            try {
                File sdkFile = sdkFile(app);

                FileOutputStream fos = new FileOutputStream(sdkFile);
                fos.write(data);
                fos.close();

                notifySDKDownloadComplete(ResponseCode.SUCCESS, app);
                return;
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), e.getMessage());
                }
            }


        }

        if (responseCode == ResponseCode.SUCCESS) {
            responseCode = ResponseCode.BAD_REQUEST;
        }
        notifySDKDownloadComplete(responseCode, app);
    }


    /**
     * The single point where tasks are created and registered. SDK and firmware downloads replace
     * any task with the same key. Snapshots keep an existing task. Other camera actions cancel and
     * replace the camera's current task. Needle groups tasks by type name onto a pool of the given
     * size.
     */
    private boolean startConnection(String address, CameraManagerAction action, CameraInfo cameraInfo,
                                    String sdkFilePath, CamcSdkApp app, CamcSdkFirmware firmware, HashMap<String, Object> requestMapData, Object connectionData) {
        CCAndroidLog.d(Model.getInstance().getContext(), getClassTag(), "Start connection " + action.toString());

        // SDK downloads need no camera, only an app with a version, which is the registry key.
        if (action == CameraManagerAction.DOWNLOAD_SDK) {
            if (app == null || app.getVersion() == null) {
                return false;
            }

            CameraManagerDownloadTask sdkDownloadTask = sdkDownloadTasks.get(app.getVersion());
            if (sdkDownloadTask != null) {
                // The old entry is removed before cancelling, so the map only ever holds the task
                // that is actually wanted.
                sdkDownloadTasks.remove(app.getVersion());
                sdkDownloadTask.cancel();
            }

            sdkDownloadTask = new CameraManagerDownloadTask(address, Model.getInstance().getContext(), this, action, cameraInfo, app);
            sdkDownloadTasks.put(app.getVersion(), sdkDownloadTask);

            // SDK downloads share a separate pool of 2 threads.
            Needle.onBackgroundThread().withTaskType("SDK_DOWNLOAD").withThreadPoolSize(2).execute(sdkDownloadTask);
        } else if (action == CameraManagerAction.DOWNLOAD_FIRMWARE) {
            if (firmware == null || firmware.getUrl() == null) {
                return false;
            }

            CameraManagerDownloadTask firmwareDownloadTask = firmwareDownloadTasks.get(firmware.getFilename());
            if (firmwareDownloadTask != null) {
                firmwareDownloadTasks.remove(firmware.getFilename());
                firmwareDownloadTask.cancel();
            }

            // Firmware downloads use the constructor without a camera and share the
            // FIRMWARE_ACTION pool with UPDATE_FIRMWARE actions.
            firmwareDownloadTask = new CameraManagerDownloadTask(address, Model.getInstance().getContext(), this, action, firmware);
            firmwareDownloadTasks.put(firmware.getFilename(), firmwareDownloadTask);

            Needle.onBackgroundThread().withTaskType("FIRMWARE_ACTION").withThreadPoolSize(5).execute(firmwareDownloadTask);
        } else {

            // Every remaining action is per camera and keyed by MAC, so a camera without a MAC
            // cannot be acted on.
            if (cameraInfo == null || cameraInfo.mac == null) {
                return false;
            }

            HashMap<String, CameraManagerActionDataTask> map = action == CameraManagerAction.GET_CAMERA_SNAPSHOT ? snapshotTasks : actionTasks;

            CameraManagerActionDataTask actionDataTask = map.get(cameraInfo.mac);

            if (actionDataTask != null) {
                // A snapshot already in flight is reused instead of restarted, and true is still
                // returned.
                if (action == CameraManagerAction.GET_CAMERA_SNAPSHOT) {
                    return true;
                }
                map.remove(cameraInfo.mac);
                actionDataTask.cancel();
            }

            String taskType = "FIRMWARE_ACTION";
            int threadPoolSize = 5;

            // Snapshots use the SNAPSHOT_DOWNLOAD pool of 5. UPDATE_FIRMWARE keeps the defaults,
            // the FIRMWARE_ACTION pool of 5. Every other action uses the CAMERA_ACTION pool of 10.
            switch (action) {
                case GET_CAMERA_SNAPSHOT:
                    taskType = "SNAPSHOT_DOWNLOAD";
                    break;
                case UPDATE_FIRMWARE:
                    break;
                default:
                    taskType = "CAMERA_ACTION";
                    threadPoolSize = 10;
                    break;
            }

            // The task gets this manager along with all request context, including the file path,
            // app, request data and connectionData.
            actionDataTask = new CameraManagerActionDataTask(address, Model.getInstance().getContext(), this, action, cameraInfo, sdkFilePath, app, requestMapData, connectionData);
            map.put(cameraInfo.mac, actionDataTask);

            Needle.onBackgroundThread().withTaskType(taskType).withThreadPoolSize(threadPoolSize).execute(actionDataTask);
        }

        return true;
    }


    /**
     * Resolves the camera's model to its catalog app so getActionUrl can build an app-specific
     * URL. It returns false before the catalog is loaded or for unknown models.
     */
    public final boolean startActionForCameraModel(CameraManagerAction action, CameraInfo cameraInfo, String sdkFilePath, CamcSdkFirmware firmware) {
        if (cameraInfo == null || cameraInfo.model == null) {
            return false;
        }

        if (modelsByName == null) {
            return false;
        }

        CamcSdkModel model = modelsByName.get(cameraInfo.model);

        if (model == null || model.getApp() == null) {
            return false;
        }

        return startAction(action, cameraInfo, sdkFilePath, model.getApp(), firmware);
    }


    /**
     * Used by the setting methods that build their own formatted URL; they pass no file path, app
     * or firmware.
     */
    private boolean startConnection(String address, CameraManagerAction action, CameraInfo cameraInfo, HashMap<String, Object> requestMapData, Object connectionData) {
        return startConnection(address, action, cameraInfo, null, null, null, requestMapData, connectionData);
    }

    public final boolean startAction(CameraManagerAction action, CameraInfo cameraInfo, String sdkFilePath, CamcSdkApp app, CamcSdkFirmware firmware) {
        return startActionWithUrl(action, cameraInfo, sdkFilePath, app, firmware, null);
    }

    /**
     * Firmware downloads take their address from the firmware entry and need its filename as the
     * registry key; every other action asks the subclass. No request data is passed on this path.
     */
    public final boolean startActionWithUrl(CameraManagerAction action, CameraInfo cameraInfo, String sdkFilePath, CamcSdkApp app, CamcSdkFirmware firmware, Object connectionData) {

        String address;

        if (action == CameraManagerAction.DOWNLOAD_FIRMWARE) {
            if (firmware == null || firmware.getFilename() == null || firmware.getUrl() == null) {
                return false;
            }
            address = firmware.getUrl();
        } else {
            address = getActionUrl(action, app);
        }

        if (address == null || address.length() == 0) {
            return false;
        }

        return startConnection(address, action, cameraInfo, sdkFilePath, app, firmware, null, connectionData);
    }

    /**
     * Returns a new list, so adding or removing entries does not change the registry, although the
     * CameraInfo objects are the registered ones.
     */
    public ArrayList<CameraInfo> getAllCameras() {
        return new ArrayList<CameraInfo>(camerasByMac.values());
    }

}
