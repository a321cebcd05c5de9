/*
 * Models one camera found by the upgrade scanner as an abstract item wrapping an
 * UpgradeCenterScanner result. It reads and writes that result's property map through the string
 * keys declared here, and derives page types, add sub-states, failure states and localized text
 * from the result's state field. Subclasses supply the device-specific parts: version parsing from
 * device XML, request setup, upload handling, SDK start/stop checks and reboot handling.
 * createFromScannerResult picks the subclass from the camera type property. Progress percent, the
 * selected flag and the upgrading flag live on the item; every other value is stored in the
 * scanner result, so any holder of that result sees the same values.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner.UpgradeCenterScanner;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.controller.activity.add_camera_scan.UpgradeCenterItemPostUpgrade_AddCamera;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.info.CameraInfoCapabilities;
import com.fenvotor.android.model.user.User;
import com.fenvotor.android.utilities.CCLog;
import com.fenvotor.android.utilities.CCUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

/**
 * Holds no copy of the scanner data: each accessor goes through scannerResult, so that field must
 * be non-null before any method other than the constructor is called.
 */
public abstract class UpgradeCenterItem
{
    /**
     * Private key for the SDK session cookie in the scanner result; within this class it is read
     * and written only by getSdkCookie and setSdkCookie.
     */
    private static String UPGRADE_CENTER_SDK_COOKIE = "COOKIE";
    /**
     * Key for the SDK-started flag, stored as the string "true" or "false" rather than a Boolean;
     * isSDKStarted and setSDKStarted agree on that form.
     */
    public static String UPGRADE_CENTER_SDK_STARTED = "SDK_STARTED";
    /**
     * SDK version value that cameraInfoText replaces with the localized not-installed label
     * instead of showing it raw.
     */
    public static String NO_SDK = "0";

    /**
     * Private key for a Boolean set by setPassword, which lets addSubState tell a retried
     * incorrect password from one not yet retried.
     */
    private static String UC_SCANNER_PROP_ATTEMPTED_PASSWORD = "ATTEMPTED_PASSWORD";

    /**
     * A value, not a key: UC_SCANNER_PROP_POST_UPGRADE_TYPE must hold exactly this string for the
     * constructor to attach the add-camera post-upgrade step.
     */
    public static String UC_SCANNER_PROP_POST_UPGRADE_TYPE_BULK_ADD = "UC_SCANNER_PROP_POST_UPGRADE_TYPE_BULK_ADD";
    public static String UC_SCANNER_PROP_POST_UPGRADE_TYPE = "UC_SCANNER_PROP_POST_UPGRADE_TYPE";
    /**
     * Keys into the scanner result's property map. cameraInfoTitle, cameraInfoText and
     * addCameraRequestData read several of them back, so changing a key's string changes which
     * stored property is found.
     */
    public static String UC_SCANNER_PROP_IP_ADDRESS = "ADDRESS";
    public static String UC_SCANNER_PROP_PORT = "PORT";
    public static String UC_SCANNER_PROP_USER_NAME = "USER_NAME";
    public static String UC_SCANNER_PROP_PASSWORD = "PASSWORD";
    public static String UC_SCANNER_PROP_MAC = "MAC";
    public static String UC_SCANNER_PROP_FIRMWARE_XML_VERSION = "FIRMWARE_XML_VERSION";
    public static String UC_SCANNER_PROP_SDK_XML_VERSION = "SDK_XML_VERSION";
    public static String UC_SCANNER_PROP_MANUFACTURER = "MANUFACTURER";
    public static String UC_SCANNER_PROP_SERIAL_NUMBER = "SERIAL_NUMBER";
    /**
     * Installed versions live under these two short keys, separate from the *_XML_VERSION keys
     * that firmwareRequiresUpdate and sdkRequiresUpdate compare against.
     */
    public static String UC_SCANNER_PROP_SDK_CAMERA_VERSION = "SDK";
    public static String UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION = "FIRMWARE";
    public static String UC_SCANNER_PROP_FIRMWARE_FILE_URL = "FIRMWARE_FILE_URL";
    /**
     * requiresDownload builds a File from this stored path to decide whether the firmware file is
     * already on disk.
     */
    public static String UC_SCANNER_PROP_FIRMWARE_FILE_PATH = "FIRMWARE_FILE_PATH";
    public static String UC_SCANNER_PROP_FIRMWARE_FILE_NAME = "FIRMWARE_FILE_NAME";
    public static String UC_SCANNER_PROP_SDK_FILE_URL = "SDK_FILE_URL";
    /**
     * Same role as the firmware path key, for the SDK file checked in requiresDownload.
     */
    public static String UC_SCANNER_PROP_SDK_FILE_PATH = "SDK_FILE_PATH";
    public static String UC_SCANNER_PROP_SDK_FILE_NAME = "SDK_FILE_NAME";

    public static String UC_SCANNER_PROP_MODEL = "MODEL";
    public static String UC_SCANNER_PROP_CAMERA_NAME = "CAMERA_NAME";
    public static String UC_SCANNER_PROP_CAMERA_TOKEN = "CAMERA_TOKEN";
    public static String UC_SCANNER_PROP_CAMERA_TYPE = "CAMERA_TYPE";
    public static String UC_SCANNER_PROP_ID = "ID";
    /**
     * hasDefaultPassword compares the stored password against the value held under this key.
     */
    public static String UC_SCANNER_PROP_DEFAULT_PASSWORD = "DEFAULT_PASSWORD";
    public static String UC_SCANNER_PROP_DEFAULT_USER_NAME = "DEFAULT_USER_NAME";
    public static String UC_SCANNER_PROP_CAMERA_SNAPSHOT_URL = "CAMERA_SNAPSHOT_URL";
    /**
     * Holds one comma-separated string that cameraLabels splits into a list.
     */
    public static String UC_SCANNER_PROP_CAMERA_LABELS = "CAMERA_LABELS";
    /**
     * Quality string that snapshotQualityString returns for thumbnail and max-resolution requests,
     * and so becomes part of the snapshot cache key.
     */
    public static String UC_SCANNER_PROP_CAMERA_QUALITY = "CAMERA_QUALITY";
    /**
     * Expected to hold a Boolean when present; supportsMD reads a missing value as false.
     */
    public static String UC_SCANNER_PROP_SUPPORTS_MD = "SUPPORTS_MD";

