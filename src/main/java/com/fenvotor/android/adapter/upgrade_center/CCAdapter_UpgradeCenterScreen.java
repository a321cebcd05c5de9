package com.fenvotor.android.adapter.upgrade_center;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_UpgradeCenterScreen;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the Upgrade Center: the user's cameras on the local network whose state belongs to
 * the page (upgradable, up to date, error), for the chosen camera label, in a single untitled
 * section of upgrade-center cards. Snapshots are requested as rows bind.
 */
public class CCAdapter_UpgradeCenterScreen extends CCRecyclerViewAdapter {

    /**
     * Every row of the page uses this one view type; the section below returns it for every
     * position.
     */
    private static final CustomViewType UpgradeCenterCell = new CustomViewType(ViewHolder_UpgradeCenterScreen.ViewHolder_UpgradeCenterCell.class, R.layout.upgrade_center_item_cell);

    public static CustomViewType getUpgradeCenterCellType() {
        return UpgradeCenterCell;
    }

    private final UpgradeCenterItem.UpgradeCenterPageType pageType;

    public CCAdapter_UpgradeCenterScreen(RecyclerView recyclerView, UpgradeCenterItem.UpgradeCenterPageType pageType) {
        // The base adapter gets the cell type; pageType is kept so OnItemUpdate can tell whether
        // an item belongs on this page.
        super(recyclerView, UpgradeCenterCell);
        this.pageType = pageType;
    }

    /**************************************************************************
     * CCDataSourceSection_UpgradeCenterScreen
     *************************************************************************/
    public static class CCDataSourceSection_UpgradeCenterScreen extends CCDataSourceSection_Title {
        public CCDataSourceSection_UpgradeCenterScreen(CCRecyclerViewAdapter parent, String title) {
            super(parent, title);
        }

        @Override
        public CustomViewType getCustomViewTypeAtPosition(int index) {
            return CCAdapter_UpgradeCenterScreen.getUpgradeCenterCellType();
        }

        @Override
        public CCRecyclerViewAdapterSection makeCopy() {
            // The copy is built from the title and the adapter reference alone.
            return new CCDataSourceSection_UpgradeCenterScreen(weakReferenceAdapter.get(), title);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int row) {
            super.onBindItemViewHolder(holder, row);
            // The cast holds because createSections adds only non-null UpgradeCenterItem entries.
            UpgradeCenterItem item = (UpgradeCenterItem) (entries.get(row));
            ViewHolder_UpgradeCenterScreen.ViewHolder_UpgradeCenterCell cell = (ViewHolder_UpgradeCenterScreen.ViewHolder_UpgradeCenterCell) (holder);
            cell.refreshWithItem(item, true);

            // Only shown rows fetch snapshots; the results come back through the fragment's
            // snapshot listener and onSnapshotObtained.
            if (item.canDoSnapshots()) {
                // A request is made on every bind of a row that can take snapshots. Its upgradeId
                // is the id onSnapshotObtained is later given to find the row.
                CameraSnapshotManager.getInstance().add(
                        item.upgradeId(),
                        item.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.THUMBNAIL),
                        item.imageURL(),
                        item.username(),
                        item.password());
            }
        }
    }

    /**
     * A null title gives one untitled section; the row lookups below use section 0 only.
     */
    private CCAdapterSections createSections(List<UpgradeCenterItem> items) {
        CCDataSourceSection_Title section = new CCDataSourceSection_UpgradeCenterScreen(this, null);
        List<Object> entries = new ArrayList<>();
        if (items != null) {
            for (UpgradeCenterItem item : items) {
                // Null items are dropped, so every entry can be cast and read without a null
                // check.
                if (item != null) {
                    entries.add(item);
                }
            }
        }
        section.addEntries(entries);

        CCAdapterSections sections = new CCAdapterSections();
        sections.add(new CCAdapterSectionRecyclerContainer(section));
        return sections;
    }

    private UpgradeCenterItem getItemWithUpgradeId(String upgradeId) {
        // An empty page has nothing to search, so its entries are never read.
        if (getRowCountForSection(0) <= 0) {
            return null;
        }
        // Section 0 is the only section createSections builds, and all its entries are
        // UpgradeCenterItem.
        List<UpgradeCenterItem> entries = CCObjectUtil.uncheckedCast(entriesForSection(0));
        for (UpgradeCenterItem item : entries) {
            // The first item with the id wins; a null id argument never matches.
            if (item.upgradeId().equals(upgradeId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Rebuilds the page from the manager's items: the user's own cameras of this page's type under
     * the label (a null or "-1" label id is every camera).
     */
    public void reloadData(String groupId) {
        // Only items for cameras the user has are asked for.
        UpgradeCenterManager.UpgradeCenterItemList items = UpgradeCenterManager.getInstance()
                .upgradeItems(pageType, groupId, null, UpgradeCenterManager.UpgradeItemsFilterMode.USER_DOES_HAVE_CAMERA);
        reloadSections(createSections(items));
    }

    /**
     * Empties the page (e.g. when the manager drops every item).
     */
    public void clearData() {
        reloadSections(createSections(null));
    }

    /**
     * A changed item is redrawn in place when it still belongs on this page (or only its progress
     * changed); an item that moved to or from this page rebuilds the page.
     */
    public void OnItemUpdate(RecyclerView recyclerView, Boolean onlyUpdateProgress, UpgradeCenterItem item, UpgradeCenterItem.UpgradeCenterPageType pageType, String groupId) {
        // A null position means the item is not on this page now.
        CCIndexPath itemPosition = positionForItem(item);
        boolean listed = itemPosition != null;
        // A progress-only change redraws in place even when the item no longer fits the page.
        if (listed && (Boolean.TRUE.equals(onlyUpdateProgress) || item.isPageSupported(this.pageType))) {
            notifyItemChangedInSection((String) null, itemPosition.getRow());
        } else if (listed || item.isPageSupported(this.pageType)) {
            reloadData(groupId);
        }
    }

    /**
     * Keeps the snapshot with the item and redraws its row; a failed snapshot (null) just redraws
     * the row without an image.
     */
    public void onSnapshotObtained(RecyclerView recyclerView, String upgradeItemId, Bitmap bitmap) {
        UpgradeCenterItem item = getItemWithUpgradeId(upgradeItemId);
        if (item != null) {
            if (bitmap != null) {
                // The image is kept as the thumbnail, the quality the bind asked for.
                item.storeImageToMemory(CameraSnapshotManager.SnapShotQuality.THUMBNAIL, bitmap);
            }
            CCIndexPath itemPosition = positionForItem(item);
            // No row is redrawn when the item has no position in the sections.
            if (itemPosition != null) {
                notifyItemChangedInSection((String) null, itemPosition.getRow());
            }
        }
    }
}
