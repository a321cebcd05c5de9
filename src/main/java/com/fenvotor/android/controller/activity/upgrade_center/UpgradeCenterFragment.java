/*
 * Hosts the upgrade center screen as three swipeable pages, one each for upgradable, up-to-date
 * and error items; their order in createSections also fixes the header badge indexes 0, 1 and 2.
 * Each page holder owns a list adapter that is filled for the group id of the activity's selected
 * label, and the fragment passes every event to all live page holders through the pager adapter's
 * enumeration. UpgradeCenterManager callbacks reload the pages and badges, and
 * CameraSnapshotManager timers start thumbnail downloads whose bitmaps are pushed to the pages.
 * The password edit reports back through the camera control listener callbacks. The pager adapter
 * is built in onCreateView, so the lifecycle and event methods that use it assume the view has
 * been created.
 */
package com.fenvotor.android.controller.activity.upgrade_center;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager.UpgradeCenterItemList;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.adapter.CCAdapterSection;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCPageAdapter;
import com.fenvotor.android.adapter.CCPageAdapterEnumerater;
import com.fenvotor.android.adapter.CCPageAdapterViewHolder;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.adapter.upgrade_center.CCAdapter_UpgradeCenterScreen;
import com.fenvotor.android.controller.activity.MainAppBaseFragment;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.CCView;
import com.fenvotor.android.view.CCViewPager;
import com.fenvotor.android.view.UpgradeCenterHeaderView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the listener for snapshot timers, upgrade manager events, header taps and camera edit
 * actions, and ties each of them to the pager's page holders.
 */
public class UpgradeCenterFragment extends MainAppBaseFragment implements CameraSnapshotManager.CameraSnapshotListener, UpgradeCenterManager.UpgradeCenterListener, UpgradeCenterHeaderView.UpgradeCenterHeaderViewListener, ModifyCameraControlModel.ModifyCameraActionListener {
    private static final String TAG = "UpgradeCenterFragment";

    /**
     * Set in onCreateView. It receives the scroll fraction from the pager and the badge count of
     * each page, and reports header taps back through onHeaderItemClick.
     */
    private UpgradeCenterHeaderView headerView;
    /**
     * Its positions index the same three page types as the header. It is null until onCreateView,
     * which onHeaderItemClick checks for.
     */
    private CCViewPager viewPager;
    /**
     * Created only on the first onCreateView that passes the initialization check, so later view
     * recreations reuse the same adapter and sections.
     */
    private UpgradeCenterPageAdapter mPagerAdapter = null;

    /**
     * Pager adapter whose single section holds the page type entries. It turns scroll progress
     * into a header fraction and builds a page holder for each entry.
     */
    public class UpgradeCenterPageAdapter extends CCPageAdapter {

        @Override
        public void didScroll(@Nullable ViewPager viewPager, int position, float positionOffset, int positionOffsetPixels) {
            // With three pages, scrolling halfway from page 1 to page 2 gives position 1 and
            // offset 0.5, which maps to 0.75 of the header track.
            float percent = contentOffsetPercentage(UpgradeCenterFragment.this, position, positionOffset);
            getHeaderView(UpgradeCenterFragment.this).updatePercentageOfScroll(percent);
        }

        @Nullable
        @Override
        public CCPageAdapterViewHolder viewHolderForRowAtIndexPath(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath) {
            // Each entry is one of the page type values added in createSections, so the cast
            // matches the section contents; a missing entry yields no page.
            UpgradeCenterItem.UpgradeCenterPageType pageType = (UpgradeCenterItem.UpgradeCenterPageType) this.objectAtIndexPath(indexPath);
            if (pageType != null) {
                return new UpgradeCenterPageViewHolder(pageType);
            }
            return null;
        }
    }

    /**
     * Holds one page's view and its list adapter. The adapter is created on the first viewDidLoad
     * and is reused on later loads and reloads.
     */
    public class UpgradeCenterPageViewHolder extends CCPageAdapterViewHolder {
        /**
         * Decides which items the page's list adapter shows and whether the footer buttons appear.
         */
        public final UpgradeCenterItem.UpgradeCenterPageType pageType;
        /**
         * Stays null until viewDidLoad runs, so the update, snapshot and reload entry points check
         * it before use.
         */
        public CCAdapter_UpgradeCenterScreen adapter = null;