    /**
     * Items start selected; only setSelected changes the flag.
     */
    private boolean isSelected = true;
    /**
     * Kept on the item, not in the scanner result. setUpgrading changes it and runs the begin or
     * end hook only when the value actually flips.
     */
    private boolean upgrading = false;

    /**
     * Set only by the constructor, and only for forced items whose post-upgrade type is the
     * bulk-add value. The postUpgrade* delegates call it without a null check.
     */
    public UpgradeCenterItemPostUpgrade postUpgrade = null;
    public Date waitStartDate = null;

    /**
     * Shared state object: its property map and its state field drive nearly every method below.
     */
    public UpgradeCenterScanner.UpgradeCenterScannerResult scannerResult;
    /**
     * Progress shown in the download, upload and install texts. updatePercent keeps it within
     * 0..100, but the field is public and can be written directly.
     */
    public int percent;
    
    /**
     * Only a forced item looks for a post-upgrade step. With force false, or with any post-upgrade
     * type other than the bulk-add value, postUpgrade stays null. The post-upgrade object receives
     * this item while the base constructor is still running, so subclass fields are not yet
     * initialized at that point.
     */
    public UpgradeCenterItem(UpgradeCenterScanner.UpgradeCenterScannerResult result, boolean force)
    {
        this.scannerResult = result;
        
        if (force)
        {
            String postUpgradeType = (String)result.scannerPropertyValueForKey(UC_SCANNER_PROP_POST_UPGRADE_TYPE, false);
            
            // The null check comes first, so an item without the property skips the equals call;
            // the comparison is exact and case-sensitive.
            if (postUpgradeType != null && postUpgradeType.equals(UC_SCANNER_PROP_POST_UPGRADE_TYPE_BULK_ADD))
                this.postUpgrade = new UpgradeCenterItemPostUpgrade_AddCamera(this);
        }
    }

    /**
     * Subclass hooks that pull the firmware version, SDK version and serial number out of the raw
     * device XML text.
     */
    public abstract String firmwareVersion(String deviceXMLData);
    public abstract String sdkVersion(String deviceXMLData);
    public abstract String serialNumber(String deviceXMLData);
    
    /**
     * Per-device answers about the form the upload takes, left to each subclass.
     */
    public abstract boolean isUploadMultipart();
    public abstract boolean isUploadStreamed();
    
    /**
     * Hook given the outgoing request object and the item state it is being built for.
     */
    public abstract void onConfigureRequestForTask(HttpRequestBase requestBase, UpgradeCenterItemState state);
    
    /**
     * Per task type, the subclass says whether a check is needed before starting and before
     * installing.
     */
    public abstract boolean startCheckRequired(UpgradeCenterOperation_Task_Type type);
    public abstract boolean installCheckRequired(UpgradeCenterOperation_Task_Type type);
    
    public abstract boolean parseByteStreamForType(UpgradeCenterOperation_Task_Type type);
    
    /**
     * Empty by default, so a subclass that has no use for the received data need not override it.
     */
    public void onUploadDataRecieved(UpgradeCenterOperation_Task_Type type, List<String> dataPack) { }
    /**
     * Turns the finished upload's response and body text into a ResponseCode. getFailedState takes
     * a ResponseCode when mapping a failed step.
     */
    public abstract ResponseCode onUploadComplete(UpgradeCenterOperation_Task_Type type, Response response, String responseData);
    
    /**
     * Subclasses judge the SDK start and stop steps from the camera's response text.
     */
    public abstract boolean sdkStarted(String responseData);
    public abstract boolean sdkStartSuccess(String responseData);
    public abstract boolean sdkStopSuccess(String responseData);
    
    /**
     * Per-type flags that tell the upgrade flow which optional steps apply to this device:
     * starting, SDK start/stop around upload, pre-start setup, reboot and waiting for reboot.
     */
    public abstract boolean needsStartForType(UpgradeCenterOperation_Task_Type type);
    public abstract boolean needsToStartSDKForUpload();
    public abstract boolean needsToStopSDKForUpload();
    
    public abstract boolean needsPreStartSetupForType(UpgradeCenterOperation_Task_Type type);
    
    public abstract boolean needsRebootForType(UpgradeCenterOperation_Task_Type type);
    public abstract boolean needsToWaitForReboot(UpgradeCenterOperation_Task_Type type);
    
    /**
     * Called with the response text of the reboot-wait and install steps together with the task
     * type they belong to.
     */
    public abstract boolean onFirmwareRebootWaitSuccess(String responseData, UpgradeCenterOperation_Task_Type type);
    public abstract boolean onInstallSuccess(String responseData, UpgradeCenterOperation_Task_Type type);
    
    public abstract boolean shouldCheckTypeOnScan(UpgradeCenterOperation_Task_Type type);

    /**
     * Returns null for every input in this class; subclasses that can check a password override
     * it.
     */
    public String verifyCameraPassword(String rawPassword)
    {
        return null;
    }

    public abstract CameraInfoCapabilities extractCapabilitiesFromData(String deviceXMLData);

    /**
     * Which of the two upgrade tracks a task concerns. NONE falls through requiresDownload to
     * false.
     */
    public enum UpgradeCenterOperation_Task_Type
    {
        NONE,
        FIRMWARE,
        SDK
    }

