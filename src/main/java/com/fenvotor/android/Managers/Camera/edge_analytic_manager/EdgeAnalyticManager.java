package com.fenvotor.android.Managers.Camera.edge_analytic_manager;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.eventexplorer.CloudAiFilterColor;
import com.fenvotor.android.controller.activity.eventexplorer.HardwareFilterColor;
import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Camera-side (edge) analytics. The analytics XML of each camera type (read by GetAnalyticXMLDataTask) defines
 * the analytics and their fields; the values of one camera are loaded from and saved to that camera through
 * the cameras' analytics endpoint, one JSON object per analytic ("type" is the analytic's key, every other
 * key a field's key; an area field holds one object per zone). It also turns the hardware and Cloud AI event
 * names with their colours into analytics for the event filters.
 *
 * Analytics XML: {@code <analytics><analytic type="motion" name="Motion" color="#F5A623" filter="motion">
 * <field name="enabled" type="checkbox" title="Enabled" value="1"/> <field name="sensitivity" type="range"
 * min-value="0" max-value="100" value="50"/> <field name="rules" type="list_multi_select"><option name="line"
 * title="Line" value="1"/></field> <field name="areas" type="area" title="Zone"> (zone fields) </field>
 * </analytic></analytics>}; a field's type is the lower-case name of its EdgeAnalyticFieldType, an analytic
 * or field may carry capability/requirement children like the camera XML.
 */
public class EdgeAnalyticManager {

    private static final String TAG = "EdgeAnalyticManager";

    /**
     * True only while the add-on calls (Model.getUserSelectedAddonsForCamera, ManageAddOns) report the Cloud AI
     * add-on for the camera; nothing here sets it.
     */
    public static boolean purchaseStatus = false;

    /**
     * Lower-cased names of the hardware event filters the camera last passed to hardwareFilterAnalytics
     * supports.
     */
    public static ArrayList<String> supportedFilterbyCamera = new ArrayList<>();

    private static EdgeAnalyticManager instance = null;

    /**
     * Only creation is synchronized; the other members are not.
     */
    public static synchronized EdgeAnalyticManager getInstance() {
        if (instance == null) {
            instance = new EdgeAnalyticManager();
        }
        return instance;
    }

    public interface EdgeAnalyticManagerListener {
        void onEdgeAnalyticsLoadSaveStart();

        void onEdgeAnalyticsLoadSaveFinish(boolean status);

        void onEdgeAnalyticsDoSaveStart();

        void onEdgeAnalyticsDoSaveFinish(boolean status);
    }

    public enum EdgeAnalyticType {
        MOTION, IVA, OTHER;

        /**
         * Matching is case-insensitive; a null or unknown key gives OTHER.
         */
        static EdgeAnalyticType forKey(String key) {
            if ("motion".equalsIgnoreCase(key)) {
                return MOTION;
            }
            if ("iva".equalsIgnoreCase(key)) {
                return IVA;
            }
            return OTHER;
        }
    }

    public enum EdgeAnalyticFieldType {
        CHECKBOX, RANGE, LIST, LIST_MULTI_SELECT, ORDERED_LIST, BUTTON, AREA
    }

    // camera type (the "type" of supported.xml) -> its analytics
    private final HashMap<String, List<EdgeAnalytic>> analyticsByCameraType = new HashMap<>();
    // analytic key -> the values of the camera last loaded, changed in place until saved
    private final HashMap<String, JSONObject> savedValues = new HashMap<>();
    private Camera camera = null;
    private EdgeAnalyticManagerDataTask loadTask = null;

    private EdgeAnalyticManager() {
    }

    // ---------------------------------------------------------------------------------------------------------
    // definitions

