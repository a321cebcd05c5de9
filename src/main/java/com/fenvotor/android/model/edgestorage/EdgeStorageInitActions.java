/*
 * Records which init actions a storage target supports, from a JSON array of action names. The
 * no-argument constructor leaves all four flags false.
 */
package com.fenvotor.android.model.edgestorage;

import com.fenvotor.android.CCAndroidLog;

import org.json.JSONArray;

public class EdgeStorageInitActions {
    public boolean mountSupported = false;
    public boolean unmountSupported = false;
    public boolean formatSupported = false;
    public boolean testSupported = false;
    public EdgeStorageInitActions() {

    }
    public EdgeStorageInitActions(JSONArray actions) {
        if (actions != null && actions.length() > 0) {
            for (int i = 0; i < actions.length(); i++) {
                try {
                    // An element that cannot be read is logged and skipped, and the loop carries
                    // on with the rest. Unknown action names are ignored.
                    String action = actions.getString(i);
                    // Both "mount" and "unmount" set mountSupported.
                    if (action.equals("mount") || action.equals("unmount"))
                        mountSupported = true;
                    else if (action.equals("format"))
                        formatSupported = true;
                    else if (action.equals("test"))
                        testSupported = true;
                } catch (Exception ex) {
                    CCAndroidLog.DEBUG_LOG(ex.getMessage());
                }
            }
        }
    }
}
