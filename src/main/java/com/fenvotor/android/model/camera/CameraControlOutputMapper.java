/*
 * Keeps the field changes of a multi-step camera form in a SparseArray keyed by step number, with
 * one HashMap per step. SparseArray keeps its keys in ascending order, so index order is step
 * order. The combining methods rely on this, and so do the newest-first lookup and the truncation
 * in resetToStep. The video-quality helpers read the newest value of a field and write into the
 * last step by index.
 */
package com.fenvotor.android.model.camera;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.fenvotor.android.lib.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * The CameraControlOutputMapper contains all the added or changed values that
 * represent a record being added or edited.  There is one map for each step available
 * and they can be combined into a single map.
 *
 */
public class CameraControlOutputMapper extends SparseArray<HashMap<String, Object>> {
    /**
     * Returns the newest "video_quality" value from any step. A value of another type throws
     * ClassCastException.
     */
    public JSONObject customVideoQuality() {
        return (JSONObject) getValueForKey("video_quality");
    }
    public JSONArray customVideoQualityCapabilities() {
        return (JSONArray) getValueForKey("video_quality_capabilities");
    }
    public void customVideoQualityUpdate(JSONObject videoQuality) {
        setValueForKey("video_quality", videoQuality);
    }

    /**
     * Steps are merged in ascending key order, so a later step wins. For example, step 1 with
     * name=A and step 3 with name=B give name=B.
     */
    public HashMap<String, Object> getCombinedMap() {
        HashMap<String, Object> output = new HashMap<String, Object>();

        for (int i = 0; i < this.size(); i++) {
            HashMap<String, Object> stepMap = this.valueAt(i);
            if (stepMap != null) {
                output.putAll(stepMap);
            }
        }

        return output;
    }

    /**
     * Merging stops at the first key at or above stepLimit. The auto-config "0" and
     * cloud-storage-only "1" entries are put last, so they override any step values.
     */
    public HashMap<String, Object> getCombinedSkipMap(Context context, int stepLimit) {
        HashMap<String, Object> output = new HashMap<String, Object>();

        for (int i = 0; i < this.size(); i++) {
            int key = this.keyAt(i);
            if (key < stepLimit) {
                HashMap<String, Object> stepMap = this.valueAt(i);
                if (stepMap != null) {
                    output.putAll(stepMap);
                }
            } else {
                break;
            }
        }

        output.put(context.getResources().getString(R.string.json_field_auto_config), "0");
        output.put(context.getResources().getString(R.string.json_field_cloud_storage_only), "1");

        return output;
    }

    /**
     * The step is used as an index, not a key. For example, with keys 0, 2 and 5, step 2 returns
     * the map for key 5. If the step is out of range, a new empty map is returned that is not
     * stored in the array.
     */
    public HashMap<String, Object> getStepMap(int step) {
        HashMap<String, Object> stepMap = new HashMap<String, Object>();

        if (step < size()) {
            stepMap = this.valueAt(step);
        }

        return stepMap;
    }

    /**
     * Search from most recent to oldest until we find a map that records a change for
     * our requested field.
     *
     * @param fieldName The field we are looking for
     * @return The most recent value, or null if not found
     */

    public Object getValueForKey(String fieldName) {
        // Scans indexes from the highest step down, so the first match is the most recent change.
        for (int i = size() - 1; i >= 0; i--) {
            HashMap<String, Object> stepMap = this.valueAt(i);

            if (stepMap.containsKey(fieldName)) {
                return stepMap.get(fieldName);
            }
        }

        return null;
    }

    /**
     * Looks up by step key, unlike getStepMap, which uses the step as an index.
     */
    public Object getValueForKey(String fieldName, int stepNumber) {
        HashMap<String, Object> stepMap = this.get(stepNumber);

        if (stepMap.containsKey(fieldName)) {
            return stepMap.get(fieldName);
        }

        return null;
    }

    /**
     * Steps after this one are dropped first, then the two flags are written into this step's map,
     * which is created if it does not exist.
     */
    public void handleSkipStep(Context context, Integer step) {
        resetToStep(step);

        setValueForKey(context.getResources().getString(R.string.json_field_auto_config), "0", step);
        setValueForKey(context.getResources().getString(R.string.json_field_cloud_storage_only), "1", step);
    }

    public void removeKeyFromStep(String key, int stepNumber) {
        HashMap<String, Object> stepMap = this.get(stepNumber);

        if (stepMap != null) {
            stepMap.remove(key);
        }
    }

    /**
     * Removes the step entry entirely, which reduces size() and changes which step the
     * two-argument setValueForKey writes to.
     */
    public void removeStepOutput(int stepNumber) {
        this.remove(stepNumber);
    }

    /**
     * Empties the map but keeps the entry, so the step still counts toward size().
     */
    public void resetStepOutput(int stepNumber) {
        HashMap<String, Object> stepMap = this.get(stepNumber);

        if (stepMap != null) {
            stepMap.clear();
        }
    }

    /**
     * Drops every step whose key is greater than the given step and keeps the step itself. For
     * example, keys 1, 2, 3 and 4 with step 2 leave keys 1 and 2.
     */
    public void resetToStep(Integer step) {
        for (int i = this.size() - 1; i >= 0; i--) {
            if (step < this.keyAt(i)) {
                this.removeAt(i);
            } else {
                break;	//	All the rest are less than or equal to
            }
        }
    }

    public void setValueForKey(String fieldName, Object newValue) {
        // Uses size()-1 as the step key. This is the last step only when the keys run 0 to n-1
        // with no gaps. On an empty array it writes to key -1.
        setValueForKey(fieldName, newValue, this.size() - 1);
    }

    public void setValueForKey(String fieldName, Object newValue, int stepNumber) {
        Log.d("ssss", fieldName + "lll");
        HashMap<String, Object> stepMap = this.get(stepNumber);

        if (stepMap == null ) {
            stepMap = new HashMap<String, Object>();
            this.put(stepNumber, stepMap);
        }

        // A null value removes the field instead of storing null, so lookups then fall back to
        // older steps.
        if (newValue == null) {
            stepMap.remove(fieldName);
        } else {
            stepMap.put(fieldName, newValue);
        }

        // After any write to step 2, if the camera type equals the value checked here and
        // enable_camc is "1", the port, auxiliary port, IP and https fields are removed. If either
        // field is missing, the NullPointerException is caught and nothing is removed.
        try {
            if (stepMap.get("camera_type").equals("HIKVISION") && stepMap.get("enable_camc").equals("1") && stepNumber == 2) {
                stepMap.remove("camera_port");
                stepMap.remove("camera_port_aux");
                stepMap.remove("camera_ip");
                stepMap.remove("use_https");
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Null keys and null values are skipped, so this method can add or replace fields but never
     * remove them. Each write goes through setValueForKey, so the step-2 rule applies.
     */
    public void updateStepWithData(HashMap<String, Object> data, int stepNumber) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (key != null && value != null) {
                setValueForKey(key, value, stepNumber);
            }
        }
    }
}
