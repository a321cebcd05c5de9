/*
 * Turns a map of camera capability values into boolean flags, two mode enums and per-storage
 * init-action sets. Each flag becomes true only when its value equals the String "1", and a
 * missing key leaves the default. The mode strings go through each enum's getValue, and the JSON
 * in "supported_init_actions" is split into SD and NAS action sets. After construction, both
 * action sets are always non-null.
 */
package com.fenvotor.android.model.edgestorage;

import com.fenvotor.android.utilities.CCUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class EdgeStorageCapabilities {
    public boolean sdCardSupported = false;
    public boolean nasSupported = false;
    public boolean multiCRSupported = false;
    public boolean sdListSupported = false;
    public boolean nasListSupported = false;
    public boolean sdDownloadSupported = false;
    public boolean nasDownloadSupported = false;
    public EdgeStorageRecordMode edgeStorageRecordMode;
    public QualityModeDependency qualityModeDependency;
    /**
     * This flag is separate from sdCardSupported and is read from its own "sd_card_supported" key.
     */
    public boolean sd_card_supported = false;
    public EdgeStorageInitActions sdInitActions;
    public EdgeStorageInitActions nasInitActions;

    /**
     * The map must be non-null. Flag values must be the String "1": an Integer 1, "true" or "0"
     * all give false. The mode and init-action values are cast to String, so any other type throws
     * ClassCastException.
     */
    public EdgeStorageCapabilities(HashMap<String, Object> edgeStorageCapabilities) {
        if (edgeStorageCapabilities.get("sd") != null)
            this.sdCardSupported = edgeStorageCapabilities.get("sd").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("nas") != null)
            this.nasSupported = edgeStorageCapabilities.get("nas").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("multi_cr") != null)
            this.multiCRSupported = edgeStorageCapabilities.get("multi_cr").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("sd_list") != null)
            this.sdListSupported = edgeStorageCapabilities.get("sd_list").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("nas_list") != null)
            this.nasListSupported = edgeStorageCapabilities.get("nas_list").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("sd_download") != null)
            this.sdDownloadSupported = edgeStorageCapabilities.get("sd_download").equals("1") ? true : false;
        if (edgeStorageCapabilities.get("nas_download") != null)
            this.nasDownloadSupported = edgeStorageCapabilities.get("nas_download").equals("1") ? true : false;
        // A missing key leaves the enum field null, and an unknown string maps to INDEPENDENT
        // through getValue.
        if (edgeStorageCapabilities.get("edge_storage_record_mode") != null)
            this.edgeStorageRecordMode = EdgeStorageRecordMode.getValue((String) edgeStorageCapabilities.get("edge_storage_record_mode"));
        if (edgeStorageCapabilities.get("quality_mode") != null)
            this.qualityModeDependency = QualityModeDependency.getValue((String) edgeStorageCapabilities.get("quality_mode"));
        if (edgeStorageCapabilities.get("sd_card_supported") != null)
            this.sd_card_supported = edgeStorageCapabilities.get("sd_card_supported").equals("1");
        // The call runs even when the key is missing, so that both action sets still get built as
        // empty objects.
        initEdgeStorageActions((String) edgeStorageCapabilities.get("supported_init_actions"));
    }

    public void initEdgeStorageActions(String jsonString) {
        // Both sets are reset to empty first, so that if parsing fails or the JSON is not an
        // object they stay empty rather than null.
        sdInitActions = new EdgeStorageInitActions();
        nasInitActions = new EdgeStorageInitActions();
        if (jsonString != null && !jsonString.isEmpty()) {
            Object obj = CCUtils.INSTANCE.generateJson(jsonString);
            if (obj != null) {
                try {
                    if (obj instanceof JSONObject) {
                        JSONObject initActions = (JSONObject) obj;
                        if (initActions.has("sd")) {
                            // getJSONArray throws if "sd" is not an array. The catch below then
                            // skips the "nas" step, which leaves nasInitActions at its empty
                            // default.
                            this.sdInitActions = new EdgeStorageInitActions(initActions.getJSONArray("sd"));
                        } else {
                            this.sdInitActions = new EdgeStorageInitActions();
                        }
                        if (initActions.has("nas")) {
                            this.nasInitActions = new EdgeStorageInitActions(initActions.getJSONArray("nas"));
                        } else {
                            this.nasInitActions = new EdgeStorageInitActions();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            this.sdInitActions = new EdgeStorageInitActions();
            this.nasInitActions = new EdgeStorageInitActions();
        }
    }

    /**
     * Maps quality-mode strings to values. Any unrecognised string becomes CLOUD_ONLY, and a null
     * string throws. toString returns the same text getValue accepts, so the two round-trip.
     */
    public enum QualityModeDependency {
        EDGE_INDEPENDENT, EDGE_SHARED, CLOUD_ONLY;

        static public QualityModeDependency getValue(String stringValue) {
            if (stringValue.equals("EDGE_INDEPENDENT")) {
                return EDGE_INDEPENDENT;
            } else if (stringValue.equals("EDGE_SHARED")) {
                return EDGE_SHARED;
            } else {
                return CLOUD_ONLY;
            }
        }
        @Override
        public String toString() {
            switch(this) {
                case EDGE_INDEPENDENT:
                    return "EDGE_INDEPENDENT";
                case EDGE_SHARED:
                    return "EDGE_SHARED";
                case CLOUD_ONLY:
                default:
                    return "CLOUD_ONLY";
            }
        }
    }

    public enum EdgeStorageRecordMode {
        INDEPENDENT, SHARED, EXCLUSIVE;

        /**
         * "SHARED" and "EDGE_SHARED" both give SHARED, and any other unknown string falls back to
         * INDEPENDENT. A null string throws.
         */
        static public EdgeStorageRecordMode getValue(String stringValue) {
            if (stringValue.equals("INDEPENDENT")) {
                return INDEPENDENT;
            } else if (stringValue.equals("SHARED") || stringValue.equals("EDGE_SHARED")) {
                return SHARED;
            } else if (stringValue.equals("EXCLUSIVE")) {
                return EXCLUSIVE;
            } else {
                return INDEPENDENT;
            }
        }
        @Override
        public String toString() {
            switch(this) {
                case INDEPENDENT:
                    return "INDEPENDENT";
                case SHARED:
                    // SHARED prints as "EDGE_SHARED", which getValue also accepts. Feeding
                    // toString output back into getValue therefore gives SHARED.
                    return "EDGE_SHARED";
                case EXCLUSIVE:
                    return "EXCLUSIVE";
                default:
                    return "INDEPENDENT";
            }
        }
    }
}