    /**
     * Replaces the definitions with the analytics XML of each camera type (key: camera type, value: the XML
     * as JSON).
     */
    public void updateCameraAnalyticsSuccess(CCJSON.HashMap xmlData) {
        // Cleared first, so null input leaves no definitions at all.
        analyticsByCameraType.clear();
        if (xmlData == null) {
            return;
        }
        for (Map.Entry<Object, JSONObject> entry : xmlData.entrySet()) {
            // Entries with a null key or value are skipped. A camera type whose XML has no usable
            // analytic maps to an empty list.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            List<EdgeAnalytic> analytics = new ArrayList<>();
            JSONObject root = CCJSON.getJSONObject(entry.getValue(), "analytics");
            JSONArray analyticArray = root != null ? CCJSON.arrayValueForKeyPath(root, "analytic") : null;
            if (analyticArray != null) {
                for (int i = 0; i < analyticArray.length(); i++) {
                    JSONObject analyticJSON = CCJSON.getJSONObject(analyticArray, i);
                    String key = analyticJSON != null ? CCJSON.getString(analyticJSON, "type") : null;
                    // An analytic without "type" has no key for its values and is skipped.
                    if (key != null) {
                        analytics.add(new EdgeAnalytic(analyticJSON));
                    }
                }
            }
            // Camera types are stored lower-cased with Locale.US, so the lookup in
            // analyticsForCamera matches any case without locale-specific case mapping.
            analyticsByCameraType.put(entry.getKey().toString().toLowerCase(Locale.US), analytics);
        }
    }

    /**
     * The analytics of the camera's type that the camera has switched on ("<key>_analytic" in its settings)
     * and whose capabilities and requirements it meets; empty for a null camera.
     */
    public List<EdgeAnalytic> analyticsForCamera(Camera camera) {
        List<EdgeAnalytic> result = new ArrayList<>();
        // A camera without settings or without a type gets no analytics.
        if (camera == null || camera.getCameraSettings() == null || camera.getCameraSettings().getType() == null) {
            return result;
        }
        List<EdgeAnalytic> analytics = analyticsByCameraType.get(camera.getCameraSettings().getType().toLowerCase(Locale.US));
        if (analytics != null) {
            for (EdgeAnalytic analytic : analytics) {
                // An analytic must pass both the camera's own support check and the XML
                // requirements.
                if (camera.cameraSupportsAnalytic(analytic) && CCJSON.meetsAllRequirements(analytic.xml, camera)) {
                    result.add(analytic);
                }
            }
        }
        return result;
    }

    /**
     * Forgets the definitions and the loaded values (sign-out).
     */
    public void clear() {
        // Cancelling the pending load keeps its answer from being applied after the values are
        // gone.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        analyticsByCameraType.clear();
        savedValues.clear();
        camera = null;
    }

    // ---------------------------------------------------------------------------------------------------------
    // values of one camera

    /**
     * Loads the camera's values; the listener hears the start and, after the answer, whether it worked.
     */
    public void loadSave(Camera camera, EdgeAnalyticManagerListener listener) {
        // Only a weak reference reaches the request callback, so a pending load does not keep the
        // listener alive. If the listener is collected, the result is dropped.
        final WeakReference<EdgeAnalyticManagerListener> listenerRef = new WeakReference<>(listener);
        // The camera is recorded before the request, so doSave targets it even while the load is
        // still pending or after it failed.
        this.camera = camera;
        savedValues.clear();
        // A newer load cancels the earlier one. Cancelled tasks never call back (see
        // onPostExecute), so a stale answer cannot fill savedValues for the wrong camera.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (listener != null) {
            listener.onEdgeAnalyticsLoadSaveStart();
        }
        // With a null camera, start and finish(false) are both called synchronously, and the state
        // is left empty.
        if (camera == null) {
            if (listener != null) {
                listener.onEdgeAnalyticsLoadSaveFinish(false);
            }
            return;
        }

