/*
 * Represents a label as a map with "id" and "name" entries. The selection flag is a plain field,
 * so HashMap's equals, hashCode and contents ignore it.
 */
package com.fenvotor.android.model.camera;

import java.util.HashMap;

public class CameraLabel extends HashMap<String, Object> {
    private boolean selected;
    private static final long serialVersionUID = 1L;

    public CameraLabel() { }

    public CameraLabel(String labelName, String labelId) {
        setLabelName(labelName);
        setLabelId(labelId);
    }

    /**
     * Both getters cast the stored value to String and return null when the entry is absent.
     */
    public String getLabelId() { return (String)get("id"); }
    public String getLabelName() { return (String)get("name"); }
    public boolean isSelected() { return selected; }
    public void setLabelId(String id) { put("id", id); }
    public void setLabelName(String name) { put("name", name); }
    public void setSelected(boolean isSelected) { selected = isSelected; }
}