        public UpgradeCenterPageViewHolder(UpgradeCenterItem.UpgradeCenterPageType pageType) {
            this.pageType = pageType;
        }

        @Override
        public View viewForRowAtIndexPath(@NotNull LayoutInflater inflater, @NotNull ViewGroup container) {
            View rootView = inflater.inflate(R.layout.upgrade_center_page, container, false);
            return rootView;
        }

        @Override
        public void viewDidLoad(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object object, boolean released) {
            // The list adapter is built once per holder and loaded for the currently selected
            // group; later loads keep the existing data.
            RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
            if (this.adapter == null) {
                this.adapter = new CCAdapter_UpgradeCenterScreen(recyclerView, pageType);
                String groupId = UpgradeCenterFragment.getGroupId(UpgradeCenterFragment.this);
                this.adapter.reloadData(groupId);
            }

            CCButton bottomButton = (CCButton) this.findViewById(R.id.bottomButton);
            bottomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only selected items that are not already upgrading are offered. An empty
                    // selection shows no dialog, and the message switches to the singular text
                    // when exactly one item is selected.
                    final UpgradeCenterItemList list = collectItems(false);
                    if (list.size() > 0) {
                        UpgradeCenterFragment.this.showDecisionAlert(getString(R.string.UpgradeCenter_CameraPage_Upgrade_Confirm_Title),
                                (list.size() == 1) ? getString(R.string.UpgradeCenter_CameraPage_Upgrade_Confirm_Message_Single) :
                                        String.format(getString(R.string.UpgradeCenter_CameraPage_Upgrade_Confirm_Message), list.size()),
                                    new CCOKDialog.CCTwoButtonDialogResult() {
                                        @Override
                                        public void onComplete(boolean positiveResponse) {
                                            // Upgrades start only on a positive answer, with one
                                            // manager call for each item captured when the button
                                            // was pressed.
                                            if (positiveResponse) {
                                                for (UpgradeCenterItem item : list) {
                                                    UpgradeCenterManager.getInstance().startUpgrade(item);
                                                }
                                            }
                                        }
                                    });
                    }
                }
            });

            final IconTextView bottomButton2 = (IconTextView) this.findViewById(R.id.bottomButton2);
            bottomButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the select-all state and, because markAll is true, pushes the new
                    // selection to every non-upgrading item in the list.
                    setBottomButtonTwoState(!isBottomButtonTwoSelected(), bottomButton2, true);
                }
            });

            CCView.skin(bottomButton, CCView.BorderColor(), 10, 10, CCView.BorderColor());
            CCView.skin(bottomButton2, CCView.BorderColor(), 10, 10, CCView.BorderColor());
            this.findViewById(R.id.bottomLine).setBackgroundColor(CCView.BorderColor());

            // Runs last so that visibility, enabled state and the empty view reflect the adapter
            // that was just created or kept.
            refreshUI();
        }

        /**
         * Starts true, so a fresh page shows the selected label until the user toggles it;
         * refreshUI re-applies it without touching item selection.
         */
        private boolean bottomButtonTwoSelected = true;
        private boolean isBottomButtonTwoSelected() {
            return this.bottomButtonTwoSelected;
        }

        /**
         * With markAll true, writes the flag into the manager for every non-upgrading item in
         * section 0; with false, only updates the button label, as refreshUI does. Needs an
         * attached activity for its resources.
         */
        public final void setBottomButtonTwoState(boolean selected, final IconTextView bottomButton2, boolean markAll) {
            this.bottomButtonTwoSelected = selected;
            if (markAll) {
                final UpgradeCenterItemList allItems = collectItems(true);
                for (UpgradeCenterItem item : allItems) {
                    UpgradeCenterManager.getInstance().setSelected(item, this.bottomButtonTwoSelected);
                }
            }

            final Resources resources;
            if (this.bottomButtonTwoSelected) {
                resources = getActivity().getResources();
                bottomButton2.setText(resources.getString(R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_SELECTED), TextView.BufferType.NORMAL);
            } else {
                resources = getActivity().getResources();
                bottomButton2.setText(resources.getString(R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_UNSELECTED), TextView.BufferType.NORMAL);
            }
        }

        /**
         * The footer appears only on the upgradable page and only while that page has rows, so the
         * other two pages never show upgrade actions.
         */
        private boolean buttonVisibility() {
            return ((pageType == UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE) && this.adapter.getRowCountForSection(0) > 0);
        }

        /**
         * Enabled when at least one non-upgrading item is selected, which is the same set the
         * upgrade button acts on.
         */
        private boolean buttonEnabled() {
            final UpgradeCenterItemList list = this.collectItems(false);
            boolean ret = (list.size() > 0);
            return ret;
        }

        /**
         * Expects viewDidLoad to have created the adapter, since it reads the row count of section
         * 0 directly.
         */
        final private void refreshUI() {
            final IconTextView bottomButton2 = (IconTextView) this.findViewById(R.id.bottomButton2);

            final boolean bottomButtonVisibility = this.buttonVisibility();
            final boolean bottomButtonEnabled = this.buttonEnabled();

            final ConstraintLayout buttonContainer = (ConstraintLayout) this.findViewById(R.id.buttonContainer);
            final CCButton bottomButton = (CCButton) this.findViewById(R.id.bottomButton);
            final View bottomLine = this.findViewById(R.id.bottomLine);
            final ConstraintLayout noCameraView = (ConstraintLayout) this.findViewById(R.id.noCameraView);

            buttonContainer.setVisibility(bottomButtonVisibility ? View.VISIBLE : View.GONE);
            bottomLine.setVisibility(bottomButtonVisibility ? View.VISIBLE : View.GONE);
            bottomButton.setEnabled(bottomButtonEnabled);

            // On every page type, the empty-state view replaces the list whenever section 0 has no
            // rows.
            noCameraView.setVisibility((this.adapter.getRowCountForSection(0) > 0) ? View.GONE : View.VISIBLE);

            // Re-applies the stored select-all flag only to refresh the label, leaving each item's
            // own selection as it is.
            this.setBottomButtonTwoState(this.isBottomButtonTwoSelected(), bottomButton2, false);
        }

        /**
         * The adapter may still be null if the page view has not loaded yet; the UI is then left
         * for viewDidLoad to refresh.
         */
        public final void applyItemUpdate(UpgradeCenterItem item, Boolean cameraSelected) {
            // The update is forwarded with this page's type and the current group id, and the
            // footer is then refreshed because the button's enabled state depends on item
            // selection.
            RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
            String groupId = UpgradeCenterFragment.getGroupId(UpgradeCenterFragment.this);
            if (this.adapter != null) {
                this.adapter.OnItemUpdate(recyclerView, cameraSelected, item, this.pageType, groupId);
                refreshUI();
            }
        }

        /**
         * A null bitmap is passed through as is; the fragment sends null when a download fails or
         * a snapshot is stopped.
         */
        public void onSnapshotObtained(String upgradeItemId, Bitmap bitmap) {
            RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
            if (this.adapter != null) {
                this.adapter.onSnapshotObtained(recyclerView, upgradeItemId, bitmap);
            }
        }

        /**
         * Pager-driven reloads are skipped for pages whose adapter has not been created, since
         * viewDidLoad loads those itself.
         */
        @Override
        public void reloadData(@Nullable ViewPager viewPager, @NotNull CCIndexPath indexPath, @Nullable Object object) {
            if (this.adapter != null) {
                String groupId = UpgradeCenterFragment.getGroupId(UpgradeCenterFragment.this);
                this.adapter.reloadData(groupId);
                refreshUI();
            }
        }

        /**
         * Walks the items of section 0 and skips any that are upgrading. With collectAllItems
         * false it keeps only the selected ones; with true it keeps all the rest. An empty section
         * gives an empty list. Assumes the adapter exists.
         */
        final public UpgradeCenterItemList collectItems(boolean collectAllItems) {
            final UpgradeCenterItemList ret = new UpgradeCenterItemList();
            if (this.adapter.getRowCountForSection(0) > 0) {
                CCRecyclerViewAdapter.CCRecyclerViewAdapterSection section = (CCRecyclerViewAdapter.CCRecyclerViewAdapterSection) this.adapter.getSectionForPosition(0);
                for (int x = 0; x < section.getContentItemsTotal(); x++) {
                    UpgradeCenterItem item = (UpgradeCenterItem) section.get(x);
                    if (!item.isUpgrading() && (item.isSelected() || collectAllItems)) {
                        ret.add(item);
                    }
                }
            }
            return ret;
        }
    }

    /**
     * These static forwarders let the page holders and anonymous callbacks reach the fragment's
     * private members through an explicit fragment reference.
     */
    private static String getGroupId(UpgradeCenterFragment fragment) {
        return fragment.currentGroupId();
    }

    private static float contentOffsetPercentage(UpgradeCenterFragment fragment, int position, float positionOffset) {
        return fragment.percentageOfContentOffset(position, positionOffset);
    }

    private static UpgradeCenterHeaderView getHeaderView(UpgradeCenterFragment fragment) {
        return fragment.headerView;
    }

    private static void deliverSnapshot(UpgradeCenterFragment fragment, String upgradeItemId, Bitmap bitmap) {
        fragment.onSnapshotObtained(upgradeItemId, bitmap);
    }

    private static void updateItemState(UpgradeCenterFragment fragment, UpgradeCenterItem item, boolean state) {
        fragment.doItemUpdate(item, state);
    }

    private static void stopSnapshotForItem(UpgradeCenterFragment fragment, UpgradeCenterItem item) {
        fragment.stopSnapshot(item, true);
    }

    /**
     * Cancels the item's snapshot timer and any thumbnail download for its cached image key. When
     * callFromHandler is true, every page also receives a null bitmap for the item. Removal from
     * onUpgradeItemsRemoved passes false because a full reload follows.
     */
    private void stopSnapshot(UpgradeCenterItem item, boolean callFromHandler) {
        CameraSnapshotManager.getInstance().remove(item.upgradeId());
        Uri uri = Uri.parse(item.cachedImageKeyForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL));
        CCImageDownloadManager.getInstance().stopTestImageWithURL(uri, true);

        if (callFromHandler) {
            this.onSnapshotObtained(item.upgradeId(), null);
        }
    }

    /**
     * Unregisters before clearing the cameras, and hands the flag on to the manager unchanged.
     */
    private void stopSnapshots(boolean callFromHandler) {
        CameraSnapshotManager.getInstance().removeListener(this);
        CameraSnapshotManager.getInstance().clearCameras(callFromHandler);
    }

    /**
     * The arguments are an empty bundle; the fragment reads its group from the hosting activity
     * instead.
     */
    static public UpgradeCenterFragment newInstance() {
        final UpgradeCenterFragment fragment = new UpgradeCenterFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stopping drops each loaded page's list data and refreshes the badges; onResume reloads the
     * pages when the fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.clearData();
    }

    /**
     * Only holders whose adapter was created are cleared. Requires mPagerAdapter from
     * onCreateView.
     */
    private void clearData() {
        this.mPagerAdapter.enumerateIndexPathsAndViewsUsingBlock(new CCPageAdapterEnumerater() {
            @Override
            public void enumerate(@NotNull CCIndexPath indexPath, @NotNull CCPageAdapterViewHolder viewHolder) {
                if (viewHolder instanceof  UpgradeCenterPageViewHolder) {
                    UpgradeCenterFragment.UpgradeCenterPageViewHolder vh = (UpgradeCenterFragment.UpgradeCenterPageViewHolder) viewHolder;
                    if (vh.adapter != null) {
                        vh.adapter.clearData();
                    }
                }
            }
        });

        this.refreshHeaderBadges();
    }

    @Override
    public void onUpgradeItemsAdded(UpgradeCenterManager.UpgradeCenterItemList itemsAdded) {
        this.reloadAndRefreshBadges();
    }

    /**
     * Each removed item's snapshot and download are cancelled without pushing a null thumbnail,
     * since the reload that follows rebuilds the pages.
     */
    @Override
    public void onUpgradeItemsRemoved(UpgradeCenterManager.UpgradeCenterItemList itemsRemoved) {
        for (UpgradeCenterItem item : itemsRemoved) {
            stopSnapshot(item, false);
        }
        this.reloadAndRefreshBadges();
    }

    /**
     * Returns null when the fragment is detached or no label is selected; the page adapters then
     * load with a null group id.
     */
    private String currentGroupId() {
        UpgradeCenterActivity act = (UpgradeCenterActivity) this.getActivity();
        if (act != null && act.selectedLabel != null) {
            return act.selectedLabel.getLabelId();
        }
        return null;
    }

    /**
     * Reloads the pager's pages, then recounts the header badges from the manager.
     */
    final public void reloadAndRefreshBadges() {
        this.mPagerAdapter.reloadData();
        this.refreshHeaderBadges();
    }

    /**
     * Maps pager progress onto the range 0 to 1, where each page step is 1/(count-1). With three
     * pages, position 2 gives 1.0, and position 0 with offset 0.25 gives 0.125; the result is
     * clamped to the range.
     */
    private float percentageOfContentOffset(int position, float positionOffset) {
        final int cnt = this.mPagerAdapter.getRowCountForSection(0);
        final float oneUnit = 1.0f / (float) (cnt - 1);
        return Math.min(1.0f, Math.max(0.0f, (oneUnit * (float) (position + positionOffset))));
    }

    /**
     * Counts the manager's items for each page type in the selected label, limited to cameras the
     * user has, and writes them to badges 0, 1 and 2 in the same order as createSections. Does
     * nothing without an activity or a selected label.
     */
    private void refreshHeaderBadges() {
        UpgradeCenterActivity act = (UpgradeCenterActivity) this.getActivity();
        if (act != null && act.selectedLabel != null) {
            int count0 = UpgradeCenterManager.getInstance().upgradeItems(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE, act.selectedLabel.getLabelId(), null, UpgradeCenterManager.UpgradeItemsFilterMode.USER_DOES_HAVE_CAMERA).size();
            int count1 = UpgradeCenterManager.getInstance().upgradeItems(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UP_TO_DATE, act.selectedLabel.getLabelId(), null, UpgradeCenterManager.UpgradeItemsFilterMode.USER_DOES_HAVE_CAMERA).size();
            int count2 = UpgradeCenterManager.getInstance().upgradeItems(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_ERROR, act.selectedLabel.getLabelId(), null, UpgradeCenterManager.UpgradeItemsFilterMode.USER_DOES_HAVE_CAMERA).size();
            this.headerView.setBadgeCount(count0, 0);
            this.headerView.setBadgeCount(count1, 1);
            this.headerView.setBadgeCount(count2, 2);
        }
    }

    /**
     * The width is 720 and the height is 720 × 0.5625 = 405, a 16:9 frame; the min and max values
     * are equal, so the returned point is 720 by 405.
     */
    private Point getMaxBitmapDimensions() {
        int maxW = 720;
        int minW = maxW;
        int maxH = (int) (maxW * 0.5625f);
        int minH = maxH;
        return new Point(minW, minH);
    }

    /**
     * The entry order fixes each page's pager position and header badge index: upgradable 0, up to
     * date 1, error 2.
     */
    private CCAdapterSections createSections() {
        final CCAdapterSections sections = new CCAdapterSections();

        CCAdapterSection section = new CCAdapterSection();
        section.addEntry(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UPGRADABLE);
        section.addEntry(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_UP_TO_DATE);
        section.addEntry(UpgradeCenterItem.UpgradeCenterPageType.UpgradeCenterPageType_ERROR);
        sections.add(section);

        return sections;
    }

    /**
     * Applies the update to every holder the pager enumerates, including pages not currently
     * shown, then refreshes the badges so the counts follow the new item state.
     */
    private void doItemUpdate(final UpgradeCenterItem item, final boolean cameraSelected) {
        mPagerAdapter.enumerateIndexPathsAndViewsUsingBlock(new CCPageAdapterEnumerater() {
            @Override
            public void enumerate(@NotNull CCIndexPath indexPath, @NotNull CCPageAdapterViewHolder viewHolder) {
                if (viewHolder instanceof UpgradeCenterPageViewHolder) {
                    UpgradeCenterPageViewHolder vh = (UpgradeCenterPageViewHolder) viewHolder;
                    vh.applyItemUpdate(item, cameraSelected);
                }
            }
        });

        this.refreshHeaderBadges();
    }

    /**
     * Passes the snapshot, by id, to every holder; holders without an adapter drop it.
     */
    private void onSnapshotObtained(final String snapshotId, final Bitmap bitmap) {
        mPagerAdapter.enumerateIndexPathsAndViewsUsingBlock(new CCPageAdapterEnumerater() {
            @Override
            public void enumerate(@NotNull CCIndexPath indexPath, @NotNull CCPageAdapterViewHolder viewHolder) {
                if (viewHolder instanceof  UpgradeCenterPageViewHolder) {
                    ((UpgradeCenterPageViewHolder) viewHolder).onSnapshotObtained(snapshotId, bitmap);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CCAndroidLog.d(getActivity(), TAG, "onCreateView");

        // Until the base fragment is marked initialized, no view is returned and the pager adapter
        // and header stay unset.
        if (isInitialized == false) {
            return null;
        }

        final View rootView = inflater.inflate(R.layout.upgrade_center_fragment, container, false);
        this.viewPager = rootView.findViewById(R.id.viewPager);

        // The adapter outlives view recreation, so only the first pass builds it and loads the
        // three page sections.
        if (this.mPagerAdapter == null) {
            this.mPagerAdapter = new UpgradeCenterPageAdapter();
            this.mPagerAdapter.reloadSections(this.createSections());
        }

        this.mPagerAdapter.onCreateView(this.viewPager);

        this.headerView = rootView.findViewById(R.id.headerView);
        // The header is built from the same section 0 entries as the pager, so each tab index
        // matches a pager position.
        this.headerView.setup(this.mPagerAdapter.entriesForSection(0), this);

        final View topLine = this.headerView.findViewById(R.id.line);
        topLine.setBackgroundColor(CCView.BorderColor());

        return rootView;
    }

    @Override
    public final String getScreenTag() {
        return "UpgradeCenterFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UpgradeCenterManager.getInstance().removeListener(this);

        this.stopSnapshots(true);
    }

    @Override
    final public void startListening() {
        UpgradeCenterManager.getInstance().addListener(this);
    }

    @Override
    public void onFailure(UpgradeCenterItem item) {
        this.reloadAndRefreshBadges();
    }

    @Override
    public void onHeaderItemClick(int index) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void onItemUpdate(final UpgradeCenterItem item, final boolean cameraSelected) {
        final UpgradeCenterFragment thisFragment = this;
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            @Override
            public void run() {
                updateItemState(thisFragment, item, cameraSelected);
            }
        });
    }

    @Override
    public void onNewValueChanged(int newValue) {
        // Don't care.
    }

    @Override
    public void onPause() {
        super.onPause();

        this.stopSnapshots(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.startSnapshots();
        this.reloadAndRefreshBadges();
        this.refreshHeaderBadges();
    }

    @Override
    public void onSetPassword(UpgradeCenterItem item, String newPassword) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put(getResources().getString(R.string.json_field_camera_hash), item.upgradeId());
        params.put(getResources().getString(R.string.json_field_camera_token), item.cameraToken());
        params.put(getResources().getString(R.string.json_field_camera_username), item.username());
        params.put(getResources().getString(R.string.json_field_camera_password), newPassword);

        this.showRefreshSpinner(getString(R.string.spinner_text_updating_password), null);
        Model.getInstance().getEditCameraControlModel().executeAction("edit", params, this);
    }

    @Override
    public void onShowDialog(int titleId, int messageId) {
        // Don't care.
    }

    @Override
    public boolean onShowDialog(String title, String message) {
        this.showAlert(title, message, null);
        return true;
    }

    @Override
    public void onShowProgress(boolean show, String message) {
        // Don't care.
    }

    @Override
    public void onSnapshotObtained(final CameraSnapshotManager.CameraSnapshotTimer timer, Bitmap unUsed) {
        if (timer == null || timer.snapshotId == null || timer.imageURL() == null) {
            return;
        }

        Point maxDimensions = getMaxBitmapDimensions();

        final UpgradeCenterFragment thisFragment = this;
        CCImageDownloadManager.getInstance().startTestImageWithURL(getContext(), timer.imageURL(), maxDimensions.x, maxDimensions.y, new CCImageDownloadManager.CCPicassoCallback() {
            @Override
            public long errorTimeout() {
                return 30;
            }

            @Override
            public void onError(Exception e, long downloadTime) {
                final CameraSnapshotManager.CameraSnapshotTimer t = timer;

                UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(t.snapshotId);
                if (item != null) {
                    item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                }
                UpgradeCenterFragment.deliverSnapshot(thisFragment, t.snapshotId, null);
                t.onError(e, downloadTime);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                final CameraSnapshotManager.CameraSnapshotTimer t = timer;
                UpgradeCenterFragment.deliverSnapshot(thisFragment, t.snapshotId, bitmap);
                t.onSuccess(bitmap);
            }
        });
    }

    @Override
    public void onSnapshotRemovedBecauseOfError(final CameraSnapshotManager.CameraSnapshotTimer timer) {
        final UpgradeCenterFragment thisFragment = this;
        final UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(timer.snapshotId);
        if (item != null) {
            item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
            this.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    UpgradeCenterFragment.stopSnapshotForItem(thisFragment, item);
                }
            });
        }
    }

    @Override
    public void onSuccess(UpgradeCenterItem item) {
        this.reloadAndRefreshBadges();
    }

    /**
     * Counterpart of stopSnapshots, called from onResume.
     */
    private void startSnapshots() {
        CameraSnapshotManager.getInstance().addListener(this);
    }

    //****************************** Edit Action Model Listener
    @Override
    public void onActionStart(final Enums.CameraControlType actionType, final String actionName) {
    }

    @Override
    public void onActionsComplete(final Enums.CameraControlType actionType) {


        this.hideRefreshSpinner(getString(R.string.spinner_text_success), null);
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
    }

    @Override
    public void onActionsFailed(final Enums.CameraControlType actionType, final ResponseCode responseCode, final String message, final HashMap<String, Object> params) {
        this.hideRefreshSpinner(getString(R.string.spinner_text_failure), null);
        this.onShowDialog(getResources().getString(R.string.label_error_password_message), getResources().getString(R.string.username_recovery_not_authorized));
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
    }

    @Override
    public void onValidationFailed(final Enums.CameraControlType actionType, final String message) {
    }

    @Override
    public void startActivityIntent(Class activityClass, Bundle extras) {
    }

    @Override
    public void startQRCodeReader(final Enums.CameraControlType actionType, final String model) {
    }

    @Override
    public void onScanStart() {
        UpgradeCenterActivity activity = (UpgradeCenterActivity)this.getActivity();
        if (activity != null) {
            activity.updateScanButton();
        }
    }

    @Override
    public void onScanStop() {
        UpgradeCenterActivity activity = (UpgradeCenterActivity)this.getActivity();
        if (activity != null) {
            activity.updateScanButton();
        }

        UpgradeCenterManager.getInstance().clearNew();
    }

    @Override
    public void onTestActionFailed(Enums.CameraControlType actionType, HashMap<String, Object> params) {

    }

    @Override
    public void onTestActionSuccess(Enums.CameraControlType actionType, HashMap<String, Object> params) {

    }

    @Override
    public void onRefreshRequested(Enums.CameraControlType cameraControlType, HashMap<String, Object> params) {

    }

    @Override
    public void onActionsRequested(Enums.CameraControlType actionType, ArrayList<String> actions, HashMap<String, Object> params) {

    }
}