        loadTask = new EdgeAnalyticManagerDataTask("GET", camera.cameraHash(), null, new EdgeAnalyticManagerDataTaskListener() {
            @Override
            public void onResult(String resultText, EdgeAnalyticManagerDataTask.EdgeAnalyticManagerDataResponse dataResponse) {
                // The finished task is dropped so that a later clear or loadSave does not cancel
                // it.
                loadTask = null;
                // readSavedValues runs only for a successful answer. On failure savedValues stays
                // empty (it was cleared above), so getters fall back to the XML defaults.
                boolean status = dataResponse.isSuccess() && readSavedValues(resultText);
                EdgeAnalyticManagerListener l = listenerRef.get();
                if (l != null) {
                    l.onEdgeAnalyticsLoadSaveFinish(status);
                }
            }
        });
        loadTask.execute();
    }

    /**
     * Sends the analytic's values (every field, defaults where nothing was set) to the camera last loaded.
     */
    public void doSave(EdgeAnalytic analytic, EdgeAnalyticManagerListener listener) {
        final WeakReference<EdgeAnalyticManagerListener> listenerRef = new WeakReference<>(listener);
        if (listener != null) {
            listener.onEdgeAnalyticsDoSaveStart();
        }
        // With no camera loaded (no loadSave yet, or after clear), failure is reported without any
        // request.
        if (camera == null || analytic == null) {
            if (listener != null) {
                listener.onEdgeAnalyticsDoSaveFinish(false);
            }
            return;
        }

        // The body is built now, so edits made after this call are not part of this request. The
        // task is not kept, so neither clear nor loadSave can cancel it.
        new EdgeAnalyticManagerDataTask("PUT", camera.cameraHash(), valuesForAnalytic(analytic), new EdgeAnalyticManagerDataTaskListener() {
            @Override
            public void onResult(String resultText, EdgeAnalyticManagerDataTask.EdgeAnalyticManagerDataResponse dataResponse) {
                EdgeAnalyticManagerListener l = listenerRef.get();
                if (l != null) {
                    l.onEdgeAnalyticsDoSaveFinish(dataResponse.isSuccess());
                }
            }
        }).execute();
    }

    /**
     * The value of a field: of the analytic (parentField null) or of zone {@code index} of the area field
     * parentField. A checkbox gives a Boolean (or the String the camera sent), a list a JSONObject of option
     * key to Boolean; the XML default stands in for a value not set.
     */
    public Object getSavedValueForField(EdgeAnalyticField field, EdgeAnalyticField parentField, int index) {
        Object value = CCJSON.get(containerFor(field, parentField, index), field.key());
        // JSON null counts as not set.
        if (value == null || value == JSONObject.NULL) {
            value = field.defaultValue();
        }
        // This turns numeric checkbox values into Booleans; a list value that is not an object is
        // replaced by its defaults.
        return field.typedValue(value);
    }

    public void setSavedValueForField(EdgeAnalyticField field, Object value, EdgeAnalyticField parentField, int index) {
        // This only changes the values in memory; nothing reaches the camera until doSave. For a
        // zone field, parentField must be the area field.
        CCJSON.put(containerFor(field, parentField, index), field.key(), value);
    }

    private JSONObject containerFor(EdgeAnalyticField field, EdgeAnalyticField parentField, int index) {
        if (parentField instanceof EdgeAnalyticField_Area) {
            return zoneValues((EdgeAnalyticField_Area) parentField, index);
        }
        return analyticValues(field.analytic);
    }

    private JSONObject analyticValues(EdgeAnalytic analytic) {
        // The entry is created on first use and already carries "type", so it can go straight into
        // the PUT body.
        JSONObject values = savedValues.get(analytic.key);
        if (values == null) {
            values = new JSONObject();
            CCJSON.put(values, "type", analytic.key);
            savedValues.put(analytic.key, values);
        }
        return values;
    }

    private JSONObject zoneValues(EdgeAnalyticField_Area areaField, int zoneIndex) {
        JSONObject analyticValues = analyticValues(areaField.analytic);
        JSONArray zones = CCJSON.getJSONArray(analyticValues, areaField.key());
        if (zones == null) {
            zones = new JSONArray();
            CCJSON.put(analyticValues, areaField.key(), zones);
        }
        // This pads the zone array up to the index, so even reading a value creates entries in
        // savedValues. For example, index 2 on an empty array adds three empty zone objects.
        while (zones.length() <= zoneIndex) {
            zones.put(new JSONObject());
        }
        JSONObject zone = CCJSON.getJSONObject(zones, zoneIndex);
        // If the element at the index is not an object, it is replaced by an empty one so that
        // callers always get a writable zone.
        if (zone == null) {
            zone = new JSONObject();
            CCJSON.put(zones, zoneIndex, zone);
        }
        return zone;
    }

    /**
     * Reads the camera's answer: an array of analytic objects, each under its "type".
     */
    private boolean readSavedValues(String resultText) {
        savedValues.clear();
        if (resultText == null) {
            return false;
        }
        try {
            // An answer that is not a JSON array returns false and leaves no values kept.
            JSONArray array = new JSONArray(resultText);
            for (int i = 0; i < array.length(); i++) {
                JSONObject values = CCJSON.getJSONObject(array, i);
                String key = values != null ? CCJSON.getString(values, "type") : null;
                // Objects without "type" are dropped; if two objects share a "type", the last one
                // wins.
                if (key != null) {
                    savedValues.put(key, values);
                }
            }
            return true;
        } catch (Exception e) {
            CCAndroidLog.e(TAG, "readSavedValues", e);
            return false;
        }
    }

    private JSONObject valuesForAnalytic(EdgeAnalytic analytic) {
        JSONObject values;
        try {
            // The values are copied through their JSON text so that filling in defaults below
            // never writes into savedValues. A copy that cannot be parsed falls back to an empty
            // object.
            values = new JSONObject(analyticValues(analytic).toString());
        } catch (Exception e) {
            values = new JSONObject();
        }
        // "type" is set again because the fallback object above has none.
        CCJSON.put(values, "type", analytic.key);
        for (EdgeAnalyticField field : analytic.fields) {
            if (field instanceof EdgeAnalyticField_Area) {
                EdgeAnalyticField_Area areaField = (EdgeAnalyticField_Area) field;
                JSONArray zones = new JSONArray();
                // doSave has already checked that camera is non-null, so the zone count always
                // comes from the camera here.
                int zoneCount = camera != null ? camera.edgeAnalyticZoneCount() : 1;
                for (int zoneIndex = 0; zoneIndex < zoneCount; zoneIndex++) {
                    // zoneValues pads savedValues up to zoneCount before the copy is taken, so
                    // every zone sent also exists in memory afterwards.
                    JSONObject zone = CCJSON.copy(zoneValues(areaField, zoneIndex));
                    // A zone with no "enabled" value is sent as false, and a String or number
                    // there is sent as a Boolean.
                    CCJSON.put(zone, "enabled", areaField.zoneIsEnabledAtIndex(zoneIndex));
                    for (EdgeAnalyticField zoneField : areaField.fields) {
                        // Buttons carry no value and are never sent, neither at the top level nor
                        // in a zone.
                        if (zoneField.fieldType != EdgeAnalyticFieldType.BUTTON) {
                            CCJSON.put(zone, zoneField.key, getSavedValueForField(zoneField, areaField, zoneIndex));
                        }
                    }
                    zones.put(zone);
                }
                CCJSON.put(values, areaField.key, zones);
            } else if (field.fieldType != EdgeAnalyticFieldType.BUTTON) {
                CCJSON.put(values, field.key, getSavedValueForField(field, null, 0));
            }
        }
        return values;
    }

    // ---------------------------------------------------------------------------------------------------------
    // event filters

    /**
     * Fetches the Cloud AI event names and colours into CommonMethods.cloudAiFilterOptions, which the
     * caller has emptied; the fragment's filter reads them through cloudFilterAnalytics.
     */
    public void getCloudFilterColor(Context context, Fragment fragment) {
        // The list is created if missing so that the filters never see null. It fills only when
        // the request finishes, and earlier calls to cloudFilterAnalytics see what is there so
        // far.
        if (CommonMethods.cloudAiFilterOptions == null) {
            CommonMethods.cloudAiFilterOptions = new ArrayList<>();
        }
        CloudAiFilterColor colorSync = new CloudAiFilterColor();
        colorSync.execute(String.format(context.getString(R.string.GET_CLOUD_FILTER), context.getString(R.string.api_url_host_name)));
    }

    /**
     * Fetches the hardware event names and colours into CommonMethods.hardwareFilterOption (emptied first);
     * the fragment's filter reads them through hardwareFilterAnalytics.
     */
    public void getHardwareFilterColor(Context context, Fragment fragment) {
        // A new list replaces the old one on each call, so earlier hardware names are dropped. The
        // Cloud AI list is only created when missing.
        CommonMethods.hardwareFilterOption = new ArrayList<>();
        if (CommonMethods.cloudAiFilterOptions == null) {
            CommonMethods.cloudAiFilterOptions = new ArrayList<>();
        }
        HardwareFilterColor colorSync = new HardwareFilterColor();
        colorSync.execute(String.format(context.getString(R.string.GET_EVENT_NAME_COLOR), context.getString(R.string.api_url_host_name)));
    }

    /**
     * One analytic per hardware event name; the names the camera supports are kept in
     * supportedFilterbyCamera.
     */
    public List<EdgeAnalytic> hardwareFilterAnalytics(Camera camera) {
        // Cleared on every call, so the list reflects only the last camera. A null camera leaves
        // it empty.
        supportedFilterbyCamera.clear();
        List<EdgeAnalytic> result = filterAnalytics(CommonMethods.hardwareFilterOption);
        for (EdgeAnalytic analytic : result) {
            if (camera != null && camera.isCameraSupported(analytic.filterString())) {
                supportedFilterbyCamera.add(analytic.filterString().toLowerCase(Locale.US));
            }
        }
        return result;
    }

    /**
     * One analytic per Cloud AI event name.
     */
    public List<EdgeAnalytic> cloudFilterAnalytics() {
        return filterAnalytics(CommonMethods.cloudAiFilterOptions);
    }

    private List<EdgeAnalytic> filterAnalytics(List<CloudAiFilterOption> options) {
        List<EdgeAnalytic> result = new ArrayList<>();
        if (options != null) {
            for (CloudAiFilterOption option : options) {
                // The label serves as key, title and filter string.
                result.add(new EdgeAnalytic(option.getLabel(), option.getLabel(), parseColor(option.getColor())));
            }
        }
        return result;
    }

    /**
     * A missing or unparseable colour becomes gray. "#F5A623" parses as RGB with full alpha.
     */
    private static int parseColor(String color) {
        try {
            return color != null ? Color.parseColor(color) : Color.GRAY;
        } catch (IllegalArgumentException e) {
            return Color.GRAY;
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // analytic and fields

    public static class EdgeAnalytic {
        private final String key;
        private final String title;
        private final int color;
        private final String filter;
        private final JSONObject xml;
        private final List<EdgeAnalyticField> fields = new ArrayList<>();
        /**
         * "0" marks an analytic the account may not pick (EdgeAnalyticFilter.setAllDisableOption).
         */
        public String supported = null;

        EdgeAnalytic(JSONObject xml) {
            this.xml = xml;
            this.key = CCJSON.getString(xml, "type");
            String name = CCJSON.getString(xml, "name");
            // Without a "name", the key serves as the title.
            this.title = name != null ? name : key;
            this.color = parseColor(CCJSON.getString(xml, "color"));
            String filter = CCJSON.getString(xml, "filter");
            // Without a "filter", the events are matched by the analytic's key.
            this.filter = filter != null ? filter : key;
            this.fields.addAll(EdgeAnalyticField.readFields(this, null, xml));
        }

        EdgeAnalytic(String key, String title, int color) {
            // Filter analytics get an empty XML object, so they have no fields and no
            // requirements.
            this.xml = new JSONObject();
            this.key = key;
            this.title = title;
            this.color = color;
            this.filter = key;
        }

        public int color() {
            return color;
        }

        public String title() {
            return title;
        }

        public EdgeAnalyticType type() {
            return EdgeAnalyticType.forKey(key);
        }

        public List<EdgeAnalyticField> fields() {
            return fields;
        }

        /**
         * The checkbox that switches the whole analytic on and off, or null.
         */
        public EdgeAnalyticField enabledField() {
            for (EdgeAnalyticField field : fields) {
                if (field.isEnabledField()) {
                    return field;
                }
            }
            return null;
        }

        public EdgeAnalyticField firstFieldWithType(EdgeAnalyticFieldType type) {
            for (EdgeAnalyticField field : fields) {
                if (field.fieldType == type) {
                    return field;
                }
            }
            return null;
        }

        /**
         * Page 0 is the analytic's own page; page N the one of zone N-1, titled with the area field's title
         * and N.
         */
        public String pageTitle(int index) {
            // Negative indexes are treated as page 0.
            if (index <= 0) {
                return title;
            }
            EdgeAnalyticField areaField = firstFieldWithType(EdgeAnalyticFieldType.AREA);
            // Page 2 of an analytic whose area field is titled "Zone" gives "Zone 2". Without an
            // area field, the analytic's title is used.
            return String.format(Locale.getDefault(), "%s %d", areaField != null ? areaField.title : title, index);
        }

        /**
         * Page 0 has the analytic's colour, zone pages the motion-area colours in turn.
         */
        public int pageSquareColor(int index) {
            if (index <= 0) {
                return color;
            }
            int[] zoneColors = {R.color.md_area_red, R.color.md_area_green, R.color.md_area_blue, R.color.md_area_yellow};
            // The four colours repeat. Page 5 gives (5 - 1) % 4 = 0, which is red again.
            return ContextCompat.getColor(Model.getInstance().getContext(), zoneColors[(index - 1) % zoneColors.length]);
        }

        /**
         * The name the analytic's events carry in their event data.
         */
        public String filterString() {
            return filter;
        }

        public String getisSupported() {
            return supported;
        }

        /**
         * The analytic's key, e.g. "motion" (the camera setting "motion_analytic" switches it on).
         */
        @Override
        public String toString() {
            return key;
        }
    }

    public static class EdgeAnalyticField {
        protected final EdgeAnalytic analytic;
        protected final EdgeAnalyticField parent;
        protected final EdgeAnalyticFieldType fieldType;
        protected final String key;
        protected final String title;
        protected final JSONObject xml;

        protected EdgeAnalyticField(EdgeAnalytic analytic, EdgeAnalyticField parent, EdgeAnalyticFieldType fieldType, JSONObject xml) {
            this.analytic = analytic;
            this.parent = parent;
            this.fieldType = fieldType;
            this.xml = xml;
            this.key = CCJSON.getString(xml, "name");
            String title = CCJSON.getString(xml, "title");
            // Without a "title", the field's key is shown.
            this.title = title != null ? title : key;
        }

        /**
         * The "field" children of an element, those of an unknown type left out.
         */
        static List<EdgeAnalyticField> readFields(EdgeAnalytic analytic, EdgeAnalyticField parent, JSONObject xml) {
            List<EdgeAnalyticField> fields = new ArrayList<>();
            JSONArray array = CCJSON.arrayValueForKeyPath(xml, "field");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject fieldJSON = CCJSON.getJSONObject(array, i);
                    // The name is the key the field's value is stored under, so fields without one
                    // are skipped.
                    if (fieldJSON == null || CCJSON.getString(fieldJSON, "name") == null) {
                        continue;
                    }
                    EdgeAnalyticFieldType type;
                    try {
                        // The XML type is upper-cased to match an enum name: "list_multi_select"
                        // gives LIST_MULTI_SELECT. A missing type becomes "NULL", is unknown and
                        // is skipped.
                        type = EdgeAnalyticFieldType.valueOf(String.valueOf(CCJSON.get(fieldJSON, "type")).toUpperCase(Locale.US));
                    } catch (IllegalArgumentException e) {
                        CCAndroidLog.d(TAG, "Unknown field type: " + CCJSON.get(fieldJSON, "type"));
                        continue;
                    }
                    switch (type) {
                        case AREA:
                            fields.add(new EdgeAnalyticField_Area(analytic, parent, fieldJSON));
                            break;
                        case LIST:
                        case LIST_MULTI_SELECT:
                        case ORDERED_LIST:
                            fields.add(new EdgeAnalyticField_List(analytic, parent, type, fieldJSON));
                            break;
                        default:
                            fields.add(new EdgeAnalyticField(analytic, parent, type, fieldJSON));
                            break;
                    }
                }
            }
            return fields;
        }

        public EdgeAnalyticFieldType fieldType() {
            return fieldType;
        }

        public String key() {
            return key;
        }

        public String title() {
            return title;
        }

        /**
         * The analytic's own "enabled" checkbox, on which its other fields depend.
         */
        public boolean isEnabledField() {
            // Only a top-level checkbox counts; an "enabled" checkbox inside a zone has the area
            // field as its parent.
            return parent == null && fieldType == EdgeAnalyticFieldType.CHECKBOX && "enabled".equals(key);
        }

        /**
         * An attribute of the field's XML element, as the XML reader typed it (numbers as Integer).
         */
        public Object xmlValueForKey(String key) {
            return CCJSON.get(xml, key);
        }

        Object defaultValue() {
            return CCJSON.get(xml, "value");
        }

        Object typedValue(Object value) {
            if (fieldType == EdgeAnalyticFieldType.CHECKBOX) {
                return booleanValue(value);
            }
            return value;
        }

        static Object booleanValue(Object value) {
            // Strings are passed through for the caller to interpret with apiStringToBoolean. A
            // non-zero number is true (1 gives true, 0 gives false); anything else, null included,
            // is false.
            if (value instanceof Boolean || value instanceof String) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return Boolean.FALSE;
        }
    }

    /**
     * A list of options; its value maps each option's key to whether it is chosen.
     */
    public static class EdgeAnalyticField_List extends EdgeAnalyticField {
        private final List<EdgeAnalyticField> options = new ArrayList<>();

        EdgeAnalyticField_List(EdgeAnalytic analytic, EdgeAnalyticField parent, EdgeAnalyticFieldType fieldType, JSONObject xml) {
            super(analytic, parent, fieldType, xml);
            JSONArray array = CCJSON.arrayValueForKeyPath(xml, "option");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject optionJSON = CCJSON.getJSONObject(array, i);
                    if (optionJSON != null && CCJSON.getString(optionJSON, "name") != null) {
                        options.add(new EdgeAnalyticField(analytic, this, EdgeAnalyticFieldType.CHECKBOX, optionJSON));
                    }
                }
            }
        }

        public List<EdgeAnalyticField> options() {
            return options;
        }

        @Override
        Object defaultValue() {
            JSONObject value = new JSONObject();
            for (EdgeAnalyticField option : options) {
                Object selected = booleanValue(option.defaultValue());
                // Every option ends up as a Boolean, so the default looks like {"line": true}.
                CCJSON.put(value, option.key, selected instanceof String ? CCUtils.INSTANCE.apiStringToBoolean((String) selected) : selected);
            }
            return value;
        }

        @Override
        Object typedValue(Object value) {
            // A stored value that is not an object, such as a String, is replaced by the defaults.
            return value instanceof JSONObject ? value : defaultValue();
        }
    }

    /**
     * The zones of an analytic: the same fields for every zone, each zone with its own values and an
     * "enabled" state (a zone is added or deleted by switching that).
     */
    public static class EdgeAnalyticField_Area extends EdgeAnalyticField {
        private final List<EdgeAnalyticField> fields;

        EdgeAnalyticField_Area(EdgeAnalytic analytic, EdgeAnalyticField parent, JSONObject xml) {
            super(analytic, parent, EdgeAnalyticFieldType.AREA, xml);
            fields = readFields(analytic, this, xml);
        }

        public List<EdgeAnalyticField> fieldsForZoneIndex(int zoneIndex) {
            // Every zone has the same fields; the index does not change the result.
            return fields;
        }

        public boolean zoneIsEnabledAtIndex(int zoneIndex) {
            // Reading the state creates the zone in savedValues if it is missing. A zone with no
            // "enabled" value counts as disabled.
            Object enabled = booleanValue(CCJSON.get(getInstance().zoneValues(this, zoneIndex), "enabled"));
            return enabled instanceof String ? CCUtils.INSTANCE.apiStringToBoolean((String) enabled) : (Boolean) enabled;
        }

        public void enableZoneAtIndex(int zoneIndex, boolean enabled) {
            CCJSON.put(getInstance().zoneValues(this, zoneIndex), "enabled", enabled);
        }

        /**
         * Drops the zone's values (its fields go back to their defaults); whether it is enabled stays.
         */
        public void resetSaveDataAtZoneIndex(int zoneIndex) {
            JSONObject zone = getInstance().zoneValues(this, zoneIndex);
            // The state is read before the keys are removed so that it survives the reset.
            boolean enabled = zoneIsEnabledAtIndex(zoneIndex);
            List<String> keys = new ArrayList<>();
            // The keys are collected first, because removing entries while iterating zone.keys()
            // would break that iteration.
            java.util.Iterator<String> iterator = zone.keys();
            while (iterator.hasNext()) {
                keys.add(iterator.next());
            }
            for (String k : keys) {
                zone.remove(k);
            }
            CCJSON.put(zone, "enabled", enabled);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // request

    /**
     * GET or PUT of one camera's analytics (REST API, Bearer token); the answer's text goes to the listener.
     */
    public static class EdgeAnalyticManagerDataTask extends CCDataTask<EdgeAnalyticManagerDataTask.EdgeAnalyticManagerDataResponse> {

        public static class EdgeAnalyticManagerDataResponse extends DataResponse {
            private String resultText = null;

            public String getResultText() {
                return resultText;
            }
        }

        private final String requestMethod;
        private final String cameraHash;
        private final JSONObject requestJSON;
        private final EdgeAnalyticManagerDataTaskListener listener;

        public EdgeAnalyticManagerDataTask(String requestMethod, String cameraHash, JSONObject requestJSON, EdgeAnalyticManagerDataTaskListener listener) {
            super(0);
            this.requestMethod = requestMethod;
            this.cameraHash = cameraHash;
            this.requestJSON = requestJSON;
            this.listener = listener;
        }

        @Override
        public EdgeAnalyticManagerDataResponse createDataResponse() {
            return new EdgeAnalyticManagerDataResponse();
        }

        @Override
        public String getLogTag() {
            return TAG;
        }

        @Override
        public String getRequestMethod() {
            return requestMethod;
        }

        @Override
        public String getUrl() {
            // BASE_URL has to end with "/" for this path, giving
            // "<BASE_URL>v1/cameras/<hash>/analytics".
            return UtilsMethod.Companion.getBASE_URL() + "v1/cameras/" + cameraHash + "/analytics";
        }

        @Override
        public byte[] getRequestBody() {
            // A GET has no body; a PUT sends the values as UTF-8 JSON.
            return requestJSON != null ? requestJSON.toString().getBytes(StandardCharsets.UTF_8) : null;
        }

        @Override
        public void configureConnection(HttpURLConnection urlConnection) {
            urlConnection.setRequestProperty("Authorization", "Bearer " + IdentityManager.getAccessToken(Model.getInstance().getContext()));
            // Content-Type is set only when there is a body.
            if (requestJSON != null) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
            }
        }

        @Override
        public ResponseCode readResponseCode(HttpURLConnection urlConnection) throws IOException, CloneNotSupportedException {
            ResponseCode responseCode = super.readResponseCode(urlConnection);
            // The body is read only on success; otherwise resultText stays null and
            // readSavedValues returns false.
            if (responseCode == ResponseCode.SUCCESS) {
                try (InputStream in = urlConnection.getInputStream()) {
                    response.resultText = CCUtils.INSTANCE.createResponseBodyFromInputStream(in);
                }
            }
            Log.d(TAG, requestMethod + " analytics: " + responseCode);
            return responseCode;
        }

        @Override
        public void onPostExecute(EdgeAnalyticManagerDataResponse result) {
            // Cancelled tasks deliver nothing; loadSave and clear rely on this.
            if (!isCancelled() && listener != null) {
                listener.onResult(result.getResultText(), result);
            }
        }
    }
}
