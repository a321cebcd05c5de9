/*
 * A map of motion-area properties with a copy constructor and a JSON-like text form.
 */
package com.fenvotor.android.model.camera;

import androidx.compose.foundation.text.AppHelpers;

import java.util.HashMap;

public class MotionDetectionArea extends HashMap<String, Object> {
    private static final long serialVersionUID = -6370717646284690849L;

    public MotionDetectionArea() { }

    /**
     * HashMap's copy constructor copies the entries, but the value objects are shared with the
     * source area.
     */
    public MotionDetectionArea(MotionDetectionArea area) {
        super(area);
    }

    @Override
    public String toString() {
        // Quotes every value as a string, for example {"x":"10","y":"20"}, with no escaping. Key
        // order follows HashMap iteration. A comma is added only once the text is longer than the
        // opening brace.
        String desc = "{";

        for(String key : this.keySet()) {
            if (desc.length() > 1) { desc = desc.concat(","); }

            desc = desc + "\"" + key + "\":\"" + this.get(key) + "\"";
        }

        desc = AppHelpers.concat(desc, "}");

        return desc;
    }
}
