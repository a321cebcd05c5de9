/*
 * Lists the upgrade-center items for one camera type in a RecyclerView, using the
 * USER_DOES_NOT_HAVE_CAMERA filter. refresh queries UpgradeCenterManager, puts the non-null items
 * in a single untitled section and reloads. Each bind fills the cell and, for items that can take
 * snapshots, queues a request with CameraSnapshotManager. onSnapshotObtained finds the item by
 * upgrade id, stores the thumbnail and redraws that row, while doItemUpdate redraws one row or
 * rebuilds everything. A tap toggles selection, asks the owning activity for a password dialog, or
 * triggers a post-upgrade or refresh action, depending on the item's sub-state. The constructor
 * loads nothing, so the helpers that read entriesForSection(0) depend on refresh having run.
 */
package com.fenvotor.android.adapter.add_camera_scan;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.add_camera_scan.AddCameraScanActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_AddCameraScan;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CCAdapter_AddCameraScan extends CCRecyclerViewAdapter {

    /**
     * Held weakly so the adapter does not keep the activity alive.
     */
    private WeakReference<AddCameraScanActivity> parent;
    private static CustomViewType UpgradeCenterAddCell;
    static {
        UpgradeCenterAddCell = new CustomViewType(ViewHolder_AddCameraScan.Cell.class, R.layout.upgrade_center_item_cell);
    }
    public static CustomViewType getUpgradeCenterAddCellType() {
        return UpgradeCenterAddCell;
    }

    /**
     * Passed to the upgrade-items query on every refresh.
     */
    private String cameraType;

    public CCAdapter_AddCameraScan(RecyclerView recyclerView, AddCameraScanActivity parent, String cameraType) {
        super(recyclerView, UpgradeCenterAddCell);
        this.cameraType = cameraType;
        this.parent = new WeakReference<AddCameraScanActivity>(parent);
    }

    /**************************************************************************
     * CCDataSourceSection_AddCameraScan
     *************************************************************************/
    public static class CCDataSourceSection_AddCameraScan extends CCDataSourceSection_Title {
        public CCDataSourceSection_AddCameraScan(CCRecyclerViewAdapter parent, String title) {
            super(parent, title);
        }

        @Override
        public CustomViewType getCustomViewTypeAtPosition(int index) {
            // Every row uses the same cell type, whatever the index.
            return CCAdapter_AddCameraScan.getUpgradeCenterAddCellType();
        }

        @Override
        public CCRecyclerViewAdapterSection makeCopy() {
            return new CCDataSourceSection_AddCameraScan(weakReferenceAdapter.get(), title);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int row) {
            super.onBindItemViewHolder(holder, row);
            UpgradeCenterItem item = (UpgradeCenterItem)(entries.get(row));
            ViewHolder_AddCameraScan.Cell cell = (ViewHolder_AddCameraScan.Cell)(holder);
            cell.refreshWithItem(item, false);

            // The request is repeated on every bind, so a row that scrolls back into view asks for
            // its snapshot again.
            if ( item.canDoSnapshots() ) {
                // request a snapshot for this item
                CameraSnapshotManager.getInstance().add(
                        item.upgradeId(),
                        item.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION),
                        item.imageURL(),
                        item.username(),
                        item.password());
            }
        }

    }

    private CCDataSourceSection_Title createSection(UpgradeCenterManager.UpgradeCenterItemList upgradeCenterItems) {
        // The section title is null, matching the null section id that doItemUpdate and
        // onSnapshotObtained pass when notifying rows.
        CCDataSourceSection_Title result = new CCDataSourceSection_AddCameraScan(this, null);

        List<Object> entries = new ArrayList<>();
        // A null list gives an empty section, and null items are dropped, so every entry is a
        // non-null UpgradeCenterItem.
        if ( upgradeCenterItems != null ) {
            Iterator<UpgradeCenterItem> iter = upgradeCenterItems.iterator();
            while ( iter.hasNext()) {
                UpgradeCenterItem next = iter.next();
                if ( next != null ) {
                    entries.add(next);
                }
            }
        }
        result.addEntries(entries);
        return result;
    }

    @Nullable
    private UpgradeCenterItem getItemWithUpgradeId(String upgradeId) {
        UpgradeCenterItem result = null;
        List<UpgradeCenterItem> entries = CCObjectUtil.uncheckedCast(entriesForSection(0));
        for ( UpgradeCenterItem item : entries ) {
            if ( item.upgradeId().equals(upgradeId)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * True collects the items with a default password and false collects those with an incorrect
     * password; the dialog receives this list along with the tapped item.
     */
    private List<UpgradeCenterItem> passwordItems(boolean wantDefaults) {
        List<UpgradeCenterItem> result = new ArrayList<UpgradeCenterItem>();
        if ( wantDefaults ) {
            List<UpgradeCenterItem> entries = CCObjectUtil.uncheckedCast(entriesForSection(0));
            for (UpgradeCenterItem item : entries) {
                if ( item.hasDefaultPassword() ) {
                    result.add(item);
                }
            }
        } else {
            List<UpgradeCenterItem> entries = CCObjectUtil.uncheckedCast(entriesForSection(0));
            for (UpgradeCenterItem item : entries) {
                if ( item.hasIncorrectPassword() ) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    @Override
    public void didSelectItem(@Nullable Object entry, @Nullable CCIndexPath ip) {
        // Null entries are ignored, and sub-states without a case here do nothing.
        UpgradeCenterItem item = CCObjectUtil.uncheckedCast(entry);
        if ( item != null ) {
            switch ( item.addSubState() ) {
                case UpgradeAddSubState_ADDABLE:
                case UpgradeAddSubState_ADDABLE_BUT_NEEDS_FIRMWARE_UPGRADE:
                case UpgradeAddSubState_ADDABLE_BUT_NEEDS_SDK_UPGRADE:
                    // Flips the current selection through the manager rather than on the item
                    // directly.
                    UpgradeCenterManager.getInstance().setSelected(item, !item.isSelected());
                    break;

                case UpgradeAddSubState_DEFAULT_PASSWORD:
                    parent.get().showPasswordDialogForSingle(
                            item,
                            passwordItems(true),
                            true);
                    break;

                case UpgradeAddSubState_INCORRECT_PASSWORD_NOT_TRIED:
                case UpgradeAddSubState_INCORRECT_PASSWORD_TRIED:
                    parent.get().showPasswordDialogForSingle(
                            item,
                            passwordItems(false),
                            false);
                    break;

                case UpgradeAddSubState_POST_UPGRADE:
                    item.postUpgradeButtonPressed();
                    break;

                case UpgradeAddSubState_ERROR:
                    UpgradeCenterManager.getInstance().refresh(item);
                    break;
            }
        }
    }

    public void doItemUpdate(UpgradeCenterItem item, boolean refreshAll) {
        // True rebuilds every row through refresh; false redraws only this item's row, and does
        // nothing if the item is no longer listed.
        if ( refreshAll ) {
            refresh();
        } else {
            CCIndexPath itemPosition = positionForItem(item);
            if (itemPosition != null) {
                notifyItemChangedInSection((String) null, itemPosition.getRow());
            }
        }
    }

    public void onSnapshotObtained(String cameraUniqueID, Bitmap snapshot, boolean isDefaultSnapshot) {
        UpgradeCenterItem item = getItemWithUpgradeId(cameraUniqueID);
        if ( item != null ) {
            // Only a default snapshot with a null bitmap is ignored. For example,
            // isDefaultSnapshot false with a null bitmap still stores null and redraws the row.
            if ( !isDefaultSnapshot || (snapshot != null) ) {
                item.storeImageToMemory(CameraSnapshotManager.SnapShotQuality.THUMBNAIL, snapshot);
                CCIndexPath itemPosition = positionForItem(item);
                if (itemPosition != null) {
                    notifyItemChangedInSection((String) null, itemPosition.getRow());
                }
            }
        }
    }

    public void refresh() {
        UpgradeCenterManager.UpgradeCenterItemList upgradeCenterItems;

        // Queried fresh on every call, with no page type, a null second argument, this adapter's
        // camera type and the filter for cameras the user does not have.
        upgradeCenterItems = UpgradeCenterManager.getInstance()
                .upgradeItems(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_NONE, null, cameraType, UpgradeCenterManager.UpgradeItemsFilterMode.USER_DOES_NOT_HAVE_CAMERA);

        // A new collection with one section each time, so reloadSections replaces the previous
        // contents instead of merging with them.
        CCAdapterSections sections = new CCAdapterSections();

        CCDataSourceSection_Title section = createSection(upgradeCenterItems);
        CCAdapterSectionRecyclerContainer sectionContainer = new CCAdapterSectionRecyclerContainer(section);
        sections.add(sectionContainer);

        reloadSections(sections);
    }
}
