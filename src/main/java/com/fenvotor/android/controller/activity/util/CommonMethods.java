/*
 * Static helpers and process-wide static state shared by camera, event and notification screens. A
 * network call fetches the signed-in user's ids asynchronously into static fields. JSON helpers
 * reshape camera detection areas, storage settings, schedules, notification selections and
 * event-search results into the key layouts the screens read. The rest format and parse
 * timestamps, pick permissions and measure the screen. Several helpers depend on each other's
 * statics: the filter-colour lookups need hardwareFilterOption and cloudAiFilterOptions assigned
 * first, the area parsers overwrite cameraSensitivityValue, and the notification methods share
 * notificationObject and selectNotificationFromSetting. Every field is public and static, so any
 * caller can replace it and the next reader sees the change.
 */
package com.fenvotor.android.controller.activity.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.RequiresApi;
import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxLabel;
import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel;
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem;
import com.fenvotor.android.controller.activity.eventplayer.EventOption;
import com.fenvotor.android.controller.activity.notification.NotificationResponse;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.field.CameraType;
import com.fenvotor.android.model.camera.field.StringSelectorOptions;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption;
import com.fenvotor.android.retrofit.RetrofitClient;
import com.fenvotor.android.view.FontFitTextView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members, so nothing ever needs an instance.
 */
public class CommonMethods {
    /**
     * clearSavedEventList swaps in a new list rather than clearing this one, so code still holding
     * the old reference keeps the old items.
     */
    public static ArrayList<EventItem> eventSavedLis = new ArrayList<>();
    public static ArrayList<EventItem> allEventList = new ArrayList<>();
    public static List<CameraType> cameraTypeListGlobal = new ArrayList<>();
    public static ArrayList<String> cameraIdList;
    public static boolean viewPagerEnabled = true;
    public static String globalUserId = "";
    public static String userUuid = "";
    public static String userId = "";
    /**
     * Read by getHardwareFilterColorFromApiResponse and, through it, by both event-list builders.
     * It is null until assigned, and a lookup before then throws NullPointerException.
     */
    public static ArrayList<CloudAiFilterOption> hardwareFilterOption;
    public static String TAG = "CommonMethods=>";
    public static Camera camera = null;
    /**
     * Set true by setNotificationSetting and cleared by every getNotificationJsonObject call, so
     * it affects at most the next build.
     */
    public static boolean selectNotificationFromSetting = false;
    /**
     * Shared notification payload. getSelectedOption and setNotificationSetting replace it, and
     * getNotificationJsonObject returns it. Once it is non-empty, getNotificationJsonObject keeps
     * returning this same object, with its types and actions reset to empty arrays.
     */
    public static JSONObject notificationObject = new JSONObject();
    /**
     * Colour table for cloud AI labels, read by getCloudAiFilterColor. It must be assigned before
     * any lookup.
     */
    public static ArrayList<CloudAiFilterOption> cloudAiFilterOptions;

    /**
     * Returns 0 when the app-name string resource matches one specific name, ignoring case, and 1
     * otherwise, so the result depends only on the resources packaged with the app. Model's
     * context must already be set.
     */
    public static int getStartPrepared(){
      if (Model.getInstance().getContext().getString(R.string.app_name).equalsIgnoreCase("Foscam Cloud")) {
        return 0;
      } else {
        return 1;
      }
    }

    /**
     * getUserId reads the same id for its device parameter.
     */
    public static String getDeviceId(Context context){
        return IdentityManager.getDeviceId(context);
    }

    /**
     * Builds the Authorization header text by handing appendAccessToken a builder that already
     * holds "Bearer ", and returns its result as is.
     */
    public static String getAccessToken(Context context) {
        return AppHelpers.appendAccessToken(context, new StringBuilder("Bearer "));
    }