    /**
     * Settings tasks. settingsDescription has a label for every constant except the Get_None one.
     */
    public enum UpgradeCenterItemSettingsTask_Type
    {
        UpgradeCenterOperation_Task_Item_Get_None,
        UpgradeCenterOperation_Task_Item_Get_Capabilities,
        UpgradeCenterOperation_Task_Item_Get_Flip_Settings,
        UpgradeCenterOperation_Task_Item_Get_WDR_Settings,
        UpgradeCenterOperation_Task_Item_Set_Mirror_Settings,
        UpgradeCenterOperation_Task_Item_Set_Flip_Settings,
        UpgradeCenterOperation_Task_Item_Set_WDR_Settings,
        UpgradeCenterOperation_Task_Item_Set_SimpleFocus_Settings,
        UpgradeCenterOperation_Task_Item_Set_Password_Settings,
        UpgradeCenterOperation_Task_Item_Get_Timezone_Settings,
        UpgradeCenterOperation_Task_Item_Set_Timezone_Settings,
        UpgradeCenterOperation_Task_Item_Set_MD_Settings,
    }
    
    /**
     * Lets a subclass report whether it offers the settings tasks below at all.
     */
    public abstract boolean hasSettings();
    
    public abstract Object extractCapabilitiesValueForType(UpgradeCenterItemSettingsTask_Type type, String deviceXMLData);

    /**
     * Maps a settings task to its localized label. The Get_None constant has no case and falls
     * through to null, so a caller that shows the result must handle null.
     */
    public String settingsDescription(Context context, UpgradeCenterItemSettingsTask_Type type)
    {
        // Each case reads the string resource named after the constant with a _String suffix.
        switch (type)
        {
            case UpgradeCenterOperation_Task_Item_Get_Capabilities:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Get_Capabilities_String);

            case UpgradeCenterOperation_Task_Item_Get_Flip_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Get_Flip_Settings_String);

