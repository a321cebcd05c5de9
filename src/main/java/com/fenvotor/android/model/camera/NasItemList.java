/*
 * Turns a list of NAS items into name-only lists for selection widgets, keeping the list order.
 */
package com.fenvotor.android.model.camera;

import com.fenvotor.android.model.camera.field.StringSelectorOptions;

import java.util.ArrayList;

public class NasItemList extends ArrayList<NasItem> {
    /**
     * Wraps each item's name, including a null name, in a StringSelectorOptions with the flag set
     * to true.
     */
    public ArrayList<StringSelectorOptions> toPairList() {
        ArrayList<StringSelectorOptions> pairList = new ArrayList<StringSelectorOptions>();

        for (NasItem item : this) {
            pairList.add(new StringSelectorOptions(item.name, true));
        }

        return pairList;
    }

    /**
     * Collects names in list order. Null names are kept as null entries.
     */
    public ArrayList<String> toStringList() {

        ArrayList<String> nasNameList = new ArrayList<String>();

        for (NasItem item : this ) {
            nasNameList.add(item.name);
        }

        return nasNameList;
    }
}
