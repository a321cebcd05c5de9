/*
 * Maps a NAS share between a loosely typed details map and JSON, using the same field names in
 * both directions. The password field maps to "nas_epass" both ways.
 */
package com.fenvotor.android.model.camera;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NasItem {
    public String name;
    public String ip;
    public String nasHash;
    public String shareName;
    public String nasUser;
    public String nasPassword;
    public String nasId;

    /**
     * Missing keys give null fields. A non-String value throws ClassCastException from the cast.
     */
    public static NasItem makeNasItem(HashMap details) {
        NasItem item = new NasItem();

        item.name = (String) details.get("nas_name");
        item.ip = (String) details.get("nas_ip");
        item.nasHash = (String) details.get("nas_hash");
        item.shareName = (String) details.get("share_name");
        item.nasUser = (String) details.get("nas_user");
        item.nasPassword = (String) details.get("nas_epass");
        item.nasId = (String) details.get("nas_id");

        return item;
    }

    /**
     * JSONObject.put with a null value removes the key, so null fields are left out of the result.
     * On JSONException the method returns null instead of a partial object.
     */
    public JSONObject toJSON() {
        JSONObject output = new JSONObject();

        try {
            output.put("nas_name", name);
            output.put("nas_ip", ip);
            output.put("nas_hash", nasHash);
            output.put("share_name", shareName);
            output.put("nas_user", nasUser);
            output.put("nas_epass", nasPassword);
            output.put("nas_id", nasId);
        } catch (JSONException e) {
            e.printStackTrace();
            output = null;
        }

        return output;
    }
}
