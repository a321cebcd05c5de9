/*
 * Adapts the generic upgrade-center item to one camera family. It builds per-state and per-setting
 * request commands from string-resource templates filled with the camera's address, picks the HTTP
 * method for each, and parses the device's JSON, key=value and XML replies into versions, status
 * flags, settings and capabilities. During an SDK upload the Set-Cookie header of the upload
 * response is stored and sent back on the install request, so the upload must finish before the
 * install. Firmware upload progress arrives as key=value lines, which are turned into percent
 * updates or into state changes and failures reported to UpgradeCenterManager.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.item;

import android.net.Uri;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.scanner.UpgradeCenterScanner;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.info.CameraInfoCapabilities;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.utilities.CCUtils;

import cz.msebera.android.httpclient.client.methods.HttpRequestBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import okhttp3.Response;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class UpgradeCenterItem_Hanwha extends UpgradeCenterItem
{
    private static String TAG = "UpgradeCenterItem_Hanwha";

    /**
     * These two names are both the parameter names in the flip XPath and the keys matched by the
     * flip-settings regex. They decide whether a value sets mirror (horizontal) or flip
     * (vertical).
     */
    private static final String CAPABILITY_FLIP_HORIZONTAL_VALUE = "HorizontalFlipEnable";
    private static final String CAPABILITY_FLIP_VERTICAL_VALUE = "VerticalFlipEnable";
    /**
     * "True" with a capital T is compared exactly against flip setting values and is what the set
     * command writes. The lowercase "true" is compared against the request and response attributes
     * in capability XML. Changing the case of either breaks its match.
     */
    private static final String CAPABILITY_FLIP_TRUE = "True";
    private static final String CAPABILITY_TRUE = "true";

    /**
     * These absolute XPath expressions are evaluated against the capabilities document. Each one
     * only matches that exact nesting and those attribute values, and the resolution and
     * WiseStream paths only look at channel 0.
     */
    private static final String CAPABILITY_FLIP_XPATH = "/capabilities/cgis/cgi[@name='image']/submenu[@name='flip']/action[@name='set']/parameter[@name='HorizontalFlipEnable' or @name='VerticalFlipEnable']";
    private static final String CAPABILITY_IMAGE_COMPENSATION_MODE_XPATH = "/capabilities/cgis/cgi[@name='image']/submenu[@name='camera']/action[@name='set']/parameter[@name='CompensationMode']/dataType/enum/entry";
    private static final String CAPABILITY_FOCUS_MODE_XPATH = "/capabilities/cgis/cgi[@name='image']/submenu[@name='focus']/action[@name='control']/parameter[@name='Mode']/dataType/enum/entry";
    private static final String CAPABILITY_MAX_RESOLUTION_XPATH = "/capabilities/attributes/group[@name='Media']/category[@name='Limit']/channel[@number='0']/attribute[@name='MaxResolution']";
    private static final String CAPABILITY_WISESTREAM_XPATH = "/capabilities/attributes/group[@name='Media']/category[@name='Support']/channel[@number='0']/attribute[@name='WiseStream']";

    public UpgradeCenterItem_Hanwha(UpgradeCenterScanner.UpgradeCenterScannerResult result, boolean flag) {
        super(result, flag);
    }

    /**
     * Returns the trimmed value of the first line shaped "key=value" whose part before the first
     * '=' trims to key. Lines with no '=' or with nothing after it are skipped. The value is cut
     * at key.length()+1, so '=' must directly follow the key: "Status=DownloadAck" gives
     * "DownloadAck". Null list, null key or no match returns null.
     */
    private String getValueForKey(List<String> data, String key)
    {
        if(data == null || key == null)
        {
            return null;
        }

        Iterator<String> iterator = data.iterator();
        while (iterator.hasNext())
        {
            String item = iterator.next();
            String[] split = item.split("=");
            if(split.length <= 1)
            {
                continue;
            }

            if(split[0].trim().equals(key) == true)
            {
                return item.substring(key.length() + 1).trim();
            }
        }

        return null;
    }

    /**
     * The values 33, 66 and 100 are the ceilings of the kernel, app and final progress bands used
     * by onUploadDataRecieved. "Alive" ticks stop climbing at these values until the next "OK" or
     * "End" status moves the percentage past them.
     */
    private boolean isCappedPercent(int percentage)
    {
        boolean isCappedPercent = percentage == 33 || percentage == 66;

        isCappedPercent |= percentage == 100;

        return isCappedPercent;
    }

    /**
     * The match is exact and case-sensitive, so "OK" passes while "ok" or "OK\n" does not.
     */
    private boolean statusCheck(String responseText)
    {
        return responseText.equals("OK");
    }

    /**
     * Applies an XML parser feature and ignores a ParserConfigurationException, so a parser that
     * does not know the feature still builds. Parsing then goes ahead without that setting.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value)
    {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // Feature not recognised by this parser implementation.
        }
    }

    // Abstracted/Filled out methods.

    @Override
    public int  delayForStateInSeconds(UpgradeCenterItemState state)
    {
        // Firmware verification waits 20 seconds and every other state waits 1 second.
        int delay = 1;
        switch (state) {
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY:
                delay = 20;
                break;
        }

        return delay;
    }

    @Override
    public String obtainCommandFor(UpgradeCenterItemState state)
    {
        // Each command is a string-resource template formatted with ip_address(). The SDK
        // templates also get the SDK file name without its extension, so "app.cap" becomes "app".
        // Any state not listed here falls through to the base class.
        String cmd = null;
        switch (state) {
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_CHECK:
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_VERIFY:
                // Firmware check and verify both read device info, and firmwareVersion and
                // serialNumber parse that JSON reply.
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_DEVICE_INFO),  ip_address());
                break;

            case UpgradeCenterItemState_UPLOAD_SDK_CHECK:
            case UpgradeCenterItemState_UPLOAD_SDK_VERIFY:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW_CHECK:
                // Both checks and the post-start check read SDK info, and sdkVersion and
                // sdkStarted parse that JSON reply.
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SDK_INFO),  ip_address());
                break;

            case UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD: {
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_UPLOAD_FIRMWARE), ip_address());
            }
            break;
            // Waiting for a firmware reboot polls the same device-info command.
            // onFirmwareRebootWaitSuccess accepts any reply, so the first answer ends the wait.
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_REBOOT_TO_INSTALL_WAIT_FOR_SUCCESS: {
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_DEVICE_INFO), ip_address());
            }
            break;
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD: {
                String sdkName = FilenameUtils.removeExtension(sdkFileName());
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_UPLOAD_SDK), ip_address(), sdkName);
            }
            break;
            // When an SDK is already installed (sdk() is non-null and not NO_SDK) the upgrade
            // template is used, otherwise the upload template. The install request carries the
            // cookie kept from the upload, as set in onConfigureRequestForTask.
            case UpgradeCenterItemState_UPLOAD_SDK_INSTALL: {
                String sdkName = FilenameUtils.removeExtension(sdkFileName());
                String sdkVersion = sdk();
                if(sdkVersion != null && !sdkVersion.equals(NO_SDK))
                {
                    cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_UPGRADE_SDK), ip_address(), sdkName);
                }
                else
                {
                    cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_UPLOAD_SDK), ip_address(), sdkName);
                }
            }
            break;
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_STOP_OLD:
            {
                String sdkName = FilenameUtils.removeExtension(sdkFileName());
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_STOP_SDK), ip_address(), sdkName);
            }
            break;
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_PRE_START_SETUP:
            {
                String sdkName = FilenameUtils.removeExtension(sdkFileName());
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_PRE_START_SDK), ip_address(), sdkName);
            }
            break;
            // Starting the old SDK, starting the new one and restarting after a failed upgrade all
            // send the same start command for the current SDK file name.
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_OLD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD_START_NEW:
            case UpgradeCenterItemState_UPGRADE_FAILURE_START_SDK: {
                String sdkName = FilenameUtils.removeExtension(sdkFileName());
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_START_SDK), ip_address(), sdkName);
            }
            break;
            default:
            {
                cmd = super.obtainCommandFor(state);
            }
            break;
        }
        return cmd;
    }

    @Override
    public String obtainHTTPMethodFor(UpgradeCenterItemState state)
    {
        // Only the two upload states use POST, and every other state keeps the base class's
        // method.
        String method = null;
        switch (state) {
            case UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD:
            case UpgradeCenterItemState_UPLOAD_SDK_UPLOAD:
                method = "POST";
                break;
            default:
                method = super.obtainHTTPMethodFor(state);
                break;
        }

        return method;
    }
    @Override
    public String obtainCommandForSettingType(UpgradeCenterItemSettingsTask_Type type, Object values)
    {
        // There is no default case, so any setting type not listed returns a null command.
        String cmd = null;
        switch (type) {
            case UpgradeCenterOperation_Task_Item_Get_Capabilities:
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_GET_CAPABILITIES),  ip_address());
                break;
            case UpgradeCenterOperation_Task_Item_Get_Flip_Settings:
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_GET_FLIP_SETTINGS),  ip_address());
                break;
            // Mirror and flip share one command. values must be a HashMap, and each key present
            // appends one parameter: MIRROR_ENABLED becomes HorizontalFlipEnable and FLIP_ENABLED
            // becomes VerticalFlipEnable. A missing key leaves that parameter out. For example,
            // {FLIP_ENABLED=true} gives "...&VerticalFlipEnable=True".
            case UpgradeCenterOperation_Task_Item_Set_Mirror_Settings:
            case UpgradeCenterOperation_Task_Item_Set_Flip_Settings:
                HashMap<String, Object> hanwhaWDRMap = (HashMap<String, Object>)values;
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_FLIP_SETTINGS),  ip_address());
                if(hanwhaWDRMap.containsKey("MIRROR_ENABLED")) {
                    Boolean mirrorEnabled = (Boolean)hanwhaWDRMap.get("MIRROR_ENABLED");
                    String mirrorBoolText = mirrorEnabled ? "True" : "False";
                    cmd += "&HorizontalFlipEnable=" + mirrorBoolText;
                }
                if(hanwhaWDRMap.containsKey("FLIP_ENABLED")) {
                    Boolean flipEnabled = (Boolean)hanwhaWDRMap.get("FLIP_ENABLED");
                    String flipBoolText = flipEnabled ? "True" : "False";
                    cmd += "&VerticalFlipEnable=" + flipBoolText;
                }
                break;
            case UpgradeCenterOperation_Task_Item_Get_WDR_Settings:
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_GET_WDR_SETTINGS),  ip_address());
                break;
            case UpgradeCenterOperation_Task_Item_Set_WDR_Settings: {
                // values must be a Boolean. true maps to the compensation mode "WDR" and false to
                // "Off", the same words extractCapabilitiesValueForType reads back.
                Boolean wdrEnabled = (Boolean)values;
                String wdrTextBool = wdrEnabled ? "WDR" : "Off";
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_WDR_SETTINGS),  ip_address(), wdrTextBool);
            }
            break;
            case UpgradeCenterOperation_Task_Item_Set_SimpleFocus_Settings:
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_SIMPLEFOCUS_SETTINGS),  ip_address());
                break;

            case UpgradeCenterOperation_Task_Item_Set_Password_Settings: {
                // The password is URI-encoded before it goes into the template, so characters such
                // as '&', '=' or '?' cannot break the query.
                String rootPass = (String)values;
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_PASSWORD_SETTINGS),  ip_address(), Uri.encode(rootPass));
            }
            break;
            case UpgradeCenterOperation_Task_Item_Get_Timezone_Settings: {
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_GET_TIMEZONE),  ip_address());
            }
            break;
            case UpgradeCenterOperation_Task_Item_Set_Timezone_Settings: {
                // values must be an UpgradeCenterItem_TimezoneConfig. The daylight-savings flag is
                // sent as "True" or "False" together with the config's value.
                UpgradeCenterItem_TimezoneConfig tzConfig = CCObjectUtil.uncheckedCast(values);
                String enabled = (tzConfig.enableDaylightSavings) ? "True" : "False";
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_TIMEZONE),  ip_address(), enabled, tzConfig.value);
            }
            break;
            case UpgradeCenterOperation_Task_Item_Set_MD_Settings:
            {
                // values must be an UpgradeCenterItem_MDConfig. Its fields are passed to the
                // template in the order width_1, width_2, height_1, height_2.
                UpgradeCenterItem_MDConfig mdConfig = CCObjectUtil.uncheckedCast(values);
                cmd = String.format(Model.getInstance().getContext().getString(R.string.HANWHA_SET_MD),  ip_address(), mdConfig.width_1, mdConfig.width_2, mdConfig.height_1, mdConfig.height_2);
            }
            break;
        }

        return cmd;
    }

    @Override
    public String obtainHTTPMethodForSettingType(UpgradeCenterItemSettingsTask_Type type)
    {
        // Every setting request is a GET, including the set operations. This is why their values
        // travel in the command string, as the flip parameters appended above do.
        return "GET";
    }

    @Override
    public String sdkVersion(String data) {
        // Reads the "Fenvotor.Version" key from the SDK-info JSON. Any failure, whether unparsable
        // data or a missing key, is caught and returns null.
        String data_result = null;
        try {
            JSONObject obj = CCUtils.INSTANCE.createJSONFromString(data);
            String obj_result = obj.getString("Fenvotor.Version");
            data_result = obj_result;
        }
        catch (Exception e) {
        }
        return data_result;
    }

    @Override
    public String firmwareVersion(String data) {
        // Reads "FirmwareVersion" from the device-info JSON and returns null on any exception.
        String data_result = null;
        try {
            JSONObject obj = CCUtils.INSTANCE.createJSONFromString(data);
            String obj_result = obj.getString("FirmwareVersion");
            data_result = obj_result;
        }
        catch (Exception e) {
        }
        return data_result;
    }

    @Override
    public String serialNumber(String data) {
        // Reads "SerialNumber" from the device-info JSON and returns null on any exception.
        String data_result = null;
        try {
            JSONObject obj = CCUtils.INSTANCE.createJSONFromString(data);
            String obj_result = obj.getString("SerialNumber");
            data_result = obj_result;
        }
        catch (Exception e) {
        }
        return data_result;
    }

    @Override
    public boolean sdkStarted(String data) {
        // Returns true only when "Fenvotor.Status" equals "Running" exactly. Parse failures, a
        // missing key and every other status give false.
        boolean result = false;
        try {
            JSONObject obj = CCUtils.INSTANCE.createJSONFromString(data);
            String obj_result = obj.getString("Fenvotor.Status");
            result = obj_result.equals("Running");
        }
        catch (Exception e) {

        }
        return result;
    }

    @Override
    public boolean sdkStartSuccess(String data) {
        return statusCheck(data);
    }

    @Override
    public boolean sdkStopSuccess(String data) {
        return statusCheck(data);
    }

    @Override
    public boolean onInstallSuccess(String data, UpgradeCenterOperation_Task_Type size) {
        // Returns false for every reply and type.
        return false;
    }

    @Override
    public boolean onFirmwareRebootWaitSuccess(String data, UpgradeCenterOperation_Task_Type type) {
        // Returns true for any reply, so a single answer from the camera counts as the reboot
        // having finished.
        return true;
    }

    @Override
    public void onConfigureRequestForTask(HttpRequestBase request, UpgradeCenterItemState state) {
        // Only the SDK install request gets the cookie. If the upload stored no cookie, the
        // request goes out without one.
        if(state == UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_INSTALL)
        {
            String sdkCookie = getSdkCookie();
            if(sdkCookie != null)
            {
                request.addHeader("Cookie", sdkCookie);
            }
        }
    }

    @Override
    public boolean installCheckRequired(UpgradeCenterOperation_Task_Type type) {
        // Only SDK tasks get an install check, a start check, a start step and a pre-start setup
        // step. Firmware tasks instead wait for a reboot, and no type requests an explicit reboot.
        return (type == UpgradeCenterOperation_Task_Type.SDK);
    }

    @Override
    public boolean startCheckRequired(UpgradeCenterOperation_Task_Type type) {
        boolean set = type == UpgradeCenterOperation_Task_Type.SDK;
        return set;
    }

    @Override
    public boolean needsStartForType(UpgradeCenterOperation_Task_Type type) {
        return (type == UpgradeCenterOperation_Task_Type.SDK);
    }

    @Override
    public boolean needsRebootForType(UpgradeCenterOperation_Task_Type type) {
        return false;
    }

    @Override
    public boolean needsPreStartSetupForType(UpgradeCenterOperation_Task_Type type) {
        return (type == UpgradeCenterOperation_Task_Type.SDK);
    }

    @Override
    public boolean needsToWaitForReboot(UpgradeCenterOperation_Task_Type type) {
        return (type == UpgradeCenterOperation_Task_Type.FIRMWARE);
    }

    @Override
    public boolean needsToStopSDKForUpload() {
        return false;
    }

    @Override
    public boolean needsToStartSDKForUpload() {
        // Returns true only when an SDK is installed (non-null and not NO_SDK) and isSDKStarted()
        // reports it is not running. A camera with no SDK never needs a start before upload.
        String version = sdk();
        boolean sdkExists = version != null && !version.equals(NO_SDK);
        boolean startRequired = sdkExists && isSDKStarted() == false;
        return startRequired;
    }

    @Override
    public ResponseCode onUploadComplete(UpgradeCenterOperation_Task_Type type, Response response, String bodyString) {
        // Any type other than SDK, including FIRMWARE, reports FAILURE here.
        ResponseCode code = ResponseCode.FAILURE;

        switch (type) {
            case SDK:
            {
                // Find the set cookie header
                String setCookie = response.header("Set-Cookie");
                // The raw Set-Cookie value is stored unchanged. Success depends only on
                // getSdkCookie() being non-null afterwards, so a response without that header
                // fails the SDK upload.
                setSdkCookie(setCookie);
                if(getSdkCookie() != null)
                {
                    code = ResponseCode.SUCCESS;
                }
            }
            break;
        }

        return code;
    }

    @Override
    public Object extractCapabilitiesValueForType(UpgradeCenterItemSettingsTask_Type type, String data)
    {
        Object result = null;
        switch (type) {
            case UpgradeCenterOperation_Task_Item_Get_Flip_Settings: {
                // The map is returned even when no line matches or reading fails, so the caller
                // gets an empty map rather than null for flip settings.
                HashMap<String, Object> flipMap = new HashMap<>();
                result = flipMap;
                try {
                    // There are four groups: 1 is the prefix, 2 is "name=", 3 is the name and 4 is
                    // the value. This means groupCount() is always 4 and group(groupCount()) is
                    // the raw value. For example, "Channel.0.HorizontalFlipEnable=True" gives
                    // MIRROR_ENABLED=true, while a value of "true" or "True " gives false because
                    // the match is exact.
                    Pattern pattern = Pattern.compile("(.*)((HorizontalFlipEnable|VerticalFlipEnable)=)(.*)$");
                    BufferedReader reader = new BufferedReader(new StringReader(data));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher matcher = pattern.matcher(line);
                        if (matcher.matches() && matcher.groupCount() > 3) {
                            String name = matcher.group(3);
                            if (CAPABILITY_FLIP_HORIZONTAL_VALUE.equals(name)) {
                                Boolean mirrorEnabled = CAPABILITY_FLIP_TRUE.equals(matcher.group(matcher.groupCount()));
                                flipMap.put("MIRROR_ENABLED", mirrorEnabled);
                            } else if (CAPABILITY_FLIP_VERTICAL_VALUE.equals(name)) {
                                Boolean flipEnabled = CAPABILITY_FLIP_TRUE.equals(matcher.group(matcher.groupCount()));
                                flipMap.put("FLIP_ENABLED", flipEnabled);
                            }
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    String msg = e.getMessage();
                    if(msg != null) {
                        CCAndroidLog.d(Model.getInstance().getContext(), TAG, msg);
                    }
                }
            }
            break;
            case UpgradeCenterOperation_Task_Item_Get_WDR_Settings: {
                try {
                    // Only the first line containing "CompensationMode=" is used. Its value is
                    // trimmed and upper-cased, so "wdr" and "WDR" give true and "BLC" gives false.
                    // If no line matches, the result stays null.
                    Pattern pattern = Pattern.compile("(.*)(CompensationMode=)(.*)$");
                    BufferedReader reader = new BufferedReader(new StringReader(data));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Matcher matcher = pattern.matcher(line);
                        if (matcher.matches()) {
                            result = "WDR".equals(matcher.group(matcher.groupCount()).trim().toUpperCase());
                            break;
                        }
                    }
                    reader.close();
                } catch (IOException e) {
                    String msg = e.getMessage();
                    if(msg != null) {
                        CCAndroidLog.d(Model.getInstance().getContext(), TAG, msg);
                    }
                }
            }
            break;
        }

        return result;
    }

    @Override
    public void onUploadDataRecieved(UpgradeCenterOperation_Task_Type type, List<String> data) {
        // Only firmware uploads report progress lines. The "Status" value either moves the
        // percentage, changes state or fails the item, and unknown statuses are ignored.
        if(type == UpgradeCenterOperation_Task_Type.FIRMWARE)
        {
            String status = getValueForKey(data, "Status");
            if(status != null)
            {
                // The percentage starts from the current percent, so an "Alive" tick increments
                // the last reported value.
                int percentage = percent;

                if(status.equals("DownloadAck"))
                {
                    // A DownloadAck line carries a progress such as "Progress=45%". The '%' is
                    // removed and the number becomes the new percentage, here 45.
                    String progress = getValueForKey(data, "Progress").trim();
                    progress = progress.replace("%", "");
                    percentage = Integer.parseInt(progress);
                }
                else if(status.equals("DownloadOK"))
                {
                    // When the download completes, the item moves to the firmware install state
                    // and no percent update is sent.
                    UpgradeCenterManager.getInstance().setStateForItem(this, UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_INSTALL);
                    return;
                }
                else if(status.equals("DownloadFail"))
                {
                    UpgradeCenterManager.getInstance().onFailure(this, ResponseCode.FAILURE);
                    return;
                }
                else if(status.equals("Alive"))
                {
                    // Each Alive tick adds one point until a band ceiling is reached. For example,
                    // 32 becomes 33, and the next tick at 33 returns without updating until an
                    // "OK" line moves progress on.
                    if(isCappedPercent(percentage))
                    {
                        return;
                    }
                    else
                    {
                        percentage += 1;
                    }
                }
                else if(status.equals("End"))
                {
                    percentage = 100;
                }
                else if(status.equals("OK"))
                {
                    // A finished module jumps progress to just past its band ceiling: Kernel sets
                    // 34 and App sets 67. Any other or missing module is ignored.
                    String module = getValueForKey(data, "FirmwareModule");
                    if(module == null)
                    {
                        return;
                    }
                    if(module.equals("Kernel"))
                    {
                        percentage = 34;
                    }
                    else if(module.equals("App"))
                    {
                        percentage = 67;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }

                updatePercent(percentage);
            }
        }
    }

    @Override
    public boolean requiresAccessAuthorization(UpgradeCenterItemState state) {
        // No state asks for access authorization for this camera type.
        return false;
    }

    @Override
    public String verifyCameraPassword(String password) {
        // Returns null when the password is acceptable, otherwise one localized error message. The
        // checks run in a fixed order and the first failure wins: length, allowed characters,
        // repeats, consecutive runs, then character classes.
        String err = null;
        // The length must be between 8 and 15 inclusive. Length is checked first, so a
        // 16-character password reports the length error even if it also has invalid characters.
        int lengthMin = 8;
        int lengthMax = 15;
        if (password.length() < lengthMin || password.length() > lengthMax) {
            err = String.format(androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.cc_field_character_min_max_length),
                    androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.login_password),
                    lengthMin, lengthMax);
        } else {
            // Only ASCII letters, digits and the listed symbols are allowed. Any space, '&', '<'
            // or non-ASCII character causes the invalid-characters error.
            String password_regex = "^[a-zA-Z0-9\\~\\`\\!\\@\\#\\$\\%\\^\\*\\(\\)\\_\\-\\+\\=\\|\\{\\}\\[\\]\\.\\?\\/]{1,}$";
            Pattern pattern = Pattern.compile(password_regex);
            Matcher matcher = pattern.matcher(password);
            if (!matcher.matches()) {
                err = androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.HANWHATECHWIN_password_error_invalid_characters);
            } else {

                // This pattern finds one character followed by three more copies of itself, so
                // four identical characters in a row such as "aaaa" are rejected, while "aaa" is
                // not.
                String repeatRegex = "(?:(.)\\1{3,})";
                pattern = Pattern.compile(repeatRegex);
                matcher = pattern.matcher(password);
                if (matcher.find()) {
                    err = androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.HANWHATECHWIN_password_error_repeated_characters);
                }
                else if (CCUtils.INSTANCE.doesStringContainConsecutiveCharacters(password, 3))
                {
                    err = androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.HANWHATECHWIN_password_error_consecutive_characters);
                }
                else
                {
                    // Counts how many of four classes appear at least once: lowercase, uppercase,
                    // digit and allowed symbol. Each class adds at most 1, so passReqs ranges from
                    // 0 to 4.
                    int passReqs = 0;
                    String alphaLowerRegex = "(.*)[a-z]{1,}(.*)";
                    pattern = Pattern.compile(alphaLowerRegex);
                    matcher = pattern.matcher(password);
                    if (matcher.matches()) {
                        passReqs++;
                    }
                    String alphaUpperRegex = "(.*)[A-Z]{1,}(.*)";
                    pattern = Pattern.compile(alphaUpperRegex);
                    matcher = pattern.matcher(password);
                    if (matcher.matches()) {
                        passReqs++;
                    }
                    String numericRegex = "(.*)[0-9]{1,}(.*)";
                    pattern = Pattern.compile(numericRegex);
                    matcher = pattern.matcher(password);
                    if (matcher.matches()) {
                        passReqs++;
                    }
                    String specialRegex = "(.*)[\\~\\`\\!\\@\\#\\$\\%\\^\\*\\(\\)\\_\\-\\+\\=\\|\\{\\}\\[\\]\\.\\?\\/]{1,}(.*)";
                    pattern = Pattern.compile(specialRegex);
                    matcher = pattern.matcher(password);
                    if (matcher.matches()) {
                        passReqs++;
                    }


                    boolean pass = true;
                    // Passwords of 10 to 15 characters need at least two classes, and those of 8
                    // or 9 need at least three. For example, "password12" has length 10 with two
                    // classes and meets this rule, whereas an 8-character lowercase-plus-digit
                    // password does not.
                    if (password.length() >= 10) {
                        if (passReqs < 2) {
                            pass = false;
                        }
                    } else if (passReqs < 3) {
                        pass = false;
                    }

                    if (pass) {
                        err = null;
                    } else {
                        String pass_error = androidx.compose.foundation.text.AppHelpers.getResources().getString(R.string.HANWHATECHWIN_password_error_requirements_not_met_format);
                        // The error message is filled with the length band and the class count
                        // that applied: (10, 15, 2) for long passwords or (8, 9, 3) for short
                        // ones.
                        if (password.length() >= 10) {
                            err = String.format(pass_error, 10, lengthMax, 2);
                        } else {
                            err = String.format(pass_error, lengthMin, 9, 3);
                        }
                    }
                }
            }
        }

        return err;
    }

    // UpgradeCenterItem
    private boolean shouldCheckFirmwareOnScan(UpgradeCenterOperation_Task_Type type)
    {
        // Returns false for every type, so it never adds anything to shouldCheckTypeOnScan.
        boolean should = false;
        if(type == UpgradeCenterOperation_Task_Type.FIRMWARE)
        {
           return should;
        }
        return should;
    }

    private boolean shouldCheckSdkOnScan(UpgradeCenterOperation_Task_Type type)
    {
        // Returns true for every type except SDK on models whose name starts with "Q". For those,
        // the SDK is checked only when the current firmware does not itself need an update.
        boolean should = true;
        if(type == UpgradeCenterOperation_Task_Type.SDK)
        {
            if (model() != null && model().startsWith("Q"))
            {
                should = !firmwareRequiresUpdate(firmware());
            }
        }
        return should;
    }

    @Override
    public boolean shouldCheckTypeOnScan(UpgradeCenterOperation_Task_Type type)
    {
        // Because the firmware half is always false, the result equals the SDK rule above: every
        // type is checked on scan unless the Q-model SDK exception applies.
        return shouldCheckSdkOnScan(type) || shouldCheckFirmwareOnScan(type);
    }

    @Override
    public boolean parseByteStreamForType(UpgradeCenterOperation_Task_Type type)
    {
        // Only firmware uploads have their response stream parsed, which matches
        // onUploadDataRecieved acting only on FIRMWARE data.
        boolean should = type == UpgradeCenterOperation_Task_Type.FIRMWARE;
        return should;
    }

    /**
     * Uploads are sent as streamed multipart bodies, and the item reports that it has configurable
     * settings.
     */
    @Override
    public boolean isUploadMultipart()
    {
        return true;
    }
    @Override
    public boolean isUploadStreamed()
    {
        return true;
    }
    @Override
    public boolean hasSettings()
    {
        return true;
    }


    @Override
    public CameraInfoCapabilities extractCapabilitiesFromData(String data)
    {
        // Returns null if parsing or XPath evaluation throws one of the caught exceptions. A
        // non-null result with every flag false means the XML parsed but advertised none of these
        // features.
        CameraInfoCapabilities cap = null;
        try {
            // Entity-reference expansion is turned off, and external general entities, parameter
            // entities and external DTD loading are disabled where the parser supports those
            // features. Device-supplied XML is therefore parsed without fetching or expanding
            // outside content.
            DocumentBuilderFactory b = DocumentBuilderFactory.newInstance();
            // Do not expand entity references from device-supplied XML
            b.setExpandEntityReferences(false);
            // Do not load external entities or external DTDs referenced by device-supplied XML
            setFeatureIfSupported(b, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(b, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(b, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = b.newDocumentBuilder();
            Document document = builder.parse(new InputSource(new StringReader(data)));

            XPath xPath = XPathFactory.newInstance().newXPath();

            // Check for flip/mirror FEATURE support
            {
                NodeList nodeList = (NodeList) xPath.compile(CAPABILITY_FLIP_XPATH).evaluate(document, XPathConstants.NODESET);
                // The capabilities object is created only once the first XPath has evaluated, and
                // the later blocks write into it.
                cap = new CameraInfoCapabilities();
                for (int index = 0; index < nodeList.getLength(); index++) {
                    Node nodeItem = nodeList.item(index);
                    NamedNodeMap attributeMap = nodeItem.getAttributes();

                    // A flip parameter counts only when both its request and response attributes
                    // are lowercase "true". HorizontalFlipEnable sets mirrorSupported and
                    // VerticalFlipEnable sets flipSupported.
                    String requestValue = attributeMap.getNamedItem("request").getTextContent();

                    if (!CAPABILITY_TRUE.equals(requestValue)) {
                        continue;
                    }
                    String responseValue = attributeMap.getNamedItem("response").getTextContent();
                    if (!CAPABILITY_TRUE.equals(responseValue)) {
                        continue;
                    }
                    String name = attributeMap.getNamedItem("name").getTextContent();
                    if (CAPABILITY_FLIP_HORIZONTAL_VALUE.equals(name)) {
                        cap.mirrorSupported = true;
                    } else if (CAPABILITY_FLIP_VERTICAL_VALUE.equals(name)) {
                        cap.flipSupported = true;
                    }
                }
            }
            // Check for WDR SETTING support
            {
                NodeList nodeList = (NodeList) xPath.compile(CAPABILITY_IMAGE_COMPENSATION_MODE_XPATH).evaluate(document, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Node item = nodeList.item(i);
                    Node valueItem = item.getAttributes().getNamedItem("value");
                    String value = valueItem.getTextContent();
                    // WDR is supported if any CompensationMode enum entry has the exact value
                    // "WDR".
                    if("WDR".equals(value))
                    {
                        cap.wdrSupported = true;
                    }
                }
            }
            // Check for Simple Focus SETTING support
            {
                NodeList nodeList = (NodeList) xPath.compile(CAPABILITY_FOCUS_MODE_XPATH).evaluate(document, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Node item = nodeList.item(i);
                    Node valueItem = item.getAttributes().getNamedItem("value");
                    String value = valueItem.getTextContent();
                    // SimpleFocus is supported if any focus Mode enum entry has the exact value
                    // "SimpleFocus".
                    if("SimpleFocus".equals(value))
                    {
                        cap.simpleFocusSupported = true;
                    }
                }
            }
            {
                NodeList nodeList = (NodeList) xPath.compile(CAPABILITY_MAX_RESOLUTION_XPATH).evaluate(document, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Node item = nodeList.item(i);
                    Node valueItem = item.getAttributes().getNamedItem("value");
                    String value = valueItem.getTextContent();
                    if(value != null)
                    {
                        // The resolution is read as "WIDTHxHEIGHT", so "1920x1080" gives 1920 and
                        // 1080. A value that does not split into exactly two parts is skipped. A
                        // non-numeric part is logged, and only the fields assigned before the
                        // failure keep their new value.
                        String delim = "x";
                        String[] splitted = value.split(delim);
                        if(splitted.length == 2)
                        {
                            try {
                            cap.resolutionWidth = Integer.parseInt(splitted[0]);
                            cap.resolutionHeight = Integer.parseInt(splitted[1]);
                            }
                            catch (NumberFormatException e) {
                                String msg = e.getMessage();
                                if(msg != null) {
                                    CCAndroidLog.d(Model.getInstance().getContext(), TAG, msg);
                                }
                            }
                        }
                    }
                }
            }
            {
                NodeList nodeList = (NodeList) xPath.compile(CAPABILITY_WISESTREAM_XPATH).evaluate(document, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++)
                {
                    Node item = nodeList.item(i);
                    Node valueItem = item.getAttributes().getNamedItem("value");
                    String value = valueItem.getTextContent();
                    // If several WiseStream attributes match, the last one decides the flag.
                    cap.wiseStreamSupported = CCUtils.INSTANCE.apiStringToBoolean(value);
                }
            }
        } catch (XPathExpressionException | ParserConfigurationException | SAXException | IOException e) {
            String msg = e.getMessage();
            if(msg != null) {
                CCAndroidLog.d(Model.getInstance().getContext(), TAG, msg);
            }
            // The partly filled object is discarded so callers never see capabilities from a
            // document that failed midway.
            cap = null;
        }
        return cap;
    }
}