            case UpgradeCenterOperation_Task_Item_Get_WDR_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Get_WDR_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_Mirror_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_Mirror_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_Flip_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_Flip_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_WDR_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_WDR_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_SimpleFocus_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_SimpleFocus_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_Password_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_Password_Settings_String);

            case UpgradeCenterOperation_Task_Item_Get_Timezone_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Get_Timezone_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_Timezone_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_Timezone_Settings_String);

            case UpgradeCenterOperation_Task_Item_Set_MD_Settings:
                return context.getResources().getString(R.string.UpgradeCenterOperation_Task_Item_Set_MD_Settings_String);
        }

        return null;
    }

    // Settings Commands
    public String obtainCommandForSettingType(UpgradeCenterItemSettingsTask_Type type, Object requestValue)
    {
        return null;
    }
    /**
     * GET for every setting unless a subclass overrides it.
     */
    public String obtainHTTPMethodForSettingType(UpgradeCenterItemSettingsTask_Type type)
    {
        return "GET";
    }

    // Settings values
    public static class UpgradeCenterItem_MDConfig {
        public long height_1;
        public long width_1;
        public long height_2;
        public long width_2;
    }

    /**
     * Timezone value plus a daylight-saving flag, as a simple holder.
     */
    public static class UpgradeCenterItem_TimezoneConfig {
        public String value;
        public boolean enableDaylightSavings;
    }

    /**
     * Result type of addSubState; the order of the checks there decides which value wins when
     * several conditions hold at once.
     */
    public enum UpgradeAddSubState
    {
        UpgradeAddSubState_NONE,
        UpgradeAddSubState_DEFAULT_PASSWORD,
        UpgradeAddSubState_INCORRECT_PASSWORD_NOT_TRIED,
        UpgradeAddSubState_INCORRECT_PASSWORD_TRIED,
        UpgradeAddSubState_ADDABLE_BUT_NEEDS_FIRMWARE_UPGRADE,
        UpgradeAddSubState_ADDABLE_BUT_NEEDS_SDK_UPGRADE,
        UpgradeAddSubState_ADDABLE,
        UpgradeAddSubState_UPGRADING,
        UpgradeAddSubState_POST_UPGRADE,
        UpgradeAddSubState_ERROR,
    }
    
    /**
     * Chooses the concrete item from the camera type property. Only "CAMC_SDK" is recognised, the
     * one value supportedCameraTypeList can add. Any other or missing type gives null, so callers
     * must check the result. Example: type "CAMC_SDK" with force true yields an item that may
     * carry a bulk-add post-upgrade step, depending on the post-upgrade type property.
     */
    public static UpgradeCenterItem createFromScannerResult(UpgradeCenterScanner.UpgradeCenterScannerResult result, boolean force)
    {
        String cameraType = (String)result.scannerPropertyValueForKey(UC_SCANNER_PROP_CAMERA_TYPE);

        if (cameraType != null && cameraType.equals("CAMC_SDK"))
            return new UpgradeCenterItem_Hanwha(result, force);
        else
            return null;
    }

    /**
     * Needs a snapshot URL and a suitable state. Example: URL set with state
     * UPLOAD_FIRMWARE_REQUIRES_UPGRADE gives true. URL set with state UPGRADE_FAILURE_PRE_REQUEST
     * gives false: that state puts the page type at ERROR, so hasDefaultPassword is false, and
     * none of the other checks match.
     */
    public boolean canDoSnapshots()
    {
        if (imageURL() == null)
            return false;

        // hasDefaultPassword already returns false on the error page, so an error state cannot
        // pass through that branch.
        boolean canUse = hasDefaultPassword() || requiresFirmwareUpdate() || requiresSDKUpdate() || isUpToDate();

        return canUse || isPostUpgrade();
    }

    /**
     * Builds the camera type strings the scanner should look for. A null at any step of the chain
     * (model, current user, add-camera control model, type list) ends early with an empty list.
     * "CAMC_SDK" is added once per matching entry in the type list, so two matching entries add it
     * twice.
     */
    public static ArrayList<String> supportedCameraTypeList()
    {
        ArrayList<String> result = new ArrayList<>();
        
        Model model = Model.getInstance();
        
        if (model == null)
            return result;
        
        User currentUser = Model.getInstance().getUserModel().getUser();
        
        if (currentUser == null)
            return result;
        
        ModifyCameraControlModel controlModel = model.getAddCameraControlModel();
        
        if (controlModel == null)
            return result;
        
        List<CameraType> cameraTypeList = controlModel.getCameraTypeList();
        
        if (cameraTypeList == null)
            return result;
        
        for (CameraType cameraType : cameraTypeList)
        {
            // The type name must match exactly, and the user must meet both capability checks with
            // the value "1"; failing either leaves the list unchanged for that entry.
            if (cameraType.getName().equals("HANWHATECHWIN") && currentUser.isCapabilityMet("camc_supported", "1") && currentUser.isCapabilityMet("bulk_add_supported", "1"))
                result.add("CAMC_SDK");
        }
        
        return result;
    }

    /**
     * Runs the checks in a fixed priority order, and the first match wins. Example: a camera in
     * UPLOAD_FIRMWARE_REQUIRES_UPGRADE whose password equals the default yields DEFAULT_PASSWORD,
     * not ADDABLE_BUT_NEEDS_FIRMWARE_UPGRADE. The upgrading flag is tested after the state checks,
     * so an upgrading item still in UP_TO_DATE reports ADDABLE. A failure state other than
     * password-incorrect, with the flag off, ends at ERROR.
     */
    public UpgradeAddSubState addSubState()
    {
        if (this.hasDefaultPassword())
            return UpgradeAddSubState.UpgradeAddSubState_DEFAULT_PASSWORD;

        // An incorrect password splits on whether setPassword has been called, since setPassword
        // records the attempt in the scanner result.
        if (this.hasIncorrectPassword())
            return hasTriedPassword() ? UpgradeAddSubState.UpgradeAddSubState_INCORRECT_PASSWORD_TRIED : UpgradeAddSubState.UpgradeAddSubState_INCORRECT_PASSWORD_NOT_TRIED;

        if (this.requiresFirmwareUpdate())
            return UpgradeAddSubState.UpgradeAddSubState_ADDABLE_BUT_NEEDS_FIRMWARE_UPGRADE;

        if (this.requiresSDKUpdate())
            return UpgradeAddSubState.UpgradeAddSubState_ADDABLE_BUT_NEEDS_SDK_UPGRADE;

        if (this.isUpToDate())
            return UpgradeAddSubState.UpgradeAddSubState_ADDABLE;

        if (this.isUpgrading())
            return UpgradeAddSubState.UpgradeAddSubState_UPGRADING;

        if (this.isPostUpgrade())
            return UpgradeAddSubState.UpgradeAddSubState_POST_UPGRADE;

        return UpgradeAddSubState.UpgradeAddSubState_ERROR;
    }
    
    /**
     * True only in the post-upgrade process state; it does not consult the postUpgrade object.
     */
    private boolean isPostUpgrade()
    {
        return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_POST_UPGRADE_PROCESS;
    }
    
    /**
     * The cookie is stored in the shared scanner result, so it lasts as long as that result does.
     * The method is final, so subclasses keep this storage.
     */
    public final String getSdkCookie ()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UPGRADE_CENTER_SDK_COOKIE);
    }
    
    public final void setSdkCookie(String cookie)
    {
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UPGRADE_CENTER_SDK_COOKIE, cookie);
    }
    
    /**
     * Any stored value other than exactly "true", including a missing one, reads as false.
     */
    public boolean isSDKStarted ()
    {
        String YorN = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UPGRADE_CENTER_SDK_STARTED);
        
        if (YorN != null)
            return YorN.equals("true");
        else
            return false;
    }

    /**
     * A present value is cast to boolean, so it must have been stored as a Boolean; absence reads
     * as false.
     */
    public boolean supportsMD()
    {
        Object result = this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SUPPORTS_MD, false);
        return result != null ? (boolean)result : false;
    }
    
    /**
     * Writes the string form that isSDKStarted compares against.
     */
    public void setSDKStarted (boolean YorN)
    {
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UPGRADE_CENTER_SDK_STARTED, YorN ? "true" : "false");
    }
    
    // Post upgrade
    public boolean postUpgradeBusy()
    {
        return this.postUpgrade.busy();
    }

    public String postUpgradeText()
    {
        return this.postUpgrade.text();
    }

    public String postUpgradeButtonText()
    {
        return this.postUpgrade.buttonText();
    }
    
    public void postUpgradeButtonPressed()
    {
        this.postUpgrade.buttonPressed();
    }
    
    /**
     * A missing flag means no password has been tried yet; a present value must be a Boolean for
     * the cast.
     */
    private boolean hasTriedPassword()
    {
        Object result = this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ATTEMPTED_PASSWORD, false);
       
        return result != null ? (boolean)result : false;
    }
    
    /**
     * Only ever sets true; nothing in this class clears the flag.
     */
    private void setHasTriedPassword()
    {
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ATTEMPTED_PASSWORD, true);
    }
    
    /**
     * Only THUMBNAIL and MAX_RESOLUTION use the stored camera quality. Any other quality returns
     * null, and that null goes into the cache key built by cachedImageKeyForQuality.
     */
    public String snapshotQualityString(CameraSnapshotManager.SnapShotQuality quality)
    {
        String high = null;

        switch (quality)
        {
            case THUMBNAIL:
            case MAX_RESOLUTION:
                high = currentQuality();
                break;
            default:
                break;
        }
        
        return high;
    }
    
    private String currentQuality()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UC_SCANNER_PROP_CAMERA_QUALITY, false);
    }

    /**
     * Gives a synchronous result over the Target-based lookup. It returns whatever bitmap
     * onBitmapLoaded stored before cachedImage returned, and null if loading failed or the
     * callback has not run by then. The holder object is needed because an anonymous class may
     * only capture effectively final locals, so the bitmap is written to a field of a final
     * object.
     */
    public Bitmap cachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality)
    {
        final cachedImageForQualityResult result = new cachedImageForQualityResult();
        
        cachedImageForQuality(quality, new Target()
        {
            // Called before the request is submitted.
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable)
            {

            }

            // Called when the image was loaded.
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source)
            {
                result.bitmap = bitmap;
            }

            // Called when the image could not be loaded.
            @Override
            public void onBitmapFailed(Drawable errorDrawable)
            {

            }
        });
        
        // Read as soon as the lookup call returns; there is no waiting for a later callback.
        return result.bitmap;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its enclosing item.
     */
    public class cachedImageForQualityResult
    {
        public Bitmap bitmap;
    }

    // Background Tasks
    private void beginBackgroundUpdateTask()
    {

    }

    private void endBackgroundUpdateTask()
    {

    }

    /**
     * States of an item through scanning and upgrade, listed along the firmware path, then the SDK
     * path, then the final and failure states. isPageSupported, getFailedState, stringDescription
     * and isProgressState each test these constants, so a new state needs to be placed in each of
     * them.
     */
    public enum UpgradeCenterItemState
    {
        UpgradeCenterItemState_NOT_DETERMINED,
        UpgradeCenterItemState_OBTAIN_XML_DATA,
        UpgradeCenterItemState_OBTAIN_IP_ADDRESS,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS,
        UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY,
        UpgradeCenterItemState_UPLOAD_SDK_CHECK,
        UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE,
        UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK,
        UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW,
        UpgradeCenterItemState_UPLOAD_SDK_INSTALL,
        UpgradeCenterItemState_UPLOAD_SDK_VERIFY,
        UpgradeCenterItemState_UPGRADE_UP_TO_DATE,
        UpgradeCenterItemState_UPGRADE_POST_UPGRADE_PROCESS,
        UpgradeCenterItemState_UPGRADE_FAILURE_PRE_REQUEST,
        UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT,
        UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_CONNECTION_TIMED_OUT,
        UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE,
        UpgradeCenterItemState_UPGRADE_FAILURE_SDK_UPGRADE,
        UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK
    }
    
    /**
     * Maps the current state to the failure state to record when a step fails. Example:
     * AUTH_FAILURE during UPLOAD_FIRMWARE_CHECK gives the password-incorrect state; any other code
     * there, null included, gives the timed-out state. NOT_DETERMINED, UP_TO_DATE,
     * POST_UPGRADE_PROCESS and every failure state except START_SDK fall through to
     * NOT_DETERMINED.
     */
    public UpgradeCenterItemState getFailedState(ResponseCode responseCode)
    {
        UpgradeCenterItemState failedState = UpgradeCenterItemState.UpgradeCenterItemState_NOT_DETERMINED;
        
        switch (this.scannerResult.state)
        {
            case UpgradeCenterItemState_OBTAIN_XML_DATA:
            case UpgradeCenterItemState_OBTAIN_IP_ADDRESS:
                failedState = UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_PRE_REQUEST;
                break;

            case UpgradeCenterItemState_UPGRADE_UP_TO_DATE:
                break;

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK:
                failedState = responseCode == ResponseCode.AUTH_FAILURE ? UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT : UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_CONNECTION_TIMED_OUT;
                break;
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY:
                failedState = UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE;
                break;
            case UpgradeCenterItemState_UPLOAD_SDK_CHECK:
            case UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE:
            case UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW:
            case UpgradeCenterItemState_UPLOAD_SDK_INSTALL:
            case UpgradeCenterItemState_UPLOAD_SDK_VERIFY:
            // START_SDK is already a failure state, yet it is folded into the general SDK failure
            // along with the SDK steps.
            case UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK:
                failedState = UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_SDK_UPGRADE;
                break;
        }
        
        return failedState;
    }
    
    /**
     * Zero seconds for every state unless a subclass overrides it.
     */
    public int delayForStateInSeconds(UpgradeCenterItemState itemState)
    {
        return 0;
    }
    
    // Displayable text
    public enum UpgradeCenterPageType
    {
        UpgradeCenterPageType_NONE,
        UpgradeCenterPageType_UPGRADABLE,
        UpgradeCenterPageType_UP_TO_DATE,
        UpgradeCenterPageType_ERROR;
    
        public String getTitle()
        {
            switch (this)
            {
                case UpgradeCenterPageType_UPGRADABLE:
                    return Model.getInstance().getContext().getString(R.string.APP_UPGRADE_CENTER_HEADER_ICON_UPGRADABLE);
    
                case UpgradeCenterPageType_UP_TO_DATE:
                    return Model.getInstance().getContext().getString(R.string.APP_UPGRADE_CENTER_HEADER_ICON_UP_TO_DATE);
    
                case UpgradeCenterPageType_ERROR:
                    return Model.getInstance().getContext().getString(R.string.APP_UPGRADE_CENTER_HEADER_ICON_ERROR);
    
                default:
                    return "";
            }
        }
    
    }
    
    /**
     * Looks the label up through AppHelpers' resources instead of a Context passed in, so it needs
     * no caller context.
     */
    private String titleForSDK ()
    {
        return AppHelpers.getResources().getString(R.string.UpgradeCenter_CameraPage_SDK_TITLE);
    }
    
    /**
     * Builds the label column to match cameraInfoText: a label is added only where the same
     * property has a value, in the same order. Labels come from scannerPropertyKey, except the SDK
     * one, which comes from a string resource. Example: with only IP address and MAC set, both
     * columns have two lines, IP first.
     */
    public String cameraInfoTitle()
    {
        String result = "";
        
        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS, false) != null)
            result = addLine(result, this.scannerResult.scannerPropertyKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS));
        
        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PORT, false) != null)
            result = addLine(result, this.scannerResult.scannerPropertyKey(UpgradeCenterItem.UC_SCANNER_PROP_PORT));
        
        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MAC, false) != null)
            result = addLine(result, this.scannerResult.scannerPropertyKey(UpgradeCenterItem.UC_SCANNER_PROP_MAC));
        
        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL, false) != null)
            result = addLine(result, this.scannerResult.scannerPropertyKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL));

        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION, false) != null)
            result = addLine(result, this.scannerResult.scannerPropertyKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION));

        if (this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_CAMERA_VERSION, false) != null)
            result = addLine(result, titleForSDK());
        
        return result;
    }
    
    /**
     * Same order and presence rules as cameraInfoTitle, because addLine drops null values, so a
     * missing property leaves no blank line. Each value is cast to String, so it must be stored as
     * one.
     */
    public String cameraInfoText()
    {
        String result = "";
        
        result = addLine(result, (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS, false));
        result = addLine(result, (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PORT, false));
        result = addLine(result, (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MAC, false));
        result = addLine(result, (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL, false));
        result = addLine(result, (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION, false));
        
        String SDKVersion = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_CAMERA_VERSION, false);
        
        // The NO_SDK value is swapped for the localized not-installed text; a null SDK value stays
        // null and is skipped by addLine.
        if (SDKVersion != null && SDKVersion.equals(NO_SDK))
            SDKVersion = Model.getInstance().getContext().getString(R.string.UpgradeCenter_CameraPage_SDK_NOT_INSTALLED);
        
        result = addLine(result, SDKVersion);
        
        return result;
    }
    
    /**
     * Inserts a newline only when string is already non-empty, so the first entry gets no leading
     * break, then appends through AppHelpers.concat. A null addString returns string unchanged.
     * string itself must be non-null because length() is called on it.
     */
    private String addLine (String string, String addString)
    {
        if (addString != null)
        {
            if (string.length() > 0)
                string = string.concat("\n");
            
            string = AppHelpers.concat(string, addString);
        }
        
        return string;
    }
    
    /**
     * True only when a default password is stored, it equals the current password, and the page
     * type is not ERROR. A null current password never equals. pageType reads only the scanner
     * state, so calling it here cannot loop back into addSubState.
     */
    public boolean hasDefaultPassword()
    {
        String defaultPassword = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_DEFAULT_PASSWORD, false);

        boolean isDefault = defaultPassword != null && defaultPassword.equals(this.password());

        if (isDefault && this.pageType() != UpgradeCenterPageType.UpgradeCenterPageType_ERROR)
            return true;

        return false;
    }

    /**
     * This and the next three predicates each test exact equality with one state and ignore the
     * upgrading flag.
     */
    public boolean hasIncorrectPassword()
    {
        return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT;
    }

    private boolean requiresFirmwareUpdate()
    {
        return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE;
    }

    private boolean requiresSDKUpdate()
    {
        return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE;
    }

    private boolean isUpToDate()
    {
        return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_UP_TO_DATE;
    }

    /**
     * Reads the flag on the item, not the scanner state, so it can be true while the state still
     * shows a non-upgrade value.
     */
    public boolean  isUpgrading()
    {
        return this.upgrading;
    }

    /**
     * Exactly the states whose stringDescription text is formatted with percent. SDK pre-start,
     * start, install and verify states are not included.
     */
    public boolean isProgressState()
    {
        return
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD   ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD     ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL    ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD       ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD  ||
        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD;
    }

    /**
     * Short-circuit && means postUpgradeBusy runs only in the post-upgrade state.
     */
    public boolean isBusy()
    {
        return isUpgrading() || (isPostUpgrade() && postUpgradeBusy());
    }

    /**
     * Returns the first page type that isPageSupported accepts. The three state sets are disjoint,
     * so at most one matches. States in none of them, such as the obtain, check, not-determined
     * and post-upgrade states, give NONE.
     */
    public UpgradeCenterPageType pageType()
    {
        if (isPageSupported(UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE))
            return UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE;

        if (isPageSupported(UpgradeCenterPageType.UpgradeCenterPageType_UP_TO_DATE))
            return UpgradeCenterPageType.UpgradeCenterPageType_UP_TO_DATE;

        if (isPageSupported(UpgradeCenterPageType.UpgradeCenterPageType_ERROR))
            return UpgradeCenterPageType.UpgradeCenterPageType_ERROR;

        return UpgradeCenterPageType.UpgradeCenterPageType_NONE;
    }

    /**
     * Example: UPLOAD_SDK_CHECK is in none of the three sets, so every case returns false for it.
     * UPLOAD_SDK_REQUIRES_UPGRADE is only in the upgradable set. A page type of NONE reaches the
     * default case and returns false.
     */
    public boolean isPageSupported(UpgradeCenterPageType pageType)
    {
        switch (pageType)
        {
            case UpgradeCenterPageType_UPGRADABLE:
                return
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE     ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD              ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD                ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL               ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL     ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY                ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE           ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD                   ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD           ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD            ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD                     ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP     ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK     ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW           ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_INSTALL                    ||
                this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_VERIFY;

            case UpgradeCenterPageType_UP_TO_DATE:
                return this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_UP_TO_DATE;

            case UpgradeCenterPageType_ERROR:
                return  this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_PRE_REQUEST                        ||
                        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT ||
                        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_CONNECTION_TIMED_OUT||
                        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE                     ||
                        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_SDK_UPGRADE                          ||
                        this.scannerResult.state == UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK;

            default:
                return false;
        }
    }

    /**
     * Percent-bearing texts are formatted with this.percent, and SDK texts with titleForSDK as the
     * first argument. Some cases pass arguments to getString(id, args) and others to
     * String.format; both format the resource. POST_UPGRADE_PROCESS has no case and returns null.
     */
    public String stringDescription(Context context)
    {
        switch (this.scannerResult.state)
        {
             case UpgradeCenterItemState_NOT_DETERMINED:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_NotDetermined);

            case UpgradeCenterItemState_OBTAIN_XML_DATA:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_ObtainXMLData);

            case UpgradeCenterItemState_OBTAIN_IP_ADDRESS:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_ObtainIPAddress);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareCheck);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REQUIRES_UPGRADE:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareRequiresUpgrade);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_DOWNLOAD:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareDownload), this.percent);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareUpload), this.percent);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareRebootToInstall);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareRebootToInstall_Connection_Test);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareInstall), this.percent);

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_FirmwareVerify);

            case UpgradeCenterItemState_UPLOAD_SDK_CHECK:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKCheck, this.titleForSDK());

            case UpgradeCenterItemState_UPLOAD_SDK_REQUIRES_UPGRADE:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKRequiresUpdate, this.titleForSDK());

            case UpgradeCenterItemState_UPLOAD_SDK_DOWNLOAD:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKDownload), this.titleForSDK(), this.percent);

            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKUpload), this.titleForSDK(), this.percent);

            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW:
            case UpgradeCenterItemState_UPLOAD_SDK_INSTALL:
                return String.format(context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKInstall), this.titleForSDK());

            case UpgradeCenterItemState_UPLOAD_SDK_VERIFY:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_SDKVerify, this.titleForSDK());

            case UpgradeCenterItemState_UPGRADE_UP_TO_DATE:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_UpToDate);

            case UpgradeCenterItemState_UPGRADE_FAILURE_PRE_REQUEST:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_Failure_PreRequest);

            case UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_Failure_PostRequest_Password_Incorrect);

            case UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_CONNECTION_TIMED_OUT:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_Failure_PostRequest_Connection_Timed_Out);

            case UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE:
            case UpgradeCenterItemState_UPGRADE_FAILURE_SDK_UPGRADE:
            case UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK:
                return context.getResources().getString(R.string.UpgradeCenter_Item_State_Failure_PostRequest);
        }

        return null;
    }

    /**
     * Keys come from string resources and values from the scanner result, so a missing property
     * goes in as a null value, which HashMap allows. Fish-eye position and record mode are fixed
     * values, not read from the camera. The serial number is sent under the camera-token key.
     */
    public HashMap<String, Object> addCameraRequestData()
    {
        HashMap<String, Object> result = new HashMap<>();
        
        Resources res = AppHelpers.getResources();
        
        result.put(res.getString(R.string.json_field_camera_type), this.cameraType());
        result.put(res.getString(R.string.json_field_camera_manufacturer), this.manufacturer());
        result.put(res.getString(R.string.json_field_camera_token), this.serialNumber());
        result.put(res.getString(R.string.json_field_camera_mac), this.cameraMac());
        result.put(res.getString(R.string.json_field_camera_model), this.model());
        result.put(res.getString(R.string.json_field_camera_username), this.username());
        result.put(res.getString(R.string.json_field_camera_password), this.password());
        result.put(res.getString(R.string.json_field_camera_name), this.name());
        result.put(res.getString(R.string.json_field_camera_capabilities_fish_eye_camera_position), res.getString(R.string.json_field_camera_capabilities_fish_eye_camera_position_ground));
        result.put(res.getString(R.string.json_field_record_mode), "CONTINUOUS");
        
        return result;
    }
    
    /**
     * These accessors are plain property reads; each cast assumes the value was stored as a String
     * and returns null when it is absent.
     */
    public String cameraMac()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MAC);
    }

    public String cameraToken()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_TOKEN);
    }

    private String  manufacturer()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MANUFACTURER);
    }

    private String serialNumber()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SERIAL_NUMBER);
    }

    public String cameraType()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_TYPE);
    }

    public String model()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_MODEL);
    }

    /**
     * canDoSnapshots requires this URL, and it is also part of the snapshot cache key.
     */
    public String imageURL()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_SNAPSHOT_URL, false);
    }

    /**
     * Used as the snapshot id when building the snapshot cache key.
     */
    public String upgradeId()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_ID);
    }

    /**
     * Example: "a,b" gives [a, b]. split keeps inner empty entries but drops trailing ones, so
     * "a,,b," gives [a, "", b], and an empty string gives a list with one empty entry. The list is
     * newly built and mutable.
     */
    public ArrayList<String> cameraLabels()
    {
        String labels = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_LABELS, false);
        
        if (labels == null)
            return new ArrayList<String>();
        
        String[] items = labels.split(",");
        
        return new ArrayList<String>(Arrays.asList(items));
    }

    public String username()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_USER_NAME);
    }

    /**
     * Compared with the default in hasDefaultPassword and sent in addCameraRequestData;
     * setPassword replaces it.
     */
    public String password()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PASSWORD, false);
    }

    public String name()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_CAMERA_NAME);
    }

    public String ip_address()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_IP_ADDRESS, false);
    }

    // Firmware
    public String firmware()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION);
    }

    public void setFirmware(String version)
    {
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_CAMERA_VERSION, version);
    }

    /**
     * Any difference from the stored XML firmware version counts as needing an update, whether
     * higher or lower. A null newVersion also returns true when an XML version is stored. With no
     * XML version stored the answer is false. Example: XML "2.0" with newVersion "1.9" gives true.
     */
    public boolean firmwareRequiresUpdate(String newVersion)
    {
        String xmlVersion = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_XML_VERSION);
        
        if (xmlVersion != null)
            return !xmlVersion.equals(newVersion);
        
        return false;
    }

    public String firmwareURL()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_URL);
    }

    public String firmwareFilePath()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_PATH);
    }

    public String firmwareFileName()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_FIRMWARE_FILE_NAME);
    }

    // SDK
    public String sdk()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_CAMERA_VERSION);
    }

    public void setSDK(String sdk) {
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_CAMERA_VERSION, sdk);
    }

    /**
     * Unlike the firmware check, this uses compareVersionNumbers: an update is needed only when it
     * returns 1 for (xmlVersion, newVersion), or when newVersion is null. Any other return value
     * gives false, as does a missing XML version.
     */
    public boolean sdkRequiresUpdate(String newVersion)
    {
        String xmlVersion = (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_XML_VERSION);
        
        if (xmlVersion != null)
            return newVersion == null || CCUtils.INSTANCE.compareVersionNumbers(xmlVersion, newVersion) == 1;
        
        return false;
    }

    public String sdkURL()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_URL);
    }

    public String sdkFilePath()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_PATH);
    }

    public String sdkFileName()
    {
        return (String)this.scannerResult.scannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_SDK_FILE_NAME);
    }

    // Other
    
    public String obtainHTTPMethodFor(UpgradeCenterItemState state)
    {
        return "GET";
    }
    
    /**
     * Only four states get a command here, and all four get the same local-IP lookup URL. Every
     * other state returns null unless a subclass overrides this method.
     */
    public String obtainCommandFor(UpgradeCenterItemState state)
    {
        String type;
        String token;
        String result;
        
        switch (state)
        {
            case UpgradeCenterItemState_OBTAIN_IP_ADDRESS:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS:
            case UpgradeCenterItemState_UPLOAD_SDK_CHECK:
            case UpgradeCenterItemState_UPLOAD_SDK_VERIFY:
                type = this.cameraType();
                token = this.cameraToken();
                // The format arguments are supplied in the order host name, camera type, camera
                // token; a null type or token is formatted as the text "null".
                result = String.format(Model.getInstance().getContext().getString(R.string.api_url_camera_local_ip), Model.getInstance().getContext().getString(R.string.api_url_host_name), type, token);
                return result;
        }

        return null;
    }
    
    /**
     * Downloads when the manager's DEBUG_DOWNLOAD is true for the type, or when the expected local
     * file does not exist. Because of ||, the file is not checked when the debug check is true.
     * NONE returns false.
     */
    public boolean requiresDownload(UpgradeCenterOperation_Task_Type type)
    {
        switch (type)
        {
            case FIRMWARE: // download unless the file is already present
                return UpgradeCenterManager.getInstance().DEBUG_DOWNLOAD(type) || !firmwareFileForUpgradeItem().exists();
            case SDK:
                return UpgradeCenterManager.getInstance().DEBUG_DOWNLOAD(type) || !sdkFileForUpgradeItem().exists();
        }
        
        return false;
    }
    
    /**
     * The firmware path property must be set before requiresDownload runs for FIRMWARE, since it
     * is passed straight to the File constructor.
     */
    private File firmwareFileForUpgradeItem()
    {
        return new File(this.firmwareFilePath());
    }

    private File sdkFileForUpgradeItem()
    {
        return new File(this.sdkFilePath());
    }

    /**
     * Every state requires authorization unless a subclass overrides this.
     */
    public boolean requiresAccessAuthorization(UpgradeCenterItemState state)
    {
        return true;
    }
    
    /**
     * Records the attempt before storing the password, so once the state is password-incorrect,
     * addSubState reports INCORRECT_PASSWORD_TRIED rather than NOT_TRIED. The flag is set even
     * when the same password is stored again.
     */
    public void setPassword(String password)
    {
        this.setHasTriedPassword();
        this.scannerResult.setScannerPropertyValueForKey(UpgradeCenterItem.UC_SCANNER_PROP_PASSWORD, password);
    }
    
    /**
     * Clamps the stored value into 0..100. Example: 140 becomes 100, and -5 becomes 0.
     */
    public void updatePercent(int percent)
    {
        this.percent = percent;
        
        this.percent = Math.max(0, this.percent);
        this.percent = Math.min(100, this.percent);
        
        CCLog.INSTANCE.LOG(CCLog.CCLogType.CC_LOG_TYPE_UPGRADE_CENTER, "updatePercent: %d", percent);
    }
    
    /**
     * Combines upgradeId, the quality string and the snapshot URL through CameraSnapshotManager,
     * so store, lookup and removal for one quality reach the same cache entry. Changing the stored
     * quality or URL property changes the key, and entries under the old key are no longer found.
     */
    public String cachedImageKeyForQuality(CameraSnapshotManager.SnapShotQuality quality)
    {
        return CameraSnapshotManager.getInstance().urlStringForSnapshotId(upgradeId(), snapshotQualityString(quality), imageURL());
    }
    
    /**
     * Invalidates only the entry for the given quality; entries for other qualities remain.
     */
    public void removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality)
    {
        String cachedImageKey = cachedImageKeyForQuality(quality);
        
        CCImageDownloadManager.getInstance().invalidate(cachedImageKey);
    }
    
    /**
     * Stores under the same key that cachedImageForQuality reads, so a later synchronous lookup
     * for that quality can find the bitmap.
     */
    public void storeImageToMemory(CameraSnapshotManager.SnapShotQuality quality, Bitmap bitmap)
    {
        String key = cachedImageKeyForQuality(quality);
        
        CCImageDownloadManager.getInstance().storeImageToMemory(bitmap, key);
    }
    
    /**
     * Requests the cached image under the quality's key with zero width and height, and delivers
     * the outcome to the given Target.
     */
    private void cachedImageForQuality(CameraSnapshotManager.SnapShotQuality quality, Target target)
    {
        String key = cachedImageKeyForQuality(quality);
        
        CCImageDownloadManager.getInstance().cachedImage(key, 0, 0, target);
    }
    
    public boolean isSelected()
    {
        return isSelected;
    }
    
    public void setSelected(boolean selected)
    {
        isSelected = selected;
    }
    
    /**
     * True only for the ADDABLE sub-state: up to date, with no default-password match and no
     * incorrect-password state.
     */
    public boolean isAddable()
    {
        return addSubState() == UpgradeAddSubState.UpgradeAddSubState_ADDABLE;
    }
    
    /**
     * Any state on the upgradable page counts, including in-progress ones, as long as the
     * upgrading flag is off.
     */
    public boolean isUpgradable()
    {
        return this.isPageSupported(UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE) && !this.isUpgrading();
    }
    
    /**
     * A call with the current value does nothing, so the begin or end hook runs once per
     * transition.
     */
    public void setUpgrading(boolean YorN)
    {
        if (upgrading != YorN)
        {
            if (YorN)
                beginBackgroundUpdateTask();
            else
                endBackgroundUpdateTask();
            
            upgrading = YorN;
        }
    }
}