    /**
     * Fetches the user record asynchronously and returns before it arrives. globalUserId, userId
     * and userUuid change only when a later HTTP 200 response parses. Failures and non-200 codes
     * leave them unchanged. onDone (may be null) runs once the reply or the failure is handled.
     */
    public static void getUserId(Context context, Runnable onDone) {
        // The header and device id are read before the call is queued, so later changes do not
        // affect this request.
        String token = AppHelpers.appendAccessToken(context, new StringBuilder("Bearer "));
        String deviceId = IdentityManager.getDeviceId(context);
        // Retrofit runs the request off the calling thread and delivers exactly one of the two
        // callbacks below.
        RetrofitClient.getInstance(UtilsMethod.Companion.getBASE_URL()).getMyApi().getUserId(deviceId, token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network-level failures end here with no state change, but onDone still
                        // runs, so anything waiting on it is released.
                        if (onDone != null) onDone.run();
                    }

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            if (response.code() == 200) {
                                // string() reads the whole body once; a second read would not
                                // return the text again.
                                String responseBody = response.body().string();
                                JSONObject userObject = new JSONObject(responseBody);
                                // getString throws when the id key is missing. The JSONException
                                // is caught below, so no field changes, not even userUuid.
                                String id = userObject.getString(Constant.USER_ID);
                                // setUserUuid runs before globalUserId is set and writes userId
                                // and userUuid itself, so all three ids come from the same
                                // response.
                                CommonMethods.setUserUuid(userObject);
                                if (id != null) {
                                    CommonMethods.globalUserId = id;
                                    Log.e("GlobalUserId=>", id);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a non-200 code and a parse error alike, so onDone
                        // fires once per reply.
                        if (onDone != null) onDone.run();
                    }
                });
    }

    /**
     * Null input changes nothing. userId is assigned first, so when the uuid key is missing, the
     * exception is swallowed after userId has already changed, and userUuid keeps its old value.
     */
    public static void setUserUuid(JSONObject userObject) {
        if (userObject != null) {
            try {
                userId = userObject.getString(Constant.USER_ID);
                String uuid = userObject.getString(Constant.USERUIID_KEY);
                // The text "null", in any letter case, is stored as an empty string, just like a
                // real null.
                if (uuid != null && !uuid.equalsIgnoreCase("null")) {
                    Log.e("GlobalUserUuid=>", uuid);
                } else {
                    uuid = "";
                }
                userUuid = uuid;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Replaces the list instead of clearing it, so a reference taken earlier still sees its old
     * entries.
     */
    public static void clearSavedEventList() {
        eventSavedLis = new ArrayList<>();
    }

    /**
     * Typed with the interface nested in CamerasActivity, not the same-named interface below. It
     * stays null until a screen sets it.
     */
    public static CamerasActivity.IsCameraXmlAdded isCameraAdeddXml = null;

    /**
     * Single callback that reports a boolean added status.
     */
    public interface IsCameraXmlAdded {
        void isAddedStatus(boolean isAdded);
    }

    /**
     * Scans the whole list and keeps the colour of the last label that matches, ignoring case,
     * falling back to a fixed hex colour when none matches. With labels ["Person", "car",
     * "person"], a lookup of "PERSON" returns the third entry's colour.
     */
    public static String getCloudAiFilterColor(String name) {
        String color = "#ef5a61";
        for (int i = 0; i < cloudAiFilterOptions.size(); i++) {
            CloudAiFilterOption cloudAiFilterOption = cloudAiFilterOptions.get(i);
            if (cloudAiFilterOption.getLabel().equalsIgnoreCase(name)) {
                color = cloudAiFilterOption.getColor();
            }
        }
        return color;
    }

    /**
     * Same last-match scan as getCloudAiFilterColor, over hardwareFilterOption. The size check
     * only covers an empty list; the list itself must be non-null.
     */
    public static String getHardwareFilterColorFromApiResponse(String name) {
        String color = "#ef5a61";
        if (hardwareFilterOption.size() > 0) {
            for (int i = 0; i < hardwareFilterOption.size(); i++) {
                CloudAiFilterOption cloudAiFilterOption = hardwareFilterOption.get(i);
                if (cloudAiFilterOption.getLabel().equalsIgnoreCase(name)) {
                    color = cloudAiFilterOption.getColor();
                }
            }
        }
        return color;
    }

    /**
     * Builds a fresh three-entry list on each call, so callers may change it freely.
     */
    public static ArrayList<String> getCameraProtocolStaticList() {
        ArrayList<String> cameraProtocol = new ArrayList<>();
        cameraProtocol.add("h264ftp");
        cameraProtocol.add("mjpeg");
        cameraProtocol.add("foscammjpeg");
        return cameraProtocol;
    }

    /**
     * Flattens the first element of a camera motion-settings array into one object per area, with
     * string values. As a side effect, a top-level sensitivity on that element is turned into LOW,
     * AVERAGE or HIGH by returnSensitivityValue and written to the static cameraSensitivityValue.
     * An empty input array, or an area without vertices, throws a JSONException that is caught
     * here, and the areas built so far are returned.
     */
    public static JSONArray getAreaArray(JSONArray areasArrayValue) {
        JSONArray newAreasArray = new JSONArray();
        JSONObject newAreasObject = new JSONObject();
        try {
            JSONObject oldAreasArrayObject = areasArrayValue.getJSONObject(0);
            // isThreshold and mainSensitivity record whether the top-level element itself carries
            // the value. Either one keeps the matching field visible for every area.
            boolean isThreshold = oldAreasArrayObject.has("threshold") && !oldAreasArrayObject.isNull("threshold");
            boolean mainSensitivity = false;
            if (oldAreasArrayObject.has("sensitivity") && !oldAreasArrayObject.isNull("sensitivity")) {
                int oldMainSensitivityValue = oldAreasArrayObject.getInt("sensitivity");
                String cameraSensityInString = returnSensitivityValue(oldMainSensitivityValue);
                cameraSensitivityValue = cameraSensityInString;
                mainSensitivity = true;
            }
            if (oldAreasArrayObject.has("areas") && !oldAreasArrayObject.isNull("areas")) {
                JSONArray areasArray = oldAreasArrayObject.getJSONArray("areas");
                    // once any area carries a value, the field stays visible for the following areas too
                    boolean hasSensitivity = false;
                    boolean hasThreshold = false;
                    for (int i = 0; i < areasArray.length(); i++) {
                        JSONObject newAreasInnerObject = new JSONObject();
                        JSONObject areasObject = areasArray.getJSONObject(i);
                        // Missing or null values become "0", so every output area carries both
                        // keys.
                        String senstivityValue = "0";
                        String threshold = "0";
                        boolean sensitivityIsHidden = false;
                        boolean thresholdIsHidden = false;

                        if (areasObject.has("sensitivity") && !areasObject.isNull("sensitivity")) {
                            senstivityValue = (String.valueOf(areasObject.getInt("sensitivity")));
                            hasSensitivity = true;

                        }
                        if (areasObject.has("threshold") && !areasObject.isNull("threshold")) {
                            threshold = (String.valueOf(areasObject.getInt("threshold")));
                            hasThreshold = true;
                        }
                        // A field is hidden only when neither the top level nor this or any
                        // earlier area supplied it. With no top-level sensitivity and areas [none,
                        // 40, none], the first area is hidden, and the next two are shown, the
                        // last with "0".
                        if (!mainSensitivity && !hasSensitivity) {
                            sensitivityIsHidden = true;
                        } else {
                            sensitivityIsHidden = false;
                        }
                        if (!isThreshold && !hasThreshold) {
                            thresholdIsHidden = true;
                        } else {
                            thresholdIsHidden = false;
                        }
                        newAreasInnerObject.put("sensitivityIsHidden", sensitivityIsHidden);
                        newAreasInnerObject.put("thresholdIsHidden", thresholdIsHidden);
                        newAreasInnerObject.put("sensitivity", senstivityValue);
                        newAreasInnerObject.put("threshold", threshold);
                        JSONArray areaVertexArray = areasObject.getJSONArray("vertices");
                        // Every vertex except the last two overwrites x0, and the last two
                        // overwrite x1. So x0 comes from the third-from-last vertex, x1 from the
                        // last, and y0 and y1 from the first two. With four vertices, x0 is vertex
                        // 1, x1 is vertex 3, y0 is vertex 0 and y1 is vertex 1. With two vertices,
                        // no x0 is written.
                        for (int x = 0; x < areaVertexArray.length(); x++) {
                            JSONObject vertexObject = areaVertexArray.getJSONObject(x);
                            int xpath = vertexObject.getInt("x");
                            int ypath = vertexObject.getInt("y");
                            if (x < (areaVertexArray.length() - 2)) {
                                newAreasInnerObject.put("x0", String.valueOf(xpath));
                            } else {
                                newAreasInnerObject.put("x1", String.valueOf(xpath));
                            }

                            if (x == 0) {
                                newAreasInnerObject.put("y0", String.valueOf(ypath));
                            } else if (x == 1) {
                                newAreasInnerObject.put("y1", String.valueOf(ypath));
                            }
                        }

                        newAreasArray.put(newAreasInnerObject);
                    }

                }
            } catch(
            JSONException e){
                e.printStackTrace();
            }
            return newAreasArray;
        }

    /**
     * Same conversion as getAreaArray, and it also writes cameraSensitivityValue, but it adds no
     * sensitivityIsHidden or thresholdIsHidden flags. Missing values still become "0", and an
     * empty array or an area without vertices ends the loop, returning the areas built so far.
     */
    public static JSONArray getOldAreaArray(JSONArray areasArrayValue) {
        JSONArray newAreasArray = new JSONArray();
        JSONObject newAreasObject = new JSONObject();
        try {
            JSONObject oldAreasArrayObject = areasArrayValue.getJSONObject(0);
            if (oldAreasArrayObject.has("sensitivity") && !oldAreasArrayObject.isNull("sensitivity")) {
                int oldMainSensitivityValue = oldAreasArrayObject.getInt("sensitivity");
                String cameraSensityInString = returnSensitivityValue(oldMainSensitivityValue);
                cameraSensitivityValue = cameraSensityInString;
            }
            if (oldAreasArrayObject.has("areas") && !oldAreasArrayObject.isNull("areas")) {
                JSONArray areasArray = oldAreasArrayObject.getJSONArray("areas");

                for (int i = 0; i < areasArray.length(); i++) {
                    JSONObject newAreasInnerObject = new JSONObject();
                    JSONObject areasObject = areasArray.getJSONObject(i);
                    String senstivityValue = "0";
                    String threshold = "0";
                    if (areasObject.has("sensitivity") && !areasObject.isNull("sensitivity")) {
                         senstivityValue = (String.valueOf(areasObject.getInt("sensitivity")));

                    }
                    if (areasObject.has("threshold") && !areasObject.isNull("threshold")) {
                        threshold = (String.valueOf(areasObject.getInt("threshold")));
                    }

                    newAreasInnerObject.put("sensitivity", senstivityValue);
                    newAreasInnerObject.put("threshold", threshold);
                    JSONArray areaVertexArray = areasObject.getJSONArray("vertices");
                    for (int x = 0; x < areaVertexArray.length(); x++) {
                        JSONObject vertexObject = areaVertexArray.getJSONObject(x);
                        int xpath = vertexObject.getInt("x");
                        int ypath = vertexObject.getInt("y");
                        // Same vertex picks as getAreaArray: x0 from the third-from-last vertex,
                        // x1 from the last, and y0 and y1 from vertices 0 and 1.
                        if (x < (areaVertexArray.length() - 2)) {
                            newAreasInnerObject.put("x0", String.valueOf(xpath));
                        } else {
                            newAreasInnerObject.put("x1", String.valueOf(xpath));
                        }

                        if (x == 0) {
                            newAreasInnerObject.put("y0", String.valueOf(ypath));
                        } else if (x == 1) {
                            newAreasInnerObject.put("y1", String.valueOf(ypath));
                        }
                    }

                    newAreasArray.put(newAreasInnerObject);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newAreasArray;
    }
    /**
     * Maps a camera's protocol and connection type to an upper-case protocol token. Some protocols
     * match only together with a particular connection type, others on the protocol alone, and one
     * protocol is folded into another's token. An unmatched pair returns the upper-cased protocol
     * itself. If either key is missing, or the object is null, the exception is printed and null
     * is returned, because protocolName is still unset at that point.
     */
    public static String getProtocolName(JSONObject jsonObject) {
        String protocolName = null;
        try {
            Log.e("protocolName=>", jsonObject.toString());
            String connectionType = jsonObject.getString("connectionType").toUpperCase();
            protocolName = jsonObject.getString("protocol").toUpperCase();
            // The pairs that need both fields are tried first. A protocol from such a pair that
            // arrives with a different connection type falls through to the later single-field
            // checks, or to the upper-cased default.
            if (protocolName.equalsIgnoreCase("AXIS") && connectionType.equalsIgnoreCase("O3C")) {
                return "AXIS_O3C";
            } else if (protocolName.equalsIgnoreCase("SAMSUNG") && connectionType.equalsIgnoreCase("CAMCSDK")) {
                return "CAMC_SDK";
            } else if (protocolName.equalsIgnoreCase("H264FTP") && connectionType.equalsIgnoreCase("CAMCCONNECT")) {
                return "H264FTP";
            }  else if (protocolName.equalsIgnoreCase("foscammjpeg")) {
                    return "FOSCAM_MJPEG";
            } else if (protocolName.equalsIgnoreCase("foscamh264")){
                return "FOSCAM_H264";
            } else if (protocolName.equalsIgnoreCase("FOSCAMP2P")){
                return "FOSCAM_P2P";
            }
            else if (protocolName.equalsIgnoreCase("mjpeg")) {
                return "H264FTP";
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return protocolName;
    }

    /**
     * Builds the NAS storage-location payload from a camera storage object; it differs from
     * sdEvent only in the location value. recordMode, recordEnabled and events are all read before
     * anything is written, so if one is missing the result stays empty. Quality is copied only
     * when present and not null, and capture mode is always "VIDEO". Null input also yields an
     * empty object.
     */
    public static JSONObject nasEvent(JSONObject cameraStorageJsonObject) {
        JSONObject storageLocationJsonObject = new JSONObject();
        if (cameraStorageJsonObject != null) {
            try {
                String camera_sd_card_record_mode = cameraStorageJsonObject.getString("recordMode");
                boolean camera_sd_card_record_enabled = cameraStorageJsonObject.getBoolean("recordEnabled");
                JSONArray camera_sd_card_events = cameraStorageJsonObject.getJSONArray("events");
                storageLocationJsonObject.put(Constant.KEY_STORAGE_LOCATION, Constant.VALUE_NAS_CARD);
                // The record mode is upper-cased, so "continuous" is sent as "CONTINUOUS".
                storageLocationJsonObject.put(Constant.KEY_RECORD_MODE, camera_sd_card_record_mode.toUpperCase());
                storageLocationJsonObject.put(Constant.KEY_ENABLE, camera_sd_card_record_enabled);
                storageLocationJsonObject.put(Constant.KEY_MEDIA_TRIGGERED, camera_sd_card_events);
                if (cameraStorageJsonObject.has(Constant.KEY_QUALITY) && !cameraStorageJsonObject.isNull(Constant.KEY_QUALITY)) {
                    JSONObject camera_sd_card_quality = cameraStorageJsonObject.getJSONObject(Constant.KEY_QUALITY);
                    storageLocationJsonObject.put(Constant.KEY_QUALITY, camera_sd_card_quality);
                }
                storageLocationJsonObject.put(Constant.KEY_CAPTURE_MODE, "VIDEO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return storageLocationJsonObject;
    }

    /**
     * SD-card counterpart of nasEvent, with the same rules: an empty object on null input or a
     * missing required key, an optional quality, and capture mode fixed to "VIDEO".
     */
    public static JSONObject sdEvent(JSONObject cameraStorageJsonObject) {
        JSONObject storageLocationJsonObject = new JSONObject();
        if (cameraStorageJsonObject != null) {
            try {
                String camera_sd_card_record_mode = cameraStorageJsonObject.getString("recordMode");
                boolean camera_sd_card_record_enabled = cameraStorageJsonObject.getBoolean("recordEnabled");
                JSONArray camera_sd_card_events = cameraStorageJsonObject.getJSONArray("events");
                storageLocationJsonObject.put(Constant.KEY_STORAGE_LOCATION, Constant.VALUE_SD_CARD);
                storageLocationJsonObject.put(Constant.KEY_RECORD_MODE, camera_sd_card_record_mode.toUpperCase());
                storageLocationJsonObject.put(Constant.KEY_ENABLE, camera_sd_card_record_enabled);
                storageLocationJsonObject.put(Constant.KEY_MEDIA_TRIGGERED, camera_sd_card_events);
                if (cameraStorageJsonObject.has(Constant.KEY_QUALITY) && !cameraStorageJsonObject.isNull(Constant.KEY_QUALITY)) {
                    JSONObject camera_sd_card_quality = cameraStorageJsonObject.getJSONObject(Constant.KEY_QUALITY);
                    storageLocationJsonObject.put(Constant.KEY_QUALITY, camera_sd_card_quality);

                }
                storageLocationJsonObject.put(Constant.KEY_CAPTURE_MODE, "VIDEO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return storageLocationJsonObject;

    }


    /**
     * Shows a cancelable, title-less dialog from the cloud AI layout. Tapping its article button
     * opens the help article in a browser activity and closes the dialog. The activity must still
     * be showing windows when this runs.
     */
    public static void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.cloud_ai_dialog);

        // The cast requires seeArticleButton in that layout to be a FontFitTextView; any other
        // view type throws ClassCastException.
        FontFitTextView files = (FontFitTextView) dialog.findViewById(R.id.seeArticleButton);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/articles/Cloud-AI-Features-and-Functionality"));
                activity.startActivity(browserIntent);
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Re-encodes the bitmap as JPEG and decodes the bytes again, so the caller gets a new Bitmap
     * that carries the JPEG loss.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        // lower the JPEG quality step by step until the image fits in 100 KB
        for (int quality = 100; outputStream.toByteArray().length / 1024 > 100 && quality >= 10; quality -= 10) {
            outputStream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(outputStream.toByteArray()), null, null);
    }

    /**
     * Uses Resources.getSystem(), so it reports the full device display in pixels without any
     * Activity context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;

    }
    /**
     * True for the LARGE and XLARGE size classes, because the masked size bits are compared with
     * >=.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Same source as getScreenWidth; the log line also prints a quarter of the height.
     */
    public static int getScreenHeight() {
        Log.e("screenHfight=>",Resources.getSystem().getDisplayMetrics().heightPixels+"=>"+(Resources.getSystem().getDisplayMetrics().heightPixels/4));

        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Always throws, so a call never returns normally.
     */
    public static void throwException(){
        throw new RuntimeException("Test Crash");
    }

    /**
     * Takes seconds, multiplies them by 1000 for Calendar, and formats the day as year-month-day
     * in UTC. Returns "" only if formatting throws.
     */
    public static String getStringDate(long timeStamp) {
        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp * 1000L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(calendar_1.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes seconds and returns the date with 24-hour time in the user's stored time-zone id. Any
     * exception, such as a missing user model, is swallowed and gives "". TimeZone.getTimeZone
     * falls back to GMT for an unknown id.
     */
    public static String getStringDateForEvent(long timeStamp) {
        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp * 1000L);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            dateFormat.setTimeZone(TimeZone.getTimeZone(Model.getInstance().getUserModel().getUser().getTimezone()));
            return dateFormat.format(calendar_1.getTime());
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Takes seconds and formats them in the zone from returnUserTimeZone. The trailing Z is quoted
     * literal text, so it appears even when that zone is not UTC.
     */
    public static String getUserTimeZoneStamp(long timeStamp) {
        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp * 1000L);
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(UtilsMethod.Companion.returnUserTimeZone());
            return gmtFormat.format(calendar_1.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long returnLocalTimeStamp(Long timespamp, TimeZone timeZone) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timespamp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        df.setTimeZone(timeZone);
        Date date = calendar.getTime();
        return date.getTime();

    }

    /**
     * Takes milliseconds, whereas returnISO8601Date takes seconds. Both format in UTC and drop
     * milliseconds, so returnISO8601DateMilli(90000) and returnISO8601Date(90) give the same text.
     */
    public static String returnISO8601DateMilli(long timeStamp) {
        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp);
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return gmtFormat.format(calendar_1.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String returnISO8601Date(long timeStamp) {
        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp *1000L);
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return gmtFormat.format(calendar_1.getTime());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Takes milliseconds and formats day, short month name, year and time in the user zone. Month
     * names follow the device locale.
     */
    public static String returnStrDate(long timeStamp) {

        try {
            Calendar calendar_1 = Calendar.getInstance();
            calendar_1.setTimeInMillis(timeStamp);
            SimpleDateFormat gmtFormat = new SimpleDateFormat("dd,MMM yyyy | HH:mm:ss", Locale.getDefault());
            gmtFormat.setTimeZone(UtilsMethod.Companion.returnUserTimeZone());
            return gmtFormat.format(calendar_1.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same output as returnISO8601Date, but with no catch around it.
     */
    public static String convertFromUnixTimestamp(long seconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = new Date(seconds * 1000L);
        return sdf.format(d);
    }

    /**
     * No time zone is set on the parser, so the text is read in the device's default zone. The
     * result is in seconds, with -1 when parsing fails.
     */
    public static long convertToUnixTimestampInSeconds(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date chooseDate = sdf.parse(date);
            return chooseDate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Parses UTC text to whole seconds. Any failure returns 0, which callers cannot tell apart
     * from the epoch itself.
     */
    public static long returnISO8601DateTimeStamp(String date) {
        try {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date_1 = gmtFormat.parse(date);
            return date_1.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Same parsing and the same result as returnISO8601DateTimeStamp.
     */
    public static long returnISO8601DateLocalStamp(String date) {
        try {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date_1 = gmtFormat.parse(date);
            return date_1.getTime() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same parsing, but keeps the milliseconds.
     */
    public static long returnISO8601FullTimeStamp(String date) {
        try {
            SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            gmtFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date_1 = gmtFormat.parse(date);
            return date_1.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Converts server UTC text to display text in two steps: returnISO8601DateTimeStamp gives
     * seconds, then returnStrDate formats the milliseconds in the user zone. Unparseable text
     * becomes 0 and is shown as the epoch instant in that zone, not as the fallback. The fallback
     * string is returned only when something else throws, such as a null userTimeZone in the log
     * line.
     */
    public static String convertUTCtoLocalTime(String utcTimeToMilliSecond, TimeZone userTimeZone) {
        long timeStamp = 0;
        try {
            Log.e("userTimeZone=>",userTimeZone.toString()+"\n"+utcTimeToMilliSecond+"=>"+Model.getInstance().getUserModel().getUser().getTimezone());
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.US);
            serverFormat.setTimeZone(TimeZone.getTimeZone(Model.getInstance().getUserModel().getUser().getTimezone()));
            timeStamp = returnISO8601DateTimeStamp(utcTimeToMilliSecond);
            return returnStrDate(timeStamp * 1000L);
        } catch (Exception ex) {
        }
        return "00-00-0000 00:00";
    }

    /**
     * Current instant in milliseconds.
     */
    public static long returnCurrentTime() {
        return Calendar.getInstance().getTime().getTime();
    }

    /**
     * Now minus 15 × 60 × 1000 = 900,000 ms. The result is a zone-free instant, so the user zone
     * on the calendar does not change it.
     */
    public static long returnMinus15() {
        Calendar calendar = Calendar.getInstance(UtilsMethod.Companion.returnUserTimeZone());
        calendar.setTimeInMillis(System.currentTimeMillis());
        long timeStamp = System.currentTimeMillis() - (15 * 60 * 1000L);
        calendar.setTimeInMillis(timeStamp);
        return timeStamp;
    }

    /**
     * Now minus 60 × 60 × 1000 = 3,600,000 ms, also independent of the user zone.
     */
    public static long returnMinus1Hour() {
        Calendar calendar = Calendar.getInstance(UtilsMethod.Companion.returnUserTimeZone());
        calendar.setTimeInMillis(System.currentTimeMillis());
        long timeStamp = System.currentTimeMillis() - (60 * 60 * 1000L);
        return timeStamp;
    }

    /**
     * Media-read permissions used from API 33 onward.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static String[] storage_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
    };
    /**
     * Set used on older APIs; it also includes network-state access.
     */
    public static String[] storage_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
    };

    /**
     * Returns the shared static array itself, not a copy, so a caller that changes an element
     * changes it for every later caller.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storage_permissions_33;
        } else {
            p = storage_permissions;
        }
        return p;
    }

    public static HashMap<String, Object> attrivutes = new HashMap<>();

    public static CameraSettings globalCameraSetting = null;

    /**
     * Values up to 35 give LOW, 36 to 64 give AVERAGE, and 65 or more give HIGH; negative values
     * also give LOW. For example, 50 gives AVERAGE.
     */
    public static String returnSensitivityValue(int sensitvityValue) {
        String settingValue;
        if (sensitvityValue <= 35) {
            settingValue = "LOW";
        } else if (sensitvityValue > 35 && sensitvityValue <= 64) {
            settingValue = "AVERAGE";
        } else {
            settingValue = "HIGH";
        }
        return settingValue;
    }

    /**
     * Holds its default until getAreaArray or getOldAreaArray overwrites it from a camera's
     * top-level sensitivity.
     */
    public static String cameraSensitivityValue = "AVERAGE";
    /**
     * Joins the names under "classifications" with commas and no spaces, for example "person,car".
     * A missing array or name is caught, and the names gathered so far are returned, or "" if
     * there are none.
     */
    public static String returnCloudAiEventsName(JsonObject eventDataOject) {
        String cloudAiEvents = "";
        try {
            JsonArray cloudAiJsonObject = eventDataOject.getAsJsonArray("classifications");
            for (int i = 0; i < cloudAiJsonObject.size(); i++) {
                JsonObject eventObject = cloudAiJsonObject.get(i).getAsJsonObject();
                String eventName = eventObject.get("name").getAsString();
                if (cloudAiEvents.equals("")) {
                    cloudAiEvents = eventName;
                } else {
                    cloudAiEvents = cloudAiEvents + "," + eventName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudAiEvents;
    }
    /**
     * Copies the quality object from jsonData into storageLocationJsonObject, changing and
     * returning the caller's own object. Invalid JSON, or a missing or null quality, leaves it
     * unchanged.
     */
    public static JSONObject returnQuality(String jsonData,JSONObject storageLocationJsonObject) {
        JSONObject quality = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has(Constant.KEY_QUALITY) && !jsonObject.isNull(Constant.KEY_QUALITY)) {
                JSONObject camera_sd_card_quality = jsonObject.getJSONObject(Constant.KEY_QUALITY);
                storageLocationJsonObject.put(Constant.KEY_QUALITY, camera_sd_card_quality);
                return storageLocationJsonObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("storageData=>","passig=>"+storageLocationJsonObject+"=>"+jsonData);
        return storageLocationJsonObject;
    }

    public static JSONObject returnRequestBody(String notificationsScheduleId, String eventScheduleId) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("notificationsScheduleId", notificationsScheduleId);
            requestBody.put("eventScheduleId", (Object) null);
            Log.e("ScheduleViewModel1=>", requestBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * Checks a filter type against the analytics capabilities of TimelineActivity's current
     * camera. The test is a substring search on the array's JSON text with the type lower-cased,
     * so "Person" matches an entry "person" and any entry containing it. It returns false when no
     * camera is set, capabilities are absent, the array is empty, or
     * EdgeAnalyticManager.supportedFilterbyCamera is empty. That second list only gates the check
     * and otherwise appears only in the log.
     */
    public static boolean getFilterSupported(String type) {
        boolean value = false;
        if (TimelineActivity.camera != null) {
            if (TimelineActivity.camera.getCameraSettings().getCapabilities() != null) {
                try {
                    JSONArray array = TimelineActivity.camera.getCameraSettings().getCapabilities().getJSONArray("analytics");
                    if (array.length() > 0 && EdgeAnalyticManager.supportedFilterbyCamera.size() > 0) {
                        Log.e("hardwareEventStatus11=>", (array.toString().contains(type.toLowerCase())) + "=>" + (EdgeAnalyticManager.supportedFilterbyCamera.toString().contains(type.toLowerCase()))+"=>"+array+"="+type);
                        value = array.toString().contains(type.toLowerCase());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Drains the stream line by line into one string without line breaks, closes the reader and
     * prints the text to standard error; nothing is returned. A null stream prints a fixed code
     * instead, and read errors are logged and swallowed.
     */
    public static void convertInputStreamToJson(InputStream inputStream) {
        try {
            if (inputStream != null) {
                CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response22 : ");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder errorResponse = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response44 : ");
                    errorResponse.append(line);
                }
                reader.close();


                CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response33 : " + errorResponse);

                // Convert the error response to a string and print it
                System.err.println("Error Response: " + errorResponse);

            } else {
                CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response55 : ");
                // Nothing to read, print a fixed error code
                System.err.println("Error Response Code: " + 500);
            }

        } catch (Exception e) {
            CCAndroidLog.DEBUG_LOG("ModifyCameraDataTask Response2 : " + e.getMessage());

        }
    }

    /**
     * Returns the shared notificationObject, building it first when it is empty. A non-empty
     * object is reused, with types and actions reset to empty arrays. An empty one is built
     * through getSelectedOption from the model's responses and selections. When
     * selectNotificationFromSetting is set, it is instead replaced by a default with empty
     * classifications, types, actions and detectors and chc false. The flag is cleared on every
     * path, even after a JSONException.
     */
    public static JSONObject getNotificationJsonObject(ModifyCameraControlModel mod) {
        JSONObject obj = new JSONObject();
        JSONArray classificationArray = new JSONArray();
        JSONArray detectorsArray = new JSONArray();
        JSONArray typesArray = new JSONArray();
        JSONArray actionArray = new JSONArray();
        try {
            // An object stored by setNotificationSetting already holds types and actions, so it
            // takes this branch. The default-object branch below needs both the flag and an empty
            // stored object.
            if (notificationObject.length() != 0){
                notificationObject.put("types",typesArray);
                notificationObject.put("actions",actionArray);
            } else {
                if (selectNotificationFromSetting == false) {
                    JSONObject jsonObject = getSelectedOption(mod.notificationResponsesList, mod.selectedNotificationSetting);
                    jsonObject.put("types",typesArray);
                    jsonObject.put("actions",actionArray);
                    notificationObject = jsonObject;
                } else {
                    selectNotificationFromSetting = false;
                    obj.put("classifications", classificationArray);
                    obj.put("types", typesArray);
                    obj.put("actions", actionArray);
                    obj.put("detectors",detectorsArray);
                    obj.put("chc",false);
                    notificationObject = obj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectNotificationFromSetting = false;
        return notificationObject;
    }

    /**
     * Marks the next getNotificationJsonObject call as settings-driven, then stores the given
     * object after setting its types and actions to empty arrays. A null object only sets the
     * flag.
     */
    public static void setNotificationSetting(JSONObject object) {
        JSONArray azUserLookupsArray = new JSONArray();
        JSONArray actionArray = new JSONArray();
        selectNotificationFromSetting = true;
        if (object != null) {
            try {
                object.put("types",azUserLookupsArray);
                object.put("actions",actionArray);
                notificationObject = object;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns option groups into a notification object: the first group yields a boolean "chc", and
     * each later group yields an array, named by its heading, that lists its options found in
     * arrayList. It also replaces notificationObject. A null list gives an empty object.
     */
    public static JSONObject getSelectedOption(ArrayList<NotificationResponse> list, ArrayList<String> arrayList) {
        JSONObject obj = new JSONObject();
        if (list!=null){
        for (int i = 0; i < list.size(); i++) {
            JSONArray jsonArray = new JSONArray();
            NotificationResponse model = list.get(i);
            for (int j = 0; j < model.optionList.size(); j++) {
                StringSelectorOptions o = model.optionList.get(j);
                if (i == 0) {
                    try {
                        // chc is rewritten for each option in the first group, so it ends up
                        // reflecting only that group's last option. With options [a, b] and
                        // selection [a], chc is false.
                        obj.put("chc", arrayList.contains(o.getName()));
                    } catch (Exception e) {

                    }
                } else {
                    if (arrayList.contains(o.getName())) {
                        jsonArray.put(o.getName());
                    }
                }
            }
            // Every group after the first gets a key, with an empty array when none of its options
            // is selected.
            if (i > 0) {
                try {
                    obj.put(model.getHeadingName(), jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        }
        notificationObject = obj;
        return obj;
    }

    /**
     * Builds one EventOption per hardware type key, coloured by
     * getHardwareFilterColorFromApiResponse and tied to the event start. It also builds one per
     * cloud AI classification, coloured by getCloudAiFilterColor and tied to its cloud AI key.
     * Unlike returnEventList, it keeps duplicates and counts nothing. getTypes and getCloudAi must
     * hold JSON object text; "{}" gives no entries.
     */
    public static ArrayList<EventOption> returnEventListWithoutCount(SearchEventListItem searchEventListItem) {
        ArrayList<EventOption> searchedItemList = new ArrayList<>();
        Type typesType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        Gson typeResponse = new Gson();
        // Gson reads nested objects as maps and lists, which the JSONObject constructor below
        // wraps back into JSON objects and arrays.
        Map<String, Object> typesMap = typeResponse.fromJson(searchEventListItem.getTypes(), typesType);
        Map<String, Object> cloudaiMap = typeResponse.fromJson(searchEventListItem.getCloudAi(), typesType);


        for (String s : typesMap.keySet()) {
            String color = getHardwareFilterColorFromApiResponse(s);
            EventOption mediaFilterOption = new EventOption(color, s,searchEventListItem.getStart());
            searchedItemList.add(mediaFilterOption);
        }

        for (String s : cloudaiMap.keySet()) {
            // An entry without classifications is skipped on its own: the catch sits inside the
            // loop, so later keys are still processed.
            JSONObject item = new JSONObject((Map) cloudaiMap.get(s));
            try {
                JSONArray classifications = item.getJSONArray("classifications");
                if (classifications.length() > 0) {
                    for (int k = 0; k < classifications.length(); k++) {
                        JSONObject object = classifications.getJSONObject(k);
                        String name = object.getString("name");
                        String color = getCloudAiFilterColor(name);
                        EventOption cloudAiFilterOption = new EventOption(color, name,s);
                        new CloudAiFilterOption(name, color);
                        searchedItemList.add(cloudAiFilterOption);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayList<EventOption> searchedListing = new ArrayList<>();

        return searchedItemList;
    }

    /**
     * Reads the same sources as returnEventListWithoutCount, but each cloud AI option carries the
     * length of its instances array, or 0, and the result is merged by label. Hardware options get
     * no count set here.
     */
    public static ArrayList<CloudAiFilterOption> returnEventList(SearchEventListItem searchEventListItem) {
        ArrayList<CloudAiFilterOption> searchedItemList = new ArrayList<>();
        Type typesType = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        Gson typeResponse = new Gson();
        Map<String, Object> typesMap = typeResponse.fromJson(searchEventListItem.getTypes(), typesType);
        Map<String, Object> cloudaiMap = typeResponse.fromJson(searchEventListItem.getCloudAi(), typesType);


        for (String s : typesMap.keySet()) {
            String color = getHardwareFilterColorFromApiResponse(s);
            CloudAiFilterOption mediaFilterOption = new CloudAiFilterOption(s, color);
            searchedItemList.add(mediaFilterOption);
        }

        for (String s : cloudaiMap.keySet()) {
            JSONObject item = new JSONObject((Map) cloudaiMap.get(s));
            try {
                JSONArray classifications = item.getJSONArray("classifications");
                if (classifications.length() > 0) {
                    for (int k = 0; k < classifications.length(); k++) {
                        JSONObject object = classifications.getJSONObject(k);
                        String name = object.getString("name");
                        String color = getCloudAiFilterColor(name);
                        CloudAiFilterOption cloudAiFilterOption = new CloudAiFilterOption(name, color);
                        if (object.has("instances") && !object.isNull("instances")){
                            cloudAiFilterOption.setEventCount(object.getJSONArray("instances").length());
                        } else {
                            cloudAiFilterOption.setEventCount(0);
                        }
                        searchedItemList.add(cloudAiFilterOption);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayList<CloudAiFilterOption> searchedListing = new ArrayList<>();

        HashSet<CloudAiFilterOption> mySet = new HashSet<>(searchedItemList);
        ArrayList<String> labels = new ArrayList<>();
        // Keeps the first option for each label. The test searches the printed label list, such as
        // "[person, car]", for the lower-cased label, so a label that occurs inside an earlier one
        // is treated as already seen.
        for (CloudAiFilterOption str : searchedItemList) {
            if (!labels.toString().contains(str.getLabel().toLowerCase())){
                searchedListing.add(str);
                labels.add(str.getLabel().toLowerCase());
            }
        }

        Log.e("countValue2=>",labels.size()+"=>"+searchedItemList.size()+"=>"+mySet.size()+"=>"+searchedListing.size());

        ArrayList<CloudAiFilterOption> cloudAiFilterOptionList = new ArrayList<>();
        for (CloudAiFilterOption s : searchedListing) {
            Log.e("countValue1=>",s.getLabel()+"=>"+mySet.size());
            int count = 0;

            // returnCount counts every option, hardware and cloud AI alike, whose label equals
            // this one ignoring case. A label seen three times becomes "person(3)" with the first
            // option's colour. A label seen once keeps its original option, event count included.
            count = returnCount(searchedItemList, s);
            Collections.frequency(searchedItemList, s);
            Log.e("countValue=>", count + "=>" + s.getLabel());
            if (count > 1) {
                CloudAiFilterOption cloudAiFilterOption2 = new CloudAiFilterOption(s.getLabel() + "(" + count + ")", s.getColor());
                cloudAiFilterOptionList.add(cloudAiFilterOption2);
            } else {
                cloudAiFilterOptionList.add(s);

            }
        }
        return cloudAiFilterOptionList;
    }

    /**
     * Linear, case-insensitive count of options with the same label.
     */
    public static int returnCount(ArrayList<CloudAiFilterOption> cloudAiFilterOptionList, CloudAiFilterOption filterOption) {
        int count = 0;
         for (int i = 0; i < cloudAiFilterOptionList.size(); i++) {
            CloudAiFilterOption s1 = cloudAiFilterOptionList.get(i);
                if (filterOption.getLabel().equalsIgnoreCase(s1.getLabel())) {
                    count = count + 1;
                }
        }
        return count;
    }


    /**
     * True only when the start and end hours and minutes are all "00". Only the hour keys are
     * checked for presence; a missing minute key throws and is treated as false.
     */
    private static boolean allStartsWithZero(JSONObject obj) {
        boolean value = false;
        try {
            if (obj.has("start_hour") && obj.getString("start_hour").equals("00")&&obj.getString("start_minute").equals("00") && obj.has("end_hour") && obj.getString("end_hour").equals("00")&&obj.getString("end_minute").equals("00")) {
                value = true;
            } else {
                value = false;
            }} catch (JSONException e) {
            value = false;
        }
        return value;
    }

    /**
     * Adds derived keys in place to each entry of each schedule and returns the parsed array:
     * entry_hash copied from id, all_day, and start and end hour and minute split from range. Text
     * that is not a JSON array returns null. A later error, such as a missing weekday key, stops
     * processing and returns the array with the entries done so far.
     */
    public static JSONArray returnScheduleArray(String scheduleData) {
        JSONArray array = null;
        try {
            array = new JSONArray(scheduleData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("entries") && !jsonObject.isNull("entries")) {
                    JSONArray valueArray = jsonObject.getJSONArray("entries");
                    if (valueArray.length()>0) {
                        for (int j = 0; j < valueArray.length(); j++) {
                            JSONObject value = valueArray.getJSONObject(j);
                            value.put("entry_hash",value.getString("id"));
                            // all_day starts as "1" only when all seven weekday flags are true,
                            // but it is recomputed below whenever a range exists.
                            if (value.getBoolean("sunday") && value.getBoolean("monday")
                                    && value.getBoolean("tuesday") && value.getBoolean("wednesday")
                                    && value.getBoolean("thursday") && value.getBoolean("friday")
                                    && value.getBoolean("saturday")) {
                                value.put("all_day", "1");
                            } else {
                                value.put("all_day", "0");
                            }
                            if (value.has("range") && !value.isNull("range")) {
                                JSONObject rangeObject = value.getJSONObject("range");
                                String start = rangeObject.getString("start");
                                String end = rangeObject.getString("endExclusive");
                                // Null or empty range text leaves the matching hour and minute
                                // keys unset.
                                if (start!=null&&!start.isEmpty()) {
                                    String[] splitDatevalue = start.split(":");
                                    Log.e("split=>",""+splitDatevalue.length);
                                    // Expects "HH:mm:ss", taking the third- and second-from-last
                                    // parts. For "08:30:00" that gives hour "08" and minute "30".
                                    // A two-part time like "08:30" takes its first and second
                                    // parts as hour and minute.
                                    if (splitDatevalue.length>1) {
                                        int hourIndex = splitDatevalue.length>2 ? splitDatevalue.length-3 : 0;
                                        String start_hour = splitDatevalue[hourIndex];
                                        String start_minute = splitDatevalue[hourIndex+1];
                                        value.put("start_hour", start_hour);
                                        value.put("start_minute", start_minute);
                                    } else {
                                        value.put("start_hour", "00");
                                        value.put("start_minute", "00");
                                    }
                                }
                                if (end!=null&&!end.isEmpty()) {
                                    String[] splitDatevalue1 = end.split(":");
                                    Log.e("split1=>",""+splitDatevalue1.length);
                                    if (splitDatevalue1.length>1) {
                                        // Same split as the start time: "17:45:00" gives end hour
                                        // "17" and minute "45".
                                        int endHourIndex = splitDatevalue1.length>2 ? splitDatevalue1.length-3 : 0;
                                        String end_hour = splitDatevalue1[endHourIndex];
                                        String end_minute = splitDatevalue1[endHourIndex+1];
                                        value.put("end_hour", end_hour);
                                        value.put("end_minute", end_minute);
                                    } else {
                                        value.put("end_hour", "00");
                                        value.put("end_minute", "00");
                                    }
                                }
                                // With a range, all_day depends only on the times. "00:00:00" to
                                // "00:00:00" gives "1" even on a single weekday, while all seven
                                // days with "08:00:00" to "17:00:00" give "0". An empty end string
                                // leaves end_hour unset, so this gives "0".
                                if (allStartsWithZero(value)){
                                    value.put("all_day", "1");
                                } else {
                                    value.put("all_day", "0");
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Parses server text and rewrites it as "yyyy-MM-dd HH:mm:ss". Neither format sets a zone, so
     * both use the device default and the digits carry over unchanged: "…T08:30:00Z" becomes "…
     * 08:30:00". Unparseable text is returned as given.
     */
    public static String changeServerDateFormatToSimpleDate(String serverDate) {
        String formattedDate = "";
        try {
            SimpleDateFormat initialFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date initialDate = initialFormatter.parse(serverDate);
            formattedDate = targetFormat.format(initialDate);
        } catch (ParseException e) {
            e.printStackTrace();
            formattedDate = serverDate;
        }
        return formattedDate;
    }

    /**
     * Converts an org.json object to a Gson JsonObject through its text; null gives an empty
     * JsonObject.
     */
    public static JsonObject returnJsonObject(JSONObject quality) {
        JsonObject gsonObj = new JsonObject();
        if (quality!=null) {
            Log.e(TAG, "quality=>" + quality);
            gsonObj = (JsonObject) new JsonParser().parse(quality.toString());
        }
        return gsonObj;
    }

    /**
     * Collects the names in "defaults" of the first child whose name matches the classification
     * constant; later matching children are ignored. Invalid JSON or a missing key returns the
     * names gathered so far.
     */
    public static ArrayList<String> returnCloudAiList(String aiObject) {
        ArrayList<String> nameList = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(aiObject);
            if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                JSONArray jsonArray = jsonObject.getJSONArray("children");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    if (name.equalsIgnoreCase(Constant.VALUE_CLASSIFICATION)) {
                        JSONArray jsonArray1 = object.getJSONArray("defaults");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            String name1 = jsonObject1.getString("name");
                            nameList.add(name1);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nameList;

    }

    /**
     * Same as returnCloudAiList, but for the child matching the detectors constant.
     */
    public static ArrayList<String> returnHardwareList(String aiObject) {
        ArrayList<String> nameList = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(aiObject);
            if (jsonObject.has("children") && !jsonObject.isNull("children")) {
                JSONArray jsonArray = jsonObject.getJSONArray("children");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String name = object.getString("name");
                    if (name.equalsIgnoreCase(Constant.VALUE_DETECTORS)) {
                        JSONArray jsonArray1 = object.getJSONArray("defaults");
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            String name1 = jsonObject1.getString("name");
                            nameList.add(name1);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nameList;
    }

    /**
     * Start of yesterday in the device's default zone: one day back, then hour 0 AM with minutes
     * and seconds zeroed. HOUR 0 together with AM_PM AM is midnight.
     */
    public static long returnYesterday12Am() {
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        long timeStamp = returnCurrentTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        return calendar.getTime().getTime();
    }
    /**
     * Today at midnight, built the same way but in the zone from returnUserTimeZone.
     */
    public static long returnToday12Am() {
        Calendar calendar = Calendar.getInstance(UtilsMethod.Companion.returnUserTimeZone());
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        Log.e("date=>","TodayAm=>"+returnISO8601Date((calendar.getTime().getTime())));
     return calendar.getTime().getTime();
    }

    /**
     * Yesterday at 11:59:59 PM in the device's default zone: HOUR 11 with PM is 23 on the 24-hour
     * clock.
     */
    public static long returnYesterday12PM() {

        long timeStamp = returnCurrentTime();
        SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR, 11);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        return calendar.getTime().getTime();

    }

    /**
     * Flattens an event's cloud AI data into bounding-box models. For every top-level key,
     * classification and instance, it builds one model with the instance's box, a colour derived
     * from its confidence, and a label that pairs that colour with the classification name. A
     * missing key anywhere raises a JSONException that ends the walk, and the models built so far
     * are returned.
     */
    public static ArrayList<BoundingBoxModel> returnBoundingBoxArray(String eventData) {

        Log.e("boudingBoxArrayInput=>",eventData);
        ArrayList<BoundingBoxModel> boundingBoxModels = new ArrayList<>();
        JSONArray boundingBoxArray = new JSONArray();
        try {
            // Text that is not a JSON object fails here with a caught JSONException before Gson
            // reads it.
            JSONObject object = new JSONObject(eventData);
            Map<String, Object> map = new Gson().fromJson(eventData, new TypeToken<HashMap<String, Object>>() {
            }.getType());
            for (String s : map.keySet()){
                JSONObject value = new JSONObject((Map)map.get(s));
                JSONArray classificationsArray = value.getJSONArray("classifications");
                if (classificationsArray.length()>0) {
                    for (int i = 0; i < classificationsArray.length(); i++) {
                        JSONObject classification = classificationsArray.getJSONObject(i);
                        String name = classification.getString("name");
                        JSONArray instancesArray = classification.getJSONArray("instances");
                        if (instancesArray.length() > 0) {
                            for (int j = 0; j < instancesArray.length(); j++) {
                                JSONObject instance = instancesArray.getJSONObject(j);
                                double confidence = instance.getDouble("confidence");
                                JSONObject boudingBoxObject = instance.getJSONObject("boundingBox");
                                double bb_width = boudingBoxObject.getDouble("width");
                                double bb_height = boudingBoxObject.getDouble("height");
                                double bb_left = boudingBoxObject.getDouble("left");
                                double bb_top = boudingBoxObject.getDouble("top");
                                String boxColor = UtilsMethod.Companion.getAiColourFromConfidenceLevel(confidence);
                                BoundingBoxLabel boundingBoxLabel = new BoundingBoxLabel(boxColor, name);
                                BoundingBoxModel boundingBox = new BoundingBoxModel(bb_height,bb_left,bb_top,bb_width,boundingBoxLabel,boxColor,2);
                                // These raw boxes are collected only for the final log line.
                                boundingBoxArray.put(boudingBoxObject);
                                boundingBoxModels.add(boundingBox);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("boudingBoxArray=>",boundingBoxArray.toString());
        return boundingBoxModels;
    }

    public static Boolean playVideoFromEventExplorer = Boolean.FALSE;
    /**
     * Joins classification names with commas and no spaces, as returnCloudAiEventsName does for a
     * Gson object; no counts are added. A missing classifications array or name returns what was
     * joined so far.
     */
    public static String returnCloudAiEventsNameWithCount(JSONObject eventObject) {
        String cloudAiEventsWithCount = "";
        try {
            JSONArray classificationObject = eventObject.getJSONArray("classifications");
            for (int i = 0; i < classificationObject.length(); i++) {
                JSONObject eventObject1 = classificationObject.getJSONObject(i);
                String eventName = eventObject1.getString("name");
                if (cloudAiEventsWithCount.equals("")) {
                    cloudAiEventsWithCount = eventName;
                } else {
                    cloudAiEventsWithCount = cloudAiEventsWithCount + "," + eventName;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cloudAiEventsWithCount;
    }

    /**
     * Parses the response array and replaces each element's types and cloudAi values with their
     * JSON text, so {"motion":{…}} becomes the string "{\"motion\":…}", and an explicit null
     * becomes "{}". If an element lacks either key, get throws, which ends the loop and returns
     * the array with the earlier elements already converted. Text that is not a JSON array returns
     * an empty array.
     */
    public static JSONArray parseEventExplorerResponse(@NotNull String response) {
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                object.put("types", object.has("types") && object.isNull("types") ? new JSONObject().toString() : object.get("types").toString());
                object.put("cloudAi", object.has("cloudAi") && object.isNull("cloudAi") ? new JSONObject().toString() : object.get("cloudAi").toString());
            }
            Log.e("eventNewResult=>", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }




}
