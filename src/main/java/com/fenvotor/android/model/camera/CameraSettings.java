/*
 * Holds one camera's settings as a flat key-to-value map, filled from API JSON and read back
 * through typed getters that mostly expect String values or JSONObject text. Capability checks
 * prefer a nested capabilities JSON and fall back to top-level keys, while getOldCapabilityObject
 * turns a legacy capability document into a new capability JSONObject plus many flat "0"/"1"
 * attributes. Recording events for cloud, SD and NAS storage are kept as JSON text under their own
 * keys, and the constructors and updateAttributes always finish by adding a cloud event when none
 * is stored. Motion detection areas live in a separate list outside the map, so equality, hashing
 * and toJSON ignore them.
 */
package com.fenvotor.android.model.camera;

import android.content.res.Resources;
import android.util.Log;

import androidx.compose.foundation.text.AppHelpers;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.Constant;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.edgestorage.EdgeStorageCapabilities;
import com.fenvotor.android.model.media.FenvotorEvent;
import com.fenvotor.android.utilities.CCUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSettings {

    private static final String TAG = "CameraSettings";

    /**
     * Single store for every setting. Keys come from string resources or literals, and values are
     * mostly String, with some JSONObject, JSONArray, Integer, Boolean and list values placed by
     * specific setters. equals, hashCode, toString and toJSON all read only this map.
     */
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Same list instance that setAnalyticsDataArray also stores under the analyticDataArrayList
     * key, so changes made through either reference show in both until one of them is reassigned.
     */
    public ArrayList<AnalyticData> analyticDataArrayList = new ArrayList<>();
    /**
     * Kept apart from attributes; setMDAreas stores the caller's list itself, while getMDAreas
     * hands out clones of its entries.
     */
    private ArrayList<MotionDetectionArea> mdAreas = new ArrayList<>();

    /**
     * Derived from attributes and rebuilt only by the constructors, updateAttributes and
     * setAnalyticInCapabilityObject, so other setters that change storage keys leave it reflecting
     * the earlier map until one of those runs.
     */
    public EdgeStorageCapabilities edgeStorageCapabilities = null;
    /**
     * Set to true by getOldCapabilityObject when a motion analytic's sensitivity type contains
     * list; nothing in this class sets it back to false.
     */
    public boolean cameraSensitivityTypeList = false;

    /**
     * Stores the parsed analytics first, then converts the same array into area objects with a
     * parser chosen by camera type, records the sensitivity and replaces mdAreas. The camera type
     * must already be stored, because a null getType() makes the equalsIgnoreCase call throw
     * NullPointerException.
     */
    public void setMDAreaFromApiResponse(JSONArray mdAreasArray) {
        setCameraAnalytic(mdAreasArray);
        Log.d(TAG, "setMDAreaiResponsesr: " + getType());
        // helix, connect and CLOUDCONNECT, compared case-insensitively, go through getAreaArray;
        // any other type text goes through getOldAreaArray.
        JSONArray finalMdAreas = (getType().equalsIgnoreCase("helix") ||
                getType().equalsIgnoreCase("connect") || getType().equalsIgnoreCase("CLOUDCONNECT")) ? CommonMethods.getAreaArray(mdAreasArray) : CommonMethods.getOldAreaArray(mdAreasArray);
        // Reads the static CommonMethods.cameraSensitivityValue after the area conversion has run;
        // camera_sensitivity upper-cases it, so a null value throws NullPointerException here,
        // before mdAreas is replaced.
        camera_sensitivity(CommonMethods.cameraSensitivityValue);
        Log.e("mdAreaResponse=>", finalMdAreas.toString() +
                "\n camera_sensitivity=>" + CommonMethods.cameraSensitivityValue);
        // Replaces the whole list rather than merging, and readMotionDetectionAreas keeps only the
        // scalar fields of each entry.
        setMDAreas(readMotionDetectionAreas(finalMdAreas));
    }

    /**
     * Parses the array through its text form, so the analytics list is rebuilt from scratch and
     * the earlier list is replaced, not merged.
     */
    public void setCameraAnalytic(JSONArray analyticsArray) {
        Log.e("NewMDArea=>", analyticsArray.toString());
        ArrayList<AnalyticData> analyticDataList = new ArrayList<AnalyticData>();
        analyticDataList =
                UtilsMethod.Companion.parseAnalyticsJsonArray(analyticsArray.toString());
        Log.e("NewMDArea1=>", analyticDataList.size() + "");
        setAnalyticsDataArray(analyticDataList);
    }

    public void setAnalyticsDataArray(ArrayList<AnalyticData> result) {

        // The field and the map entry point at one list, and getAnalyticsDataArray returns that
        // same instance rather than a copy.
        analyticDataArrayList = result;
        attributes.put("analyticDataArrayList", result);
    }

    /**
     * These getters read attribute names from string resources through AppHelpers.getResources(). A non-String value
     * stored under the same key throws ClassCastException.
     */
    public String getType() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_type));
    }

    public String getMac() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_mac));
    }

    public String getModel() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_model));
    }

    public String getName() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_name));
    }

    public String getPassword() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_password));
    }

    public String getToken() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_token));
    }

    public String getUserName() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_username));
    }

    /**
     * Joins labels with commas so getCameraLabels can split them back: ["front","yard"] is stored
     * as "front,yard" and read back as two entries, while a label that itself contains a comma
     * comes back as two labels.
     */
    public final void setCameraLabels(ArrayList<String> labels) {
        attributes.put(AppHelpers.getResources().getString(R.string.json_field_camera_labels), CCUtils.INSTANCE.implode(",", labels));
    }

    /**
     * Starts with an empty map, no areas and null edgeStorageCapabilities; unlike the other
     * constructors it adds no default cloud event.
     */
    public CameraSettings() {
    }

    /**
     * Copy constructor
     *
     * @param attributes : Attributes to copy to a new object.
     */
    public CameraSettings(HashMap<String, Object> attributes) {
        // Copies entries, not values, so mutable values such as a JSONObject stay shared with the
        // caller's map.
        this();
        this.attributes.putAll(attributes);
        // Built from the caller's map, which at this point has the same entries as
        // this.attributes.
        edgeStorageCapabilities = new EdgeStorageCapabilities(attributes);
        // Force cloud event
        addDefaultCloudEventIfMissing();
    }

    public CameraSettings(HashMap<String, Object> attributes, ArrayList<MotionDetectionArea> mdAreas) {
        this();
        this.attributes.putAll(attributes);
        // The list is copied, but each MotionDetectionArea is shared with the caller until
        // getMDAreas clones them.
        this.mdAreas.addAll(mdAreas);
        edgeStorageCapabilities = new EdgeStorageCapabilities(attributes);
        // Force cloud event
        addDefaultCloudEventIfMissing();
    }

    /**
     * Builds a cloud event from the current camera_status, quality, capture_mode and record_mode
     * values and stores its JSON text. It runs only when cloud_event is absent or null, so an
     * existing event is never touched.
     */
    private void addDefaultCloudEventIfMissing() {
        if (this.getValueForKey("cloud_event") == null) {
            // The value passed here is null, since in this branch the key holds no String or
            // JSONObject; the event's fields are then filled from the other settings.
            FenvotorEvent cloudEvent = new FenvotorEvent((String) attributes.get("cloud_event"));

            cloudEvent.enabled = FenvotorEvent.stringToCameraEnabled(currentCameraStatus());
            cloudEvent.quality = FenvotorEvent.stringToCameraQualityEnum(currentQuality());
            cloudEvent.capture_mode = FenvotorEvent.stringToCaptureModeEnum(currentCaptureMode());
            cloudEvent.record_mode = FenvotorEvent.stringToRecordModeEnum(currentRecordMode());
            // Stored as text, the form that getValueForKey, eventForStorageLocation and
            // getCloudObject read back.
            attributes.put("cloud_event", cloudEvent.toJSON().toString());
        }
    }

    /**
     * Returns false on the first failing field, leaving the fields written so far on object. A
     * value that is not a String, such as a parsed capability count or list, is written as its
     * text.
     */
    private boolean convertSettingsToObject(Object object, HashMap<String, Object> settings, boolean useForms) {
        try {
            // HashMap order decides which fields were already written when a failure stops the
            // loop.
            for (String field : settings.keySet()) {
                CCUtils.INSTANCE.putOn(object, useForms, field, Objects.toString(settings.get(field), null));
            }
            return true;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }

        return false;
    }

    /**
     * Returns null when the key is absent; otherwise the stored text, or the text of a stored
     * JSONObject, is parsed again and cast, so it must describe a JSON object rather than an
     * array.
     */
    private JSONObject convertStringToJSONObject(String identifier) {
        JSONObject json = null;
        String value = this.getValueForKey(identifier);
        if (value != null) {
            json = (JSONObject) CCUtils.INSTANCE.generateJson(value);
        }
        return json;
    }

    private String currentCameraStatus() {
        return getValueForKey("camera_status");
    }

    private String currentCaptureMode() {
        return getValueForKey("capture_mode");
    }

    /**
     * Unlike camera_status and capture_mode, the quality key is read from a string resource.
     */
    private String currentQuality() {

        return getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_quality));
    }

    /**
     * Copies only String, Number and Boolean values into the area; nested objects, arrays and
     * JSONObject.NULL are skipped, so {"id":2,"name":"door","points":[...]} keeps id and name
     * only. A failure on one key is logged and the remaining keys are still read.
     */
    private MotionDetectionArea readMotionDetectionArea(JSONObject areaObject) {
        MotionDetectionArea area = new MotionDetectionArea();

        Iterator<String> areaKeys = areaObject.keys();
        while (areaKeys.hasNext()) {
            String key = areaKeys.next();
            try {
                Object obj = areaObject.get(key);
                if (obj instanceof String || obj instanceof Number || obj instanceof Boolean) {
                    area.put(key, obj);
                }
            } catch (Exception e) {
                CCAndroidLog.DEBUG_LOG(e.getMessage());
            }
        }
        return area;
    }

    /**
     * Accepts an array of area objects or a single area object; any other input, including null,
     * yields an empty list. An array element that is not an object throws inside getJSONObject and
     * is logged and skipped, so [{"id":1}, 5] gives one area.
     */
    private ArrayList<MotionDetectionArea> readMotionDetectionAreas(Object mdAreas) {
        ArrayList<MotionDetectionArea> areas = new ArrayList<>();

        if (mdAreas instanceof JSONArray) {
            JSONArray mdAreaArray = (JSONArray) mdAreas;
            for (int iArea = 0; iArea < mdAreaArray.length(); iArea++) {
                try {
                    MotionDetectionArea area = readMotionDetectionArea(mdAreaArray.getJSONObject(iArea));
                    areas.add(area);
                } catch (Exception e) {
                    CCAndroidLog.DEBUG_LOG(e.getMessage());
                }
            }
        } else if (mdAreas instanceof JSONObject) {
            MotionDetectionArea area = readMotionDetectionArea((JSONObject) mdAreas);
            areas.add(area);
        }

        return areas;
    }

    /**
     * Both listed snapshot qualities return the stored camera quality text, or null if none is
     * set; a null argument throws NullPointerException at the switch.
     */
    public final String snapshotQualityValue(CameraSnapshotManager.SnapShotQuality snapshotQuality) {
        String qualityValue = null;
        switch (snapshotQuality) {
            case THUMBNAIL:
                qualityValue = currentQuality();
                break;
            case MAX_RESOLUTION :
                qualityValue = currentQuality();
                break;
        }
        return qualityValue;
    }

    /**
     * Merges newAttributes into the map: a null value deletes the key and any other value
     * overwrites it. Changing record_mode or camera_quality also rewrites cloud_event, and
     * afterwards edge storage capabilities are rebuilt and a default cloud event is added if the
     * merge left none.
     */
    public final void updateAttributes(HashMap<String, Object> newAttributes) {
        // Add and remove attributes as specified from [newAttributes]

        FenvotorEvent cloudEvent = null;
        Set<String> keys = newAttributes.keySet();
        for (String key : keys) {
            // A cloud_event removed this way is replaced at the end by
            // addDefaultCloudEventIfMissing, built from the remaining settings.
            if (newAttributes.get(key) == null) {
                attributes.remove(key);
            } else {
                attributes.put(key, newAttributes.get(key));
                FenvotorEvent defaultEvent;
                if (key.equalsIgnoreCase("record_mode")) {
                    // When the same update carries a cloud event, that event is parsed and only
                    // its record mode takes the new value; its other fields are kept.
                    if (newAttributes.get("cloud_event") != null) {
                        // the record mode is being updated but there is also a fenvotorEvent attached to it
                        cloudEvent = new FenvotorEvent((String) newAttributes.get("cloud_event"));
                        cloudEvent.record_mode = FenvotorEvent.stringToRecordModeEnum((String) newAttributes.get(key));
                    } else {
                        // Need to create a default event
                        defaultEvent = new FenvotorEvent();
                        // Without an attached cloud event, a fresh event is filled only from
                        // record_mode, camera_quality and capture_mode found in newAttributes;
                        // values already in the map are not consulted.
                        if (newAttributes.get("record_mode") != null) {
                            defaultEvent.record_mode = FenvotorEvent.stringToRecordModeEnum((String) newAttributes.get("record_mode"));
                        }

                        if (newAttributes.get("camera_quality") != null) {
                            defaultEvent.quality = FenvotorEvent.stringToCameraQualityEnum((String) newAttributes.get("camera_quality"));
                        }

                        if (newAttributes.get("capture_mode") != null) {
                            defaultEvent.capture_mode = FenvotorEvent.stringToCaptureModeEnum((String) newAttributes.get("capture_mode"));
                        } else if (defaultEvent.record_mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                            // When the record mode maps to RECORD_MODE_CONTINUOUS and no
                            // capture_mode is given, the capture mode becomes CAPTURE_MODE_VIDEO.
                            defaultEvent.capture_mode = FenvotorEvent.CaptureMode.CAPTURE_MODE_VIDEO;
                        }

                        cloudEvent = defaultEvent;
                    }
                    // Stored as text so later reads through getValueForKey and FenvotorEvent
                    // parsing see the same form.
                    attributes.put("cloud_event", cloudEvent.toJSON().toString());
                } else {
                    if (key.equalsIgnoreCase("camera_quality")) {
                        // Mirrors the record_mode branch: an attached cloud event keeps every
                        // field except quality, which takes the new value.
                        if (newAttributes.get("cloud_event") != null) {
                            // the Quality is being updated but there is also a fenvotorEvent attached to it
                            cloudEvent = new FenvotorEvent((String) newAttributes.get("cloud_event"));
                            cloudEvent.quality = FenvotorEvent.stringToCameraQualityEnum((String) newAttributes.get(key));
                        } else {
                            // Need to create a default event
                            defaultEvent = new FenvotorEvent();
                            // The default event is assembled from the same three keys as in the
                            // record_mode branch, so an update holding both record_mode and
                            // camera_quality without a cloud event writes the same event twice.
                            if (newAttributes.get("record_mode") != null) {
                                defaultEvent.record_mode = FenvotorEvent.stringToRecordModeEnum((String) newAttributes.get("record_mode"));
                            }

                            if (newAttributes.get("camera_quality") != null) {
                                defaultEvent.quality = FenvotorEvent.stringToCameraQualityEnum((String) newAttributes.get("camera_quality"));
                            }

                            if (newAttributes.get("capture_mode") != null) {
                                if (defaultEvent.record_mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                                    defaultEvent.capture_mode = FenvotorEvent.CaptureMode.CAPTURE_MODE_VIDEO;
                                }
                                defaultEvent.capture_mode = FenvotorEvent.stringToCaptureModeEnum((String) newAttributes.get("capture_mode"));
                            } else if (defaultEvent.record_mode == FenvotorEvent.RecordMode_ENUM.RECORD_MODE_CONTINUOUS) {
                                defaultEvent.capture_mode = FenvotorEvent.CaptureMode.CAPTURE_MODE_VIDEO;
                            }

                            cloudEvent = defaultEvent;
                        }
                        attributes.put("cloud_event", cloudEvent.toJSON().toString());

                    }
                }
            }
        }

        // Rebuilt after every merge because storage keys may have changed; the default cloud event
        // is added only after it, in the same order as in the constructors.
        edgeStorageCapabilities = new EdgeStorageCapabilities(attributes);
        // Force cloud event
        addDefaultCloudEventIfMissing();
    }

    /**
     * Stores the value upper-cased, so "high" becomes "HIGH"; a null argument throws
     * NullPointerException.
     */
    public void camera_sensitivity(String data) {
        attributes.put("camera_sensitivity", data.toUpperCase());
    }

    /**
     * Removes the location's event key when present; a location without a key, or a key not
     * stored, leaves the map unchanged.
     */
    public void clearFenvotorEvent(FenvotorEvent.StorageLocation location) {
        String event_key = location.getAttributeKey();
        if (event_key != null) {
            if (attributes.containsKey(event_key)) {
                updateWithAttribute(event_key, null);
            }
        }
    }

    /**
     * Only adds the event when none exists yet. It never overwrites an existing one, for which
     * updateFenvotorEvent is used.
     */
    public void createFenvotorEvent(FenvotorEvent.StorageLocation location, String json) {
        String event_key = location.getAttributeKey();
        if (event_key != null) {
            if (!attributes.containsKey(event_key)) {
                updateWithAttribute(event_key, json);
            }
        }
    }

    /**
     * Returns null when record_mode is absent, while getRecordMode throws in that case.
     */
    public String currentRecordMode() {
        return getValueForKey("record_mode");
    }

    /**
     * Returns the JSONObject stored by set_video_quality; a String stored under video_quality
     * makes this cast throw ClassCastException.
     */
    public JSONObject customVideoQuality() {
        return (JSONObject) attributes.get("video_quality");
    }

    /**
     * Two settings are equal when they are of exactly the same class and their attribute maps
     * compare equal through areDictionariesEqual; the mdAreas list and edgeStorageCapabilities are
     * not compared.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        // Comparing getClass rather than using instanceof makes a subclass instance unequal to a
        // plain CameraSettings holding the same map.
        if (this.getClass() != o.getClass()) return false;

        boolean equals = (this == o);

        if (!equals) {
            final CameraSettings obj = (CameraSettings) o;
            equals = CCUtils.INSTANCE.areDictionariesEqual(this.attributes, obj.attributes);
        }

        return equals;
    }

    /**
     * Reads the fixed keys cloud_event, sd_event and nas_event rather than the location's own
     * attribute key. A missing event passes null text to FenvotorEvent, and any location not
     * listed returns null.
     */
    public FenvotorEvent eventForStorageLocation(FenvotorEvent.StorageLocation storage_location) {
        FenvotorEvent fenvotorEvent = null;
        switch (storage_location) {
            case STORAGE_CLOUD:
                fenvotorEvent = new FenvotorEvent(getValueForKey("cloud_event"));
                break;

            case STORAGE_SD:
                fenvotorEvent = new FenvotorEvent(getValueForKey("sd_event"));
                break;

            case STORAGE_NAS:
                fenvotorEvent = new FenvotorEvent(getValueForKey("nas_event"));
                break;
        }
        return fenvotorEvent;
    }

    public ArrayList<AnalyticData> getAnalyticsDataArray() {
        ArrayList<AnalyticData> analyticData = new ArrayList<AnalyticData>();
        analyticData = (ArrayList<AnalyticData>) attributes.get("analyticDataArrayList");
        return analyticData;
    }

    /**
     * Retrieve attribute fetched via API
     *
     * @return Attributes of this object.
     */
    public HashMap<String, Object> getAttributes() {
        // The copy is shallow: the map is new, but JSONObject, list and other mutable values are
        // the same objects as in this instance.
        HashMap<String, Object> copy = new HashMap<String, Object>();

        Set<String> keys = attributes.keySet();
        for (String key : keys) {
            copy.put(key, attributes.get(key));
        }

        return copy;
    }

    /**
     * Uses the location's attribute key: a stored event is parsed from its text, a missing one
     * becomes an event built from null text and this location, and a location with no key returns
     * null.
     */
    public FenvotorEvent getFenvotorEvent(FenvotorEvent.StorageLocation location) {
        String event_key = location.getAttributeKey();
        FenvotorEvent fenvotorEvent = null;

        if (event_key != null) {
            Log.e("fenvotor=>", event_key);
            if (attributes.containsKey(event_key)) {
                // Setters in this class store events as text, so the String cast holds for values
                // they wrote.
                fenvotorEvent = new FenvotorEvent((String)attributes.get(event_key));

                Log.e("fenvotor1=>", event_key);
            } else {
                Log.e("fenvotor2=>", event_key);
                fenvotorEvent = new FenvotorEvent(null, location);
            }
        }

        return fenvotorEvent;
    }

    public JSONObject getCameraCapabilitiesAll() {

        return (JSONObject) attributes.get("camera_capabilities");
    }

    public String getCameraMac() {
        // Throws NullPointerException when camera_mac is absent or stored as null, which
        // setConnectionInfo does when its input has neither mac nor macAddress.
        return attributes.get("camera_mac").toString();
    }

    public List<HashMap<String, Object>> getCameraQualities() {
        List<HashMap<String, Object>> qualities = new ArrayList<>();
        HashMap<String, Object> qualitiesMap;

        try {
            // Both keys come from string resources: the first names the stored quality-support
            // JSON text, the second the array of quality names inside it.
            JSONObject cameraQualityObj = convertStringToJSONObject(Model.getInstance().getContext().getResources().getString(R.string.json_field_quality_support));
            if (cameraQualityObj != null) {
                JSONArray qualityArray =
                        cameraQualityObj.getJSONArray(Model.getInstance().getContext().getResources().getString(R.string.json_field_supported_quality_array_key));

                if (qualityArray != null) {
                    for (int i = 0; i < qualityArray.length(); i++) {
                        String quality = qualityArray.getString(i);

                        // Each quality name fills both _value and _identifier, so ["HD","SD"]
                        // becomes {_value:HD,_identifier:HD} and {_value:SD,_identifier:SD}.
                        qualitiesMap = new HashMap<>();
                        qualitiesMap.put("_value",
                                quality);

                        qualitiesMap.put("_identifier",
                                quality);

                        qualities.add(qualitiesMap);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is printed and the entries built before it are still returned, so a
            // missing array key yields an empty list.
            e.printStackTrace();
        }

        return qualities;
    }

    /**
     * Interprets only the argument, not any stored value: "enabled" in any letter case gives true,
     * any other text false, and null throws NullPointerException.
     */
    public Boolean get_Camera_OSD(String data) {
        Log.e("CameraSettings", " " + data);
        return data.equalsIgnoreCase("ENABLED") ? true : false;
    }

    /**
     * Like getImageAppearance, getRecordMode and getTimeZone, this calls toString on the raw value
     * and so throws NullPointerException when the key is missing.
     */
    public String getCloudObject() {
        return attributes.get("cloud_event").toString();
    }

    public String getImageAppearance() {
        return attributes.get("image_appearance").toString();
    }

    /**
     * Returns an empty string both when ir_mode is absent and when it is stored as null, so
     * callers never receive null.
     */
    public String getInfraRed() {
        if (!attributes.containsKey("ir_mode")) {
            return "";
        }
        if (attributes.get("ir_mode") != null) {
            return attributes.get("ir_mode").toString();
        } else {
            return "";
        }
    }

    /**
     * Prefers the zoom key inside the parsed capabilities object and falls back to the older
     * top-level attribute only when that object or key is missing. The JSON value is passed as
     * text, so a JSON true becomes "true" before apiStringToBoolean reads it.
     */
    public boolean canZoom() {
        JSONObject objCapabilities = this.getCapabilities(); //new key supported
        if (objCapabilities != null) {
            //New key
            String zoomValue = getValueForKey(objCapabilities, AppHelpers.getResources().getString(R.string.json_field_cap_zoom_supported));
            if (zoomValue != null) {
                return CCUtils.INSTANCE.apiStringToBoolean(zoomValue);
            }
        }
        //old key support for existing users
        return CCUtils.INSTANCE.apiStringToBoolean(this.getValueForKey(AppHelpers.getResources().getString(R.string.json_field_zoom_supported)));
    }


    /**
     * Same two-step lookup as canZoom, with the pan-tilt capability key first and the older ptz
     * key second.
     */
    public boolean canPanTilt() {
        //New key supported
        JSONObject objCapabilities = this.getCapabilities();
        if (objCapabilities != null) {
            String ptSupport = getValueForKey(objCapabilities, AppHelpers.getResources().getString(R.string.json_field_cap_pantilt_supported));
            if (ptSupport != null) {
                return CCUtils.INSTANCE.apiStringToBoolean(ptSupport.toString());
            }
        }
        //Old key support for existing users
        return CCUtils.INSTANCE.apiStringToBoolean(this.getValueForKey(AppHelpers.getResources().getString(R.string.json_field_ptz_supported)));
    }

    /**
     * Looks up one resource key twice, first inside the capabilities object and then among the
     * top-level attributes.
     */
    public boolean supportsTwoWayAudio() {
        //New key supported
        JSONObject objCapabilities = this.getCapabilities();
        if (objCapabilities != null) {
            String twoWayAudio = getValueForKey(objCapabilities, AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_two_way_audio));
            if (twoWayAudio != null) {
                return CCUtils.INSTANCE.apiStringToBoolean(twoWayAudio);
            }
        }
        //Old key support for existing users
        return CCUtils.INSTANCE.apiStringToBoolean(this.getValueForKey(AppHelpers.getResources().getString(R.string.json_field_camera_capabilities_two_way_audio)));
    }

    /**
     * Parses the stored capabilities text on every call, so each caller gets its own JSONObject
     * and changes to it are not saved; returns null when nothing is stored.
     */
    public JSONObject getCapabilities() {
        return convertStringToJSONObject(AppHelpers.getResources().getString(R.string.json_field_camera_capabilities));
    }

    /**
     * An absent value gives an empty, modifiable list rather than null.
     */
    public ArrayList<String> getCameraLabels() {
        String value = (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_labels));
        if (value == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public String getHash() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_hash));
    }

    /**
     * Case-sensitive substring test, so a record mode of "CONTINUOUS" counts while "continuous"
     * does not; an absent record mode gives false.
     */
    public boolean getIsCRCamera() {
        String recordMode = (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_record_mode));
        return recordMode != null && recordMode.contains("CONTINUOUS");
    }

    public String getLiveStreamHostname() {
        return (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_live_hostname));
    }

    /**
     * Clones each area so callers can edit the returned objects without changing this instance's
     * list.
     */
    public ArrayList<MotionDetectionArea> getMDAreas() {
        try {
            // Send deep copy
            ArrayList<MotionDetectionArea> areas = new ArrayList<>();
            for (MotionDetectionArea area : mdAreas) {
                areas.add((MotionDetectionArea) area.clone());
            }
            return areas;
        } finally {
        }
    }

    /**
     * Returns 0 when no capabilities object is stored, even if a top-level zone count exists,
     * because the fallback lookup sits inside that check. Text "4" yields 4; non-numeric text
     * throws NumberFormatException.
     */
    public int getMDAreaZoneCount() {
        int mdAreaZoneCount = 0;

        JSONObject objCapabilities = this.getCapabilities();
        if (objCapabilities != null) {
            String md_area_count_str = getValueForKey(objCapabilities, AppHelpers.getResources().getString(R.string.json_field_md_area_zones));
            if (md_area_count_str == null) {
                // Check if we have strings.xml value instead
                md_area_count_str = getValueForKey(Model.getInstance().getContext().getResources().getString(R.string.json_field_md_area_zones));
            }
            if (md_area_count_str != null) {
                mdAreaZoneCount = Integer.parseInt(md_area_count_str);
            }
        }

        return mdAreaZoneCount;
    }

    public int getMaxAreaMotionCount() {
        // Unboxes the Integer that getOldCapabilityObject stores from maxAreas; an absent key
        // throws NullPointerException and a String value throws ClassCastException.
        return (int) attributes.get("analytics_motion_zone_count");
    }

    /**
     * Converts a legacy capability object into the new capability layout, writing results both
     * into newCameraCapability and as flat "1"/"0" attributes of this instance. Any JSON failure,
     * such as a required field missing, is logged and stops the conversion at that point,
     * returning what was written so far. oldCameraCapability is changed too and loses its
     * analytics array.
     */
    public JSONObject getOldCapabilityObject(JSONObject newCameraCapability, JSONObject oldCameraCapability, CameraSettings cameraSettings) {
        try {
            // Analytics support is reset to false in both places so that only a non-empty
            // analytics array can switch it back on.
            newCameraCapability.put("analyticsSupported", false);
            setAnalyticSupportedGlobal(false);
            JSONArray jsonArrayFinal = new JSONArray();
            if (oldCameraCapability.has("analytics")) {
                JSONArray jsonArray = oldCameraCapability.getJSONArray("analytics");
                if (jsonArray.length() > 0) {
                    setAnalyticSupportedGlobal(true);
                    newCameraCapability.put("analyticsSupported", true);
                    JSONArray motinoZoneArray = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject.has("type")) {
                            String type = jsonObject.getString("type");
                            // Every entry with a type is listed, including types the chain below
                            // does not recognise, so the final analytics array keeps the input
                            // order, for example [motion, face, glare].
                            jsonArrayFinal.put(type);
                            if (type.equalsIgnoreCase("motion")) {
                                if (jsonObject.has("sensitivityOptions") && !jsonObject.isNull("sensitivityOptions")) {

                                    JSONObject sensetivityObject = jsonObject.getJSONObject("sensitivityOptions");
                                    String sensetivityType = sensetivityObject.getString("type");

                                    // A sensitivity type containing list anywhere marks the camera
                                    // as using a sensitivity list.
                                    if (sensetivityType.contains("list") || sensetivityType.equalsIgnoreCase("list")) {
                                        cameraSensitivityTypeList = true;
                                    }

                                }
                                // Motion entries also enable MDA support; their overlay flag goes
                                // into the attributes as text and into the new capability as an
                                // int, so overlay true becomes "1" and 1.
                                setMdaSupport(true);
                                Boolean overlay = jsonObject.getBoolean("overlay");
                                int overlay_int = overlay ? 1 : 0;
                                attributes.put("analytics_motion_overlay_supported", String.valueOf(overlay_int));
                                newCameraCapability.put("analytics_motion_overlay_supported", overlay_int);
                                // Zone count and sensitivity come only from a non-null area
                                // object; maxAreas is stored as an Integer, which
                                // getMaxAreaMotionCount unboxes, while the sensitivity flag is
                                // stored as text.
                                if (jsonObject.has("area") && !jsonObject.isNull("area")) {
                                    JSONObject objectArea = jsonObject.getJSONObject("area");
                                    int maxAreas = objectArea.getInt("maxAreas");
                                    attributes.put("analytics_motion_zone_count", maxAreas);
                                    newCameraCapability.put("analytics_motion_zone_count", maxAreas);
                                    Boolean mdSensitivity = objectArea.getBoolean("sensitivity");
                                    int sensitivity_int = mdSensitivity ? 1 : 0;
                                    attributes.put("md_sensitivity_mode", String.valueOf(sensitivity_int));
                                    newCameraCapability.put("md_sensitivity_mode", sensitivity_int);
                                    attributes.put("motion_analytic", "1");
                                }
                            } else if (type.equalsIgnoreCase("iva")) {
                                // IVA entries follow the motion layout under iva_ keys but neither
                                // set MDA support nor inspect sensitivity options.
                                Boolean overlay = jsonObject.getBoolean("overlay");
                                int overlay_int = overlay ? 1 : 0;
                                attributes.put("analytics_iva_overlay_supported", String.valueOf(overlay_int));
                                newCameraCapability.put("analytics_iva_overlay_supported", overlay_int);
                                if (jsonObject.has("area") && !jsonObject.isNull("area")) {
                                    JSONObject objectArea = jsonObject.getJSONObject("area");
                                    int maxAreas = objectArea.getInt("maxAreas");
                                    attributes.put("analytics_iva_zone_count", maxAreas);
                                    newCameraCapability.put("analytics_iva_zone_count", maxAreas);
                                    Boolean mdSensitivity = objectArea.getBoolean("sensitivity");
                                    int sensitivity_int = mdSensitivity ? 1 : 0;
                                    attributes.put("iva_sensitivity_mode", String.valueOf(sensitivity_int));
                                    newCameraCapability.put("iva_sensitivity_mode", sensitivity_int);
                                    attributes.put("iva_analytic", "1");
                                }
                            } else if (type.equalsIgnoreCase("tampering")) {
                                // Tampering and face entries record an overlay flag and an
                                // analytic marker; the remaining known types only set their marker
                                // to "1".
                                Boolean overlay = jsonObject.getBoolean("overlay");
                                int overlay_int = overlay ? 1 : 0;
                                attributes.put("analytics_tampering_overlay_supported", String.valueOf(overlay_int));
                                newCameraCapability.put("analytics_tampering_overlay_supported", overlay_int);
                                attributes.put("tampering_analytic", "1");

                            } else if (type.equalsIgnoreCase("face")) {
                                Boolean overlay = jsonObject.getBoolean("overlay");
                                int overlay_int = overlay ? 1 : 0;
                                attributes.put("analytics_face_overlay_supported", String.valueOf(overlay_int));
                                newCameraCapability.put("analytics_face_overlay_supported", overlay_int);
                                attributes.put("face_analytic", "1");

                            } else if (type.equalsIgnoreCase("audio")) {
                                attributes.put("audio_analytic", "1");

                            } else if (type.equalsIgnoreCase("shock")) {
                                attributes.put("shock_analytic", "1");

                            } else if (type.equalsIgnoreCase("sound")) {
                                attributes.put("sound_analytic", "1");

                            } else if (type.equalsIgnoreCase("fog")) {
                                attributes.put("fog_analytic", "1");

                            } else if (type.equalsIgnoreCase("alarm")) {
                                attributes.put("alarm_analytic", "1");

                            } else if (type.equalsIgnoreCase("defocus")) {
                                attributes.put("defocus_analytic", "1");

                            } else {
                                continue;
                            }

                        }
                    }
                }
                // Replaces the legacy analytics array with the list of type names, also when the
                // input array was empty.
                oldCameraCapability.remove("analytics");
                newCameraCapability.put("analytics", jsonArrayFinal);
            }
            // legacy_video is written as 0 for every conversion that gets this far.
            attributes.put("legacy_video", "0");
            if (oldCameraCapability.has("wifi")) {
                Boolean wifi = oldCameraCapability.getBoolean("wifi");
                if (wifi) {
                    attributes.put("wifi_supported", "1");
                } else {
                    attributes.put("wifi_supported", "0");
                }
            }
            // Pan drives both ptz and ptz_support, tilt only the new panTilt field, and zoom both
            // zoom and zoom_supported; without a ptz object all of them are set to 0.
            if (oldCameraCapability.has("ptz") && !oldCameraCapability.isNull("ptz")) {
                JSONObject ptzObject = oldCameraCapability.getJSONObject("ptz");
                if (ptzObject.getBoolean("pan")) {
                    newCameraCapability.put("ptz", 1);
                    attributes.put("ptz_support", "1");
                } else {
                    newCameraCapability.put("ptz", 0);
                    attributes.put("ptz_support", "0");
                }
                newCameraCapability.put("panTilt", ptzObject.getBoolean("tilt") ? 1 : 0);
                if (ptzObject.getBoolean("zoom")) {
                    newCameraCapability.put("zoom", 1);
                    attributes.put("zoom_supported", "1");
                } else {
                    newCameraCapability.put("zoom", 0);
                    attributes.put("zoom_supported", "0");
                }
            } else {
                newCameraCapability.put("ptz", 0);
                attributes.put("ptz_support", "0");
                newCameraCapability.put("panTilt", 0);
                newCameraCapability.put("zoom", 0);
                attributes.put("zoom_supported", "0");
            }

            // All storage flags start at 0 so the SD and NAS blocks below only need to raise them;
            // a camera without a recording section keeps every storage feature off.
            attributes.put("sd_list", "0");
            attributes.put("nas_list", "0");
            attributes.put("sd", "0");
            attributes.put("sd_card_supported", "0");
            newCameraCapability.put("sd_card", 0);
            attributes.put("nas", "0");
            newCameraCapability.put("nas", 0);
            attributes.put("sd_download", "0");
            attributes.put("nas_download", "0");
            boolean sdQuality = false, nasQuality = false;
            JSONObject init_actions = new JSONObject();
            JSONArray init_sd = new JSONArray();
            JSONArray init_nas = new JSONArray();
            if (oldCameraCapability.has("recording")) {
                JSONObject jsonObjectRecording = oldCameraCapability.getJSONObject("recording");
                // An SD entry that is not an object, such as false, leaves the zeroed flags
                // untouched; the NAS block below follows the same rules.
                if (jsonObjectRecording.has("sd") && !jsonObjectRecording.isNull("sd") &&
                        (jsonObjectRecording.get("sd") instanceof JSONObject)) {
                    JSONObject jsonObject = jsonObjectRecording.getJSONObject("sd");
                    if (jsonObject != null && !jsonObject.toString().isEmpty()) {
                        if (jsonObject.getBoolean("list")) {
                            attributes.put("sd_list", "1");
                        }
                        sdQuality = jsonObject.getBoolean("quality");

                        if (jsonObject.getBoolean("export")) {
                            attributes.put("sd_download", "1");
                        }

                        if (jsonObject.getBoolean("test")) {
                            init_sd.put("test");
                        }

                        // A non-empty recordModes array adds both mount and unmount; with test and
                        // format also true, init_sd becomes [test, mount, unmount, format].
                        if (jsonObject.getJSONArray("recordModes").length() > 0) {
                            init_sd.put("mount");
                            init_sd.put("unmount");
                        }

                        if (jsonObject.getBoolean("format")) {
                            init_sd.put("format");
                        }

                        attributes.put("sd", "1");
                        attributes.put("sd_card_supported", "1");
                        newCameraCapability.put("sd_card", 1);
                    } else {
                        attributes.put("sd", "0");
                        attributes.put("sd_card_supported", "0");
                        newCameraCapability.put("sd_card", 0);
                    }
                }
                if (jsonObjectRecording.has("nas") && !jsonObjectRecording.isNull("nas") &&
                        (jsonObjectRecording.get("nas") instanceof JSONObject)) {
                    JSONObject jsonObject = jsonObjectRecording.getJSONObject("nas");
                    if (jsonObject != null && !jsonObject.toString().isEmpty()) {
                        if (jsonObject.getBoolean("list")) {
                            attributes.put("nas_list", "1");
                        }
                        nasQuality = jsonObject.getBoolean("quality");
                        if (jsonObject.getBoolean("export")) {
                            attributes.put("nas_download", "1");
                        }

                        if (jsonObject.getBoolean("test")) {
                            init_nas.put("test");
                        }

                        if (jsonObject.getJSONArray("recordModes").length() > 0) {
                            init_nas.put("mount");
                            init_nas.put("unmount");
                        }

                        if (jsonObject.getBoolean("format")) {
                            init_nas.put("format");
                        }

                        attributes.put("nas", "1");
                        newCameraCapability.put("nas", 1);
                    } else {
                        attributes.put("nas", "0");
                        newCameraCapability.put("nas", 0);
                    }
                }
            }
            // The quality mode is EDGE_INDEPENDENT when either storage reports quality support and
            // CLOUD_ONLY otherwise, so SD quality false with NAS quality true gives
            // EDGE_INDEPENDENT.
            if (sdQuality || nasQuality) {
                attributes.put("quality_mode", "EDGE_INDEPENDENT");
            }
            if (!sdQuality && !nasQuality) {
                attributes.put("quality_mode", "CLOUD_ONLY");
            }

            // Empty action lists are left out, so a camera with no SD or NAS actions stores "{}"
            // as supported_init_actions.
            if (init_sd.length() > 0) {
                init_actions.put("sd", init_sd);
            }
            if (init_nas.length() > 0) {
                init_actions.put("nas", init_nas);
            }
            attributes.put("supported_init_actions", init_actions.toString());
            if (oldCameraCapability.has("simultaneousEdgeCr")) {
                boolean edgeCr = oldCameraCapability.getBoolean("simultaneousEdgeCr");
                if (edgeCr) {
                    attributes.put("multi_cr", "1");
                } else {
                    attributes.put("multi_cr", "0");
                }
            }
            // The edge record modes text is stored upper-cased, so "continuous" becomes
            // "CONTINUOUS".
            if (oldCameraCapability.has("edgeRecordModes")) {
                String edgeRecordModes = oldCameraCapability.getString("edgeRecordModes");
                attributes.put("edge_storage_record_mode", edgeRecordModes.toUpperCase());
            }

            if (oldCameraCapability.has("audio")) {
                boolean isAudio = oldCameraCapability.getBoolean("audio");
                attributes.put("camera_audio", isAudio ? "ENABLED" : "DISABLED");

            }
            JSONArray videoQualityArray = new JSONArray();

            // Reset to 0 so that only a non-empty qualities array marks custom quality as
            // supported.
            attributes.put("custom_quality_supported", "0");

            if (oldCameraCapability.has("qualities") && !oldCameraCapability.isNull("qualities")) {
                JSONObject videoQuality = new JSONObject();
                JSONArray jsonArray = oldCameraCapability.getJSONArray("qualities");
                if (jsonArray.length() > 0) {
                    JSONObject resolution = new JSONObject();
                    String defaultQuality = "";
                    // Each quality becomes one entry of resolutions keyed by its label. A later
                    // entry with an already seen label replaces the earlier one, and the last
                    // entry flagged default sets the default label, which stays empty when none is
                    // flagged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject eachObject = jsonArray.getJSONObject(i);
                        JSONObject qualityObj = new JSONObject();
                        JSONObject bitrateObj = new JSONObject();
                        JSONObject frameRateObj = new JSONObject();
                        JSONObject smartCodecObj = new JSONObject();

                        String band = eachObject.getString("band");
                        String label = eachObject.getString("label");
                        Boolean isDefault = eachObject.getBoolean("default");
                        JSONObject objResolution = eachObject.getJSONObject("resolution");
                        int width = objResolution.getInt("width");
                        int height = objResolution.getInt("height");
                        if (isDefault) {
                            defaultQuality = label;
                        }

                        if (eachObject.has("bitrates") && !eachObject.isNull("bitrates")) {
                            JSONObject bitrateObject = eachObject.getJSONObject("bitrates");
                            String type = bitrateObject.getString("type");
                            bitrateObj.put("type", type);
                            int defaultTemp = bitrateObject.getInt("default");
                            // A range bitrate keeps min and max under range; any other type keeps
                            // its values under list.values in reverse order, so [512, 1024, 2048]
                            // is stored as [2048, 1024, 512].
                            if (type.equalsIgnoreCase("range")) {

                                int minInt = bitrateObject.getInt("min");
                                int maxInt = bitrateObject.getInt("max");

                                JSONObject rangeObj = new JSONObject();
                                rangeObj.put("min", minInt);
                                rangeObj.put("max", maxInt);
                                bitrateObj.put("range", (JSONObject) rangeObj);

                            } else {
                                JSONArray jsonArrayValue = bitrateObject.getJSONArray("values");
                                JSONObject valueObj = new JSONObject();
                                JSONArray value2 = new JSONArray();
                                for (int z = jsonArrayValue.length() - 1; z >= 0; z--) {
                                    value2.put(jsonArrayValue.get(z));
                                }
                                valueObj.put("values", (JSONArray) value2);
                                bitrateObj.put("list", (JSONObject) valueObj);
                            }
                            bitrateObj.put("default", defaultTemp);
                        }
                        // Frame rates use the same layout as bitrates, including the reversed
                        // value list; a missing section leaves an empty object in the quality.
                        if (eachObject.has("framerates") && !eachObject.isNull("framerates")) {
                            JSONObject frameRateObject = eachObject.getJSONObject("framerates");
                            String type = frameRateObject.getString("type");
                            frameRateObj.put("type", type);
                            int defaultTemp = frameRateObject.getInt("default");
                            if (type.equalsIgnoreCase("range")) {

                                int minInt = frameRateObject.getInt("min");
                                int maxInt = frameRateObject.getInt("max");

                                JSONObject rangeObj = new JSONObject();
                                rangeObj.put("min", minInt);
                                rangeObj.put("max", maxInt);
                                frameRateObj.put("range", (JSONObject) rangeObj);

                            } else {
                                JSONArray jsonArrayValue = frameRateObject.getJSONArray("values");
                                JSONArray value2 = new JSONArray();
                                for (int z = jsonArrayValue.length() - 1; z >= 0; z--) {
                                    value2.put(jsonArrayValue.get(z));
                                }
                                JSONObject valueObj = new JSONObject();
                                valueObj.put("values", (JSONArray) value2);
                                frameRateObj.put("list", (JSONObject) valueObj);
                            }
                            frameRateObj.put("default", defaultTemp);
                        }

                        // Smart codec values are copied in their original order, and its default
                        // is included only when present.
                        if (eachObject.has("smartCodec") && !eachObject.isNull("smartCodec")) {
                            JSONObject smartCodecObject = eachObject.getJSONObject("smartCodec");
                            String type = smartCodecObject.getString("type");
                            if (smartCodecObject.has("default")) {
                                int defaultSmartCodec = smartCodecObject.getInt("default");
                                smartCodecObj.put("default", defaultSmartCodec);
                            }
                            JSONArray valuesList = smartCodecObject.getJSONArray("values");
                            smartCodecObj.put("type", type);
                            JSONObject valueObj = new JSONObject();
                            valueObj.put("values", valuesList);
                            smartCodecObj.put("list", valueObj);
                        }
                        qualityObj.put("label", label);
                        qualityObj.put("band", band);
                        qualityObj.put("width", width);
                        qualityObj.put("height", height);
                        qualityObj.put("bitrate", bitrateObj);
                        qualityObj.put("framerate", frameRateObj);
                        qualityObj.put("smartCodec", (JSONObject) smartCodecObj);
                        resolution.put(label, qualityObj);
                    }
                    // The fields array names the three per-resolution settings, and the whole
                    // description is wrapped in a one-element array stored as a JSONArray object,
                    // not text.
                    JSONArray fields = new JSONArray();
                    fields.put("bitrate");
                    fields.put("framerate");
                    fields.put("smartCodec");
                    videoQuality.put("resolutions", resolution);
                    videoQuality.put("fields", fields);
                    videoQuality.put("default", defaultQuality);
                    videoQualityArray.put(videoQuality);
                    attributes.put("video_quality_capabilities", videoQualityArray);
                    attributes.put("custom_quality_supported", "1");
                }
            }
            // An image section without an appearances array throws here, which skips infrared,
            // fisheye and the motion fallback below.
            if (oldCameraCapability.has("image") && !oldCameraCapability.isNull("image")) {
                JSONObject imageObject = oldCameraCapability.getJSONObject("image");
                JSONArray appearance_array = imageObject.getJSONArray("appearances");
                if (appearance_array.length() > 0) {
                    JSONArray appearance = new JSONArray();
                    // Appearance names are upper-cased and also joined with commas for the flat
                    // attribute, so ["day","night"] gives "DAY,NIGHT" and the array [DAY, NIGHT].
                    String value = "";
                    for (int i = 0; i < appearance_array.length(); i++) {
                        String eachAppearance = appearance_array.getString(i);
                        appearance.put(eachAppearance.toUpperCase());
                        if (value != "") {
                            value = value + "," + eachAppearance.toUpperCase();
                        } else {
                            value = eachAppearance.toUpperCase();
                        }
                    }
                    attributes.put("image_appearance_supported", value);
                    newCameraCapability.put("image_appearance", appearance);
                }
                //infraredModes
                if (imageObject.has("infraredModes") && !imageObject.isNull("infraredModes")) {
                    // Infrared modes follow the appearance pattern, giving ir_mode_supported as
                    // comma-joined upper-case text and ir_mode as an array.
                    JSONArray ir_array = imageObject.getJSONArray("infraredModes");
                    if (ir_array.length() > 0) {
                        JSONArray irArray = new JSONArray();
                        String value = "";
                        for (int i = 0; i < ir_array.length(); i++) {
                            String eachAppearance = ir_array.getString(i);
                            irArray.put(eachAppearance.toUpperCase());
                            if (value != "") {
                                value = value + "," + eachAppearance.toUpperCase();
                            } else {
                                value = eachAppearance.toUpperCase();
                            }
                        }
                        attributes.put("ir_mode_supported", value);
                        newCameraCapability.put("ir_mode", irArray);

                    }
                }
                // A fisheye config is passed on as its rpl text together with a supported flag set
                // to true.
                if (imageObject.has("fisheyeConfig") && !imageObject.isNull("fisheyeConfig")) {
                    JSONObject fiesheyeconfigObject = imageObject.getJSONObject("fisheyeConfig");
                    String rpl = fiesheyeconfigObject.getString("rpl");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("rpl_string", rpl);
                    jsonObject.put("supported", true);
                    newCameraCapability.put("fish_eye_properties", jsonObject);

                }
            }
            // When no analytics types were found, motion is listed as the only analytic, so a
            // conversion that reaches this point never leaves an empty analytics array.
            if (jsonArrayFinal.length() == 0) {
                jsonArrayFinal.put("motion");
                newCameraCapability.put("analytics", jsonArrayFinal);
            }
            Log.e("attribute=>", "capability=>" + newCameraCapability);
        } catch (Exception e) {
            Log.e("attribute=>", "error=>" + e.getMessage());
        }

        return newCameraCapability;

    }

    public String getRecordMode() {
        return attributes.get("record_mode").toString();
    }

    /**
     * Returns the Boolean stored by setRecordModeEnable, or null when it was never set.
     */
    public Boolean getRecordModeEnable() {
        return (Boolean) attributes.get("recordEnabled");
    }

    /**
     * An absent key gives an empty string, but a key stored with null, as setScheduleHash(null)
     * does, throws NullPointerException from toString; getScheduleHashForNotification behaves the
     * same.
     */
    public String getScheduleHash() {
        if (attributes.containsKey("schedule_hash")) {
            return attributes.get("schedule_hash").toString();
        } else {
            return "";
        }
    }

    public String getScheduleHashForNotification() {
        if (attributes.containsKey("schedule_hash_notification")) {
            return attributes.get("schedule_hash_notification").toString();
        } else {
            return "";
        }
    }

    public String getTimeZone() {
        return attributes.get("timezone").toString();
    }

    /**
     * Retrieve value as a string for key [key] if found.
     *
     * @param key : Key to look for.
     */
    public String getValueForKey(String key) {
        String value = null;

        // A JSONObject value is returned as its text; any other value is cast, so absent keys give
        // null while Integer, Boolean, list or JSONArray values such as
        // analytics_motion_zone_count throw ClassCastException.
        if (attributes.get(key) instanceof JSONObject) {
            value = (((JSONObject) attributes.get(key)).toString());
        } else {
            value = (String) attributes.get(key);
        }

        return value;
    }

    /**
     * Returns the text of any value found, numbers and booleans included, and null when the object
     * is null or lacks the key; a JSON null comes back as the text "null".
     */
    public String getValueForKey(JSONObject object, String key) {
        Object value = null;
        if (object != null && object.has(key)) {
            try {
                value = object.get(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (value != null ? value.toString() : null);
    }

    /**
     * Searches only the nested ptz object; a missing or non-object ptz, or a missing key, gives
     * null, and parse errors are swallowed.
     */
    public String getValueForKeyFromNewCapability(JSONObject object, String key) {
        Object value = null;
        if (object != null) {

            if (object.has("ptz")) {
                try {
                    JSONObject ptzObj = object.getJSONObject("ptz");
                    if (ptzObj.has(key)) {
                        value = ptzObj.get(key);
                    }
                } catch (Exception e) {
                }
            }
        }
        return (value != null ? value.toString() : null);
    }

    /**
     * Gives 31 plus the map's hash, for example 31 for an empty map, so the result depends only on
     * the attribute entries.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
        return result;
    }

    /**
     * False when camera_status is absent; otherwise FenvotorEvent.stringToCameraEnabled decides.
     */
    public boolean isEnabled() {
        boolean isEnabled = false;
        String camera_status = currentCameraStatus();
        if (camera_status != null) {
            isEnabled = FenvotorEvent.stringToCameraEnabled(camera_status);
        }
        return isEnabled;
    }

    /**
     * True when the live mapping text contains MJPEG anywhere, case-sensitively; setConnectionInfo
     * uses this to route the HTTP port, so the mapping must be stored before connection info is
     * applied.
     */
    public boolean isMjpegCamera() {
        String mappings = (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_live_mapping));
        return mappings != null && mappings.contains("MJPEG");
    }

    /**
     * Only the exact text "1" counts; "true" or an absent value gives false.
     */
    public boolean requiresCredentialsUpdate() {
        String requiresCredentialUpdate = (String) attributes.get(AppHelpers.getResources().getString(R.string.json_field_camera_requires_credential_update));
        return requiresCredentialUpdate != null && requiresCredentialUpdate.equals("1");
    }

    /**
     * Returns null when the camera hash is missing or empty, or when building the JSON fails;
     * otherwise an object holding the hash and the schedule hash, the latter defaulting to an
     * empty string.
     */
    public String toHashOnlyJSON() {
        Resources resources = AppHelpers.getResources();
        JSONObject json = new JSONObject();
        try {
            String hashKey = resources.getString(R.string.json_field_camera_hash);
            String hash = (String) attributes.get(hashKey);
            if (hash == null || hash.length() < 1) {
                return null;
            }
            String scheduleHashKey = resources.getString(R.string.json_field_schedule_hash);
            String scheduleHash = (String) attributes.get(scheduleHashKey);
            if (scheduleHash == null) {
                scheduleHash = "";
            }
            CCUtils.INSTANCE.putOn(json, false, hashKey, hash);
            CCUtils.INSTANCE.putOn(json, false, scheduleHashKey, scheduleHash);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return null;
        }
        return json.toString();
    }

    /**
     * Stores the capability object as text under capabilities and rebuilds
     * edgeStorageCapabilities, which reads from the map.
     */
    public void setAnalyticInCapabilityObject(JSONObject capabilityObject) {
        attributes.put("capabilities", capabilityObject.toString());
        edgeStorageCapabilities = new EdgeStorageCapabilities(attributes);
    }

    /**
     * true and false become "1" and "0"; the argument is unboxed, so null throws
     * NullPointerException, and setMdaSupport, set_analytics_supported and set_auto_config behave
     * the same way.
     */
    public void setAnalyticSupportedGlobal(Boolean analyticSupport) {
        attributes.put("analyticsSupported", analyticSupport ? "1" : "0");
    }

    /**
     * Keeps the JSONObject itself rather than its text, so later changes to the caller's object
     * show through getCameraCapabilitiesAll, and getValueForKey returns its text.
     */
    public void setCameraCapabilitiesAll(JSONObject jsonObjectData) {
        attributes.put("camera_capabilities", jsonObjectData);
    }

    /**
     * A plain putAll: unlike updateAttributes, null values are stored instead of removing keys,
     * and neither edgeStorageCapabilities nor the default cloud event is refreshed.
     */
    public void setCameraSetting(HashMap<String, Object> settings) {
        attributes.putAll(settings);
    }

    /**
     * Stores the event text, then parses it back only to log its quality, record mode and media
     * triggers.
     */
    public void setCloudEvent(JSONObject jsonObject) {
        attributes.put("cloud_event", jsonObject.toString());
        FenvotorEvent.RecordMode_ENUM onderMode = null;

        FenvotorEvent fenvotorEvent1 = new FenvotorEvent((String) attributes.get("cloud_event"));

        if (fenvotorEvent1.record_mode != null) {
            onderMode = fenvotorEvent1.record_mode;
        } else {
            onderMode = null;
        }
        Log.e("cloud_event=>",fenvotorEvent1.quality.toString()+"=>"+onderMode+"=>"+fenvotorEvent1.media_triggers.toString());

    }

    /**
     * Copies connection fields into flat attributes; a JSON failure part-way is swallowed, leaving
     * the fields written before it. The password and camera_mac keys are written even when absent,
     * as null.
     */
    public void setConnectionInfo(JSONObject connectionFields) {
        try {
            String password = connectionFields.has("password") && !connectionFields.isNull("password") ?
                    connectionFields.getString("password") : null;
            attributes.put(Constant.KEY_CAMERA_PASS, password);
            String macValue = connectionFields.has("mac") && !connectionFields.isNull("mac") ? connectionFields.getString("mac") : null;

            // macAddress wins over mac when both are present, so mac "A" with macAddress "B"
            // stores "B".
            macValue = connectionFields.has("macAddress") && !connectionFields.isNull("macAddress") ?
                    connectionFields.getString("macAddress") : macValue;

            attributes.put("camera_mac", macValue);
            if (connectionFields.has("host")) {
                String host = connectionFields.getString("host");
                attributes.put("camera_ip", host);
            }
            if (connectionFields.has("rtspPort") && !connectionFields.isNull("rtspPort")) {
                // Ports are read as numbers and stored as decimal text, so 554 becomes "554".
                String rtspPort = String.valueOf(connectionFields.getLong("rtspPort"));
                attributes.put("camera_port", rtspPort);
            }
            if (connectionFields.has("httpPort") && !connectionFields.isNull("httpPort")) {
                String rtspAuxPort = "";
                String key = "camera_port_aux";
                // For MJPEG cameras the HTTP port goes to camera_port, replacing any RTSP port
                // written just above; for other cameras it goes to camera_port_aux.
                if (isMjpegCamera()) {
                    rtspAuxPort = String.valueOf(connectionFields.getLong("httpPort"));
                    key = "camera_port";
                } else {
                    rtspAuxPort = String.valueOf(connectionFields.getLong("httpPort"));
                    key = "camera_port_aux";
                }

                attributes.put(key, rtspAuxPort);
            }
            if (connectionFields.has("https")) {
                boolean useHttps = connectionFields.getBoolean("https");
                // An https value of true or false is stored as "1" or "0".
                attributes.put("use_https", (useHttps ? "1" : "0"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies position, appearance and infrared as upper-case text; a failure stops the remaining
     * fields and is logged. An infrared value that reads as "null" in any letter case is skipped,
     * keeping the previous ir_mode.
     */
    public void setImageApiParameter(JSONObject jsonObject) {
        try {
            if (jsonObject.has("position") && !jsonObject.isNull("position")) {
                String position = jsonObject.getString("position");
                if (position != null) {
                    attributes.put("camera_position", position.toUpperCase());
                }
            }
            if (jsonObject.has("appearance")) {
                String appearance = jsonObject.getString("appearance");
                if (appearance != null) {
                    attributes.put("image_appearance", appearance.toUpperCase());
                }
            }
            if (jsonObject.has("infrared")) {
                String ir = jsonObject.getString("infrared");
                Log.d("IRMODE=>", ir);
                if (ir != null && !ir.equalsIgnoreCase("null")) {
                    attributes.put("ir_mode", ir.toUpperCase());
                }
            }
        } catch (Exception e) {
            Log.d("image_appearance=>", "err0r=>" + e.getMessage());
        }
    }

    /**
     * Keeps the caller's list itself, so later changes by the caller show in this instance, while
     * getMDAreas hands out copies.
     */
    public void setMDAreas(ArrayList<MotionDetectionArea> mdAreas) {
        this.mdAreas = mdAreas;
    }

    public void setMdaSupport(Boolean mda_support) {
        attributes.put("mda_support", mda_support ? "1" : "0");
    }

    /**
     * Stores the Boolean object as it is, so null is kept and getRecordModeEnable returns it.
     */
    public void setRecordModeEnable(Boolean onderEnable) {
        attributes.put("recordEnabled", onderEnable);
    }

    public void setScheduleHash(String value) {
        attributes.put("schedule_hash", value);
    }

    public void setScheduleHashForNotification(String value) {
        attributes.put("schedule_hash_notification", value);
    }

    public void setNasEvent(JSONObject jsonObject) {
        attributes.put(Constant.KEY_NAS_EVENT, jsonObject.toString());
    }

    public void setSdEvent(JSONObject jsonObject) {
        attributes.put(Constant.KEY_SD_EVENT, jsonObject.toString());
    }

    public void set_analytics_supported(Boolean analytics_supported) {
        attributes.put("analytics_supported", analytics_supported ? "1" : "0");
    }

    public void set_auto_config(Boolean auto_config) {
        attributes.put("auto_config", auto_config ? "1" : "0");
    }

    public void set_camera_osd(boolean isOnder) {
        attributes.put("camera_osd", (isOnder ? "ENABLED" : "DISABLED"));
    }

    public void set_camera_position_supported(boolean camera_position_supported) {
        attributes.put("camera_position_supported", (camera_position_supported ? "1" : "0"));
    }

    /**
     * Writes record_mode first, then the three events as text; a null event throws after the
     * earlier keys are already written, and edgeStorageCapabilities is not rebuilt.
     */
    public void set_camera_record_mode(String record_mode, JSONObject cloud_event,
                                       JSONObject sd_event, JSONObject nas_event) {
        attributes.put("record_mode", record_mode);
        attributes.put("cloud_event", cloud_event.toString());
        attributes.put(Constant.KEY_SD_EVENT, sd_event.toString());
        attributes.put(Constant.KEY_NAS_EVENT, nas_event.toString());
    }

    public void set_camera_token(String token) {
        attributes.put("camera_token", token);
    }

    public void set_camera_user(String username) {
        attributes.put("camera_user", username);
    }

    /**
     * Same storage as setCloudEvent, without the read-back logging.
     */
    public void set_cloud_event(JSONObject jsonObject) {
        attributes.put("cloud_event", jsonObject.toString());
    }

    /**
     * Replaces every occurrence of quality in the serialized text, keys and values alike, so
     * {"quality":"HD"} becomes {"video_quality":"HD"}; a parse failure leaves the previous
     * video_quality value in place.
     */
    public void set_video_quality(JSONObject jsonObject) {
        try {
            JSONObject replacedJson = new JSONObject(jsonObject.toString().replace("quality", "video_quality"));
            attributes.put("video_quality", replacedJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when any attribute fails to convert, rather than partial JSON text.
     */
    public String toJSON() {
        String data = null;

        JSONObject json = new JSONObject();
        if (convertSettingsToObject(json, attributes, false)) {
            data = json.toString();
        }

        return data;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }

    /**
     * Replaces the event only when one is already stored, and null json removes it;
     * createFenvotorEvent covers the absent case.
     */
    public void updateFenvotorEvent(FenvotorEvent.StorageLocation location, String json) {
        String event_key = location.getAttributeKey();
        if (event_key != null) {
            if (attributes.containsKey(event_key)) {
                updateWithAttribute(event_key, json);
            }
        }
    }

    /**
     * Update or add camera settings
     */
    public void updateWithAttribute(String attribute, String value) {
        // Removing on null keeps containsKey checks, such as those in the event methods and
        // getScheduleHash, in line with having no value.
        if (value == null) {
            attributes.remove(attribute);
        } else {
            attributes.put(attribute, value);
        }
    }
}
