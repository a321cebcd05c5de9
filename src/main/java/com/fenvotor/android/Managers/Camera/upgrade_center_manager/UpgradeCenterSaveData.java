/*
 * Keeps upgrade flags under one preferences key as a set of strings of the form id___YES or
 * id___NO, where YES marks an upgrade not yet seen. updateFromItemList rebuilds the set from the
 * upgradable items and keeps each known id's flag through getIsNew. removeItem drops one id, and
 * markAllSeen turns every flag to NO. Instance writes go through updateSetSaveData, which notifies
 * the listener with countNew; the static markAllSeen writes directly and notifies no one.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.utilities.CCUserDefaults;

import java.util.HashSet;
import java.util.Set;

public class UpgradeCenterSaveData {
    public interface UpgradeCenterSaveDataListener {
        abstract void onNewValueChanged(int countNew);
    }

    private static String UPGRADE_CENTER_SAVE = "UPGRADE_CENTER_SAVE";

    private UpgradeCenterSaveDataListener listener;

    public UpgradeCenterSaveData(UpgradeCenterSaveDataListener listener) {
        this.listener = listener;
    }

    /**
     * Splits each entry at the separator and keeps only the id, so id7___YES becomes id7___NO; an
     * empty stored set is written back as an empty set.
     */
    public static void markAllSeen() {
        Set<String> newSet = new HashSet<>();

        String key = UPGRADE_CENTER_SAVE;
        Set<String> set = CCUserDefaults.INSTANCE.<Set<String>>getObjectForKey(key, key, new HashSet<String>());
        if (set != null) {
            for (String value : set) {
                String[] substring = value.split("___");

                String newValue = substring[0] + "___NO";

                newSet.add(newValue);
            }
        }

        CCUserDefaults.INSTANCE.<Set<String>>setObjectForKey(UPGRADE_CENTER_SAVE, UPGRADE_CENTER_SAVE, newSet);
    }

    /**
     * Counts entries whose flag after the separator is YES; for example, {a___YES, b___NO,
     * c___YES} gives 2.
     */
    public static int countNew() {
        int i = 0;

        String key = UPGRADE_CENTER_SAVE;
        Set<String> set = CCUserDefaults.INSTANCE.<Set<String>>getObjectForKey(key, key, new HashSet<String>());
        if (set != null) {
            for (String value : set) {
                String[] substring = value.split("___");
                if (substring[1].equals("YES")) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Ids with no stored entry default to YES, so an upgrade first seen in updateFromItemList
     * counts as new.
     */
    private String getIsNew(String upgradeId) {
        String key = UPGRADE_CENTER_SAVE;
        Set<String> set = CCUserDefaults.INSTANCE.<Set<String>>getObjectForKey(key, key, new HashSet<String>());
        if (set != null) {
            for (String value : set) {
                String[] substring = value.split("___");
                String tempId = substring[0];
                String isNew = substring[1];
                if (tempId.equals(upgradeId)) {
                    return isNew;
                }
            }
        }
        return "YES";

    }

    /**
     * Writes before notifying, so the countNew passed to the listener reads the set just stored.
     */
    private void updateSetSaveData(Set<String> list) {
        CCUserDefaults.INSTANCE.<Set<String>>setObjectForKey(UPGRADE_CENTER_SAVE, UPGRADE_CENTER_SAVE, list);

        listener.onNewValueChanged(countNew());
    }

    public final void removeItem(UpgradeCenterItem item) {
        Set<String> newSet = new HashSet<>();

        String key = UPGRADE_CENTER_SAVE;
        Set<String> set = CCUserDefaults.INSTANCE.<Set<String>>getObjectForKey(key, key, new HashSet<String>());
        if (set != null) {
            for (String value : set) {
                String[] substring = value.split("___");
                String tempId = substring[0];
                if (!tempId.equals(item.upgradeId())) {
                    newSet.add(value);
                }
            }
        }
        updateSetSaveData(newSet);
    }

    /**
     * Stores null rather than an empty set, then notifies the listener with a recount.
     */
    public void cleanup() {
        updateSetSaveData(null);
    }

    /**
     * A null list stores an empty set; items that are not upgradable are dropped together with
     * their flags.
     */
    public final void updateFromItemList(UpgradeCenterManager.UpgradeCenterItemList list) {
        Set<String> newSet = new HashSet<>();

        if (list != null) {
            for(final UpgradeCenterItem item : list) {
                boolean upgradable = item.isUpgradable();
                if (upgradable) {
                    String id = item.upgradeId();
                    String isNew = getIsNew(id);
                    String newStrign = id + "___" + isNew;

                    newSet.add(newStrign);
                }
            }
        }
        updateSetSaveData(newSet);
    }
}
