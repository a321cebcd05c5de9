/*
 * Holds a timezone's name and value, plus a map of alternative values per camera type.
 * setManufacturerValue fills that map and getValueForManufacturer reads it back, returning null
 * for unknown types.
 */
package com.fenvotor.android.model.user;

import java.util.HashMap;

public class CCTimezone {
    public String name;
    public String value;
    // Timezone values keyed by camera manufacturer type
    private HashMap<String, Object> manufacturerMap = new HashMap<>();

    public String getValueForManufacturer(String cloudCameraType) {
        return (String) manufacturerMap.get(cloudCameraType);
    }

    public void setManufacturerValue(String cloudCameraType, String timezoneValue) {
        manufacturerMap.put(cloudCameraType, timezoneValue);
    }
}
