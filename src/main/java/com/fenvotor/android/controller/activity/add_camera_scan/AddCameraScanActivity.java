/*
 * Lists cameras found by an upgrade center network scan and lets the user add the selected ones in
 * one step. The activity registers with UpgradeCenterManager in onResume and removes itself in
 * onPause. The snapshot listener is added in onResume and removed in both onPause and onDestroy.
 * Scan, item and task callbacks mostly end in reloadData, which refreshes the adapter, then the
 * Add All button, then the fade between the list and the empty view. Selection lives in isSelected
 * and is pushed to every addable item by setSelected2. Password dialogs store an entered password
 * on items, or run a settings task, and then ask the manager to refresh them.
 */
package com.fenvotor.android.controller.activity.add_camera_scan;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.adapter.add_camera_scan.CCAdapter_AddCameraScan;
import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCButton;
import com.fenvotor.android.view.CCDialog;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.CCPasswordChangeDialog;
import com.fenvotor.android.view.CCTextfieldDialog;
import com.fenvotor.android.view.CCView;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AddCameraScanActivity extends MainAppTemplateActivity implements UpgradeCenterManager.UpgradeCenterListener, CameraSnapshotManager.CameraSnapshotListener, UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener {
    /**
     * Read from the launch bundle in loadBundle and handed to the adapter constructor on the first
     * viewDidLoad; it stays null when no bundle was given.
     */
    private String cameraType;
    private RecyclerView recyclerView;
    private CCAdapter_AddCameraScan adapter;
    private CCButton addAllButton;
    private CCButton closeCameraButton;
    private ConstraintLayout line;
    private ConstraintLayout noCamerasView;
    private ConstraintLayout buttonContainer;
    /**
     * Starts true, so the first viewDidLoad marks every addable item as selected; the select
     * button flips it.
     */
    private boolean isSelected = true;
    private IconTextView selectButton;

    /**
     * Add All is enabled only when at least one selected item in the first section is not
     * upgrading and is addable or upgradable; with zero such items it is disabled.
     */
    private void refreshButtonUI(){
        UpgradeCenterManager.UpgradeCenterItemList ll = getAddableItems(false);
        boolean canAdd = (ll.size() > 0);
        addAllButton.setEnabled(canAdd);
    }
    /**
     * Drops the cached thumbnail and the snapshot registration for the item matching the timer's
     * id, then passes the adapter a null bitmap with false; ids with no matching item are ignored.
     */
    @Override
    public void onSnapshotRemovedBecauseOfError(CameraSnapshotManager.CameraSnapshotTimer timer) {
        UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(timer.snapshotId);
        if (item != null) {
            item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
            CameraSnapshotManager.getInstance().remove(item.upgradeId());
            adapter.onSnapshotObtained(item.upgradeId(), null, false);
        }
    }

    /**
     * For each new item that can take snapshots, registers a thumbnail-quality source with its URL
     * and credentials before reloading, so the new rows can receive images.
     */
    @Override
    public void onUpgradeItemsAdded(UpgradeCenterManager.UpgradeCenterItemList items) {
        Iterator<UpgradeCenterItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            UpgradeCenterItem upgradeItem = iterator.next();
            if (upgradeItem.canDoSnapshots()) {
                CameraSnapshotManager.getInstance().add(upgradeItem.upgradeId(),upgradeItem.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.THUMBNAIL), upgradeItem.imageURL(), upgradeItem.username(), upgradeItem.password());
            }
        }
        reloadData();
    }

    /**
     * Mirrors onUpgradeItemsAdded: snapshot-capable removed items lose their snapshot registration
     * before the list reloads.
     */
    @Override
    public void onUpgradeItemsRemoved(UpgradeCenterManager.UpgradeCenterItemList removedItems) {
        Iterator<UpgradeCenterItem> iterator = removedItems.iterator();
        while (iterator.hasNext()) {
            UpgradeCenterItem upgradeItem = iterator.next();
            if (upgradeItem.canDoSnapshots()) {
                CameraSnapshotManager.getInstance().remove(upgradeItem.upgradeId());
            }
        }
        reloadData();
    }

    /**
     * Upgrade failure and success both just reload, so rows and the Add All button show the item's
     * new state.
     */
    @Override
    public void onFailure(UpgradeCenterItem item) {
        reloadData();
    }

    @Override
    public void onSuccess(UpgradeCenterItem item) {
        reloadData();
    }

    /**
     * Scan start and stop only swap the refresh icon between its spinning and still glyphs.
     */
    @Override
    public void onScanStart() {
        doScanStart();
    }

    @Override
    public void onScanStop() {
        doScanStop();
    }

    /**
     * Returns false for every title and message.
     */
    @Override
    public boolean onShowDialog(String title, String message) {
        return false;
    }

    @Override
    public void onSetPassword(UpgradeCenterItem item, String password) {

    }

    /**
     * A null timer or id is ignored. The adapter gets the bitmap first, even when it is null, with
     * true. A null bitmap counts as a failure: the cached thumbnail is dropped and the timer's
     * onError gets null and 30. Otherwise the timer's onSuccess gets null.
     */
    @Override
    public void onSnapshotObtained(CameraSnapshotManager.CameraSnapshotTimer timer, Bitmap bitmap) {
        if (timer != null && timer.snapshotId != null) {
            adapter.onSnapshotObtained(timer.snapshotId, bitmap, true);
            if (bitmap == null) {
                UpgradeCenterItem item = UpgradeCenterManager.getInstance().upgradeItemForId(timer.snapshotId);
                if (item != null) {
                    item.removeCachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                }
                timer.onError(null, 30);
            } else {
                timer.onSuccess(null);
            }
        }
    }


    @Override
    public void onItemUpdate(UpgradeCenterItem item, boolean fullUpdate) {
        doItemUpdate(item,fullUpdate);
    }
    /**
     * Work is posted to the UI thread through CCUtils because it touches the adapter and buttons.
     * The snapshot source is registered here at MAX_RESOLUTION, unlike the THUMBNAIL quality used
     * in onUpgradeItemsAdded.
     */
    private void doItemUpdate(UpgradeCenterItem item, boolean fullUpdate){
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            public void run() {
                if (item.canDoSnapshots()) {
                    CameraSnapshotManager.getInstance().add(item.upgradeId(),item.snapshotQualityString(CameraSnapshotManager.SnapShotQuality.MAX_RESOLUTION), item.imageURL(), item.username(), item.password());
                }
                adapter.doItemUpdate(item,fullUpdate);
                // Only partial updates refresh the Add All button; a full update leaves its state
                // as it was.
                if ( ! fullUpdate ){
                    refreshButtons(AddCameraScanActivity.this);
                }
            }
        });
    }
    @Override
    public void onNewValueChanged(int positionInList) {
        // nothing
    }

    /**
     * Settings task success: the value is cast to String, so a non-String value throws
     * ClassCastException. The password is stored on the target, which is then refreshed through
     * the manager.
     */
    @Override
    public void onSuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem target, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type snapShotType, Object value, String title) {
        String password = (String)value;
        target.setPassword(password);
        UpgradeCenterManager.getInstance().refresh(target);
    }


    @Override
    public void onCapabilitySuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem target, String stringValue) {
        // nothing
    }

    /**
     * On task failure the target keeps its password and is only refreshed through the manager.
     */
    @Override
    public void onFailure(UpgradeCenterItemSettingsTask task, UpgradeCenterItem target, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type snapShotType, ResponseCode code) {
        UpgradeCenterManager.getInstance().refresh(target);
    }

    private void doScan(){
        UpgradeCenterManager.getInstance().doScan();
    }
    /**
     * Does nothing when there is no action bar or no right_button_2 in its custom view.
     */
    private void doScanStart(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            View view = actionBar.getCustomView();
            IconTextView refreshButton = view.findViewById(R.id.right_button_2);
            if (refreshButton != null) {
                refreshButton.setText(getString(R.string.fa_refresh_spin),TextView.BufferType.NORMAL);
            }
        }
    }
    private void doScanStop(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            View view = actionBar.getCustomView();
            IconTextView refreshButton = view.findViewById(R.id.right_button_2);
            if (refreshButton != null) {
                refreshButton.setText(getString(R.string.fa_refresh),TextView.BufferType.NORMAL);
            }
        }
    }
    /**
     * Content is available when section 0 has rows. Everything fades over 333 ms, with the empty
     * view opposite the list, button bar and divider. Example: 0 rows gives noCamerasView alpha 1
     * and the other three alpha 0.
     */
    private void refreshContentUI(){
        boolean contentAvailable = (adapter.getRowCountForSection(0) > 0);

        CCUtils.INSTANCE.animateAlpha(noCamerasView,333, (contentAvailable ? 0.0f : 1.0f),null);
        CCUtils.INSTANCE.animateAlpha(recyclerView,333, (contentAvailable ? 1.0f : 0.0f),null);
        CCUtils.INSTANCE.animateAlpha(buttonContainer,333, (contentAvailable ? 1.0f : 0.0f),null);
        CCUtils.INSTANCE.animateAlpha(line,333, (contentAvailable ? 1.0f : 0.0f),null);
    }
    /**
     * The adapter must refresh first, because refreshButtonUI and refreshContentUI both read its
     * rows.
     */
    private void reloadData(){
        adapter.refresh();
        refreshButtonUI();
        refreshContentUI();
    }
    /**
     * Brings the icon in line with the manager's current scanning state, since scan start and stop
     * callbacks sent while paused find no registered listener here.
     */
    public void updateScanButton(){
        if ( UpgradeCenterManager.getInstance().isScanning() ){
            doScanStart();
        } else {
            doScanStop();
        }
    }
    /**
     * With CLEAR_TOP plus SINGLE_TOP, an existing CamerasActivity in the task is brought to front
     * and gets the intent, and activities above it, this one included, are finished.
     */
    public void clearStackToCamerasActivity(){
        Intent intent = new Intent(this, CamerasActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public int getRes() {
        return R.layout.activity_add_camera_scan;
    }

    /**
     * Installs the custom toolbar. Back button, badge and group selector are used without null
     * checks, so the layout must contain them. Close, refresh and title are set only if present.
     * Close jumps to CamerasActivity and refresh starts a scan.
     */
    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar != null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.upgrade_center_toolbar);

            View view = actionBar.getCustomView();

            IconTextView backButton = view.findViewById(R.id.back_button);
            backButton.setText(getString(R.string.fa_chevron_left), TextView.BufferType.NORMAL);
            TextView badge = view.findViewById(R.id.badgeIcon);
            badge.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            IconTextView closeButton = view.findViewById(R.id.right_button);
            if (closeButton != null) {
                closeButton.setText(getString(R.string.fa_close), TextView.BufferType.NORMAL);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        clearStackToCamerasActivity();
                    }
                });
            }

            IconTextView refreshButton = view.findViewById(R.id.right_button_2);
            if (refreshButton != null) {
                refreshButton.setText(getString(R.string.fa_refresh),TextView.BufferType.NORMAL);
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        triggerScan(AddCameraScanActivity.this);
                    }
                });
            }

            TextView titleLabel = view.findViewById(R.id.title);
            if (titleLabel != null) {
                titleLabel.setText(getString(R.string.BulkOperation_Add_Title));
            }
            IconTextView groupSelectorIcon = view.findViewById(R.id.groupSelectorIcon);
            groupSelectorIcon.setVisibility(View.GONE);

            setTitle("");
        }
    }

    /**
     * The bundle key is itself a string resource; a null bundle leaves cameraType null.
     */
    @Override
    public void loadBundle(@Nullable Bundle bundle) {
        if(bundle != null){
            cameraType = bundle.getString(getString(R.string.add_camera_for_scan_camera_type));
        }
    }

    /**
     * Binds views and their click handlers. Add All asks for confirmation before upgrading, close
     * returns to CamerasActivity, and select toggles selection on all addable items.
     */
    @Override
    public void loadUI() {
        super.loadUI();
        recyclerView = findViewById(R.id.recyclerView);
        line = findViewById(R.id.line);
        noCamerasView = findViewById(R.id.noCamerasView);
        buttonContainer = findViewById(R.id.buttonContainer);

        addAllButton = findViewById(R.id.addAllButton);
        addAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only selected items count here. Example: 1 item uses the single message, and 3
                // items fill the multi message's format argument with 3.
                UpgradeCenterManager.UpgradeCenterItemList addAllItems = getAddableItems(false);
                if (addAllItems.size() > 0) {

                    String message;
                    if ( addAllItems.size() == 1 ) {
                        message = getString(R.string.add_camera_Add_Confirm_Message_Single);
                    } else {
                        message = String.format(getString(R.string.add_camera_Add_Confirm_Message_Multi),addAllItems.size());
                    }
                    String hint = getString(R.string.add_camera_Add_Confirm_Hint);

                    showDecisionAlert(getString(R.string.add_camera_Add_Confirm_Title), message, hint, new CCOKDialog.CCTwoButtonDialogResult() {
                        // The list is captured when Add All is clicked, so items that change while
                        // the dialog is open are not reconsidered; OK starts an upgrade for each
                        // captured item.
                        final UpgradeCenterManager.UpgradeCenterItemList items = addAllItems;

                        public void onComplete(boolean okPressed) {
                            if (okPressed) {
                                Iterator<UpgradeCenterItem> iterator = items.iterator();
                                while (iterator.hasNext()) {
                                    UpgradeCenterItem item = iterator.next();
                                    UpgradeCenterManager.getInstance().startUpgrade(item);
                                }
                            }
                        }
                    });
                }
            }
        });

        closeCameraButton = findViewById(R.id.closeCameraButton);
        closeCameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clearStackToCamerasActivity();
            }
        });

        selectButton = findViewById(R.id.selectButton);
        selectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setSelected2(!isSelected);
            }
        });
        /* View Setup */
        {
            addAllButton.setText(R.string.BulkOperation_Add_Button_Title);
            closeCameraButton.setText(R.string.label_action_close);
            line.setBackgroundColor(CCView.BorderColor());

            // Each button is skinned with the border colour and the same corner values.
            CCView.skin(addAllButton, CCView.BorderColor(), 10, 10, CCView.BorderColor());
            CCView.skin(closeCameraButton, CCView.BorderColor(), 10, 10, CCView.BorderColor());
            CCView.skin(selectButton, CCView.BorderColor(), 10f, 10, CCView.BorderColor());

        }
    }

    /**
     * Stops snapshots with forced true here, while onPause passes false.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        stopSnapshots(true);
    }

    @Override
    public final void onPause() {
        super.onPause();
        UpgradeCenterManager.getInstance().removeListener(this);
        stopSnapshots(false);
    }

    /**
     * Listeners are attached before the scan icon and list are refreshed, so updates arriving
     * after that point reach this activity.
     */
    @Override
    public final void onResume() {
        super.onResume();
        UpgradeCenterManager.getInstance().addListener(this);
        startSnapshots();
        updateScanButton();
        reloadData();
    }
    /**
     * The adapter is built once. If it already exists, it is reattached to the newly inflated
     * RecyclerView. Alphas are set directly so the first frame is correct before refreshContentUI
     * runs its fade.
     */
    @Override
    public void viewDidLoad(){
        super.viewDidLoad();
        if ( adapter == null ){
            adapter = new CCAdapter_AddCameraScan(recyclerView,this,cameraType);
            adapter.refresh();
        } else {
            adapter.onCreateView(recyclerView);
        }
        boolean contentAvailable = (adapter.getRowCountForSection(0) > 0);
        noCamerasView.setAlpha((contentAvailable ? 0 : 1));
        buttonContainer.setAlpha((contentAvailable ? 1 : 0));
        recyclerView.setAlpha((contentAvailable ? 1 : 0));
        line.setAlpha((contentAvailable ? 1 : 0));

        // Reapplies the stored selection state to every addable item and the select button label.
        setSelected2(isSelected);

        refreshContentUI();
    }

    public static void triggerScan(AddCameraScanActivity activity) {
        activity.doScan();
    }

    /**
     * assignDefault picks the new-password dialog, whose password is applied through a settings
     * task. Otherwise it shows the dialog for entering the camera's current password, which is
     * stored directly.
     */
    public void showPasswordDialogForSingle(UpgradeCenterItem upgradeItem, List<UpgradeCenterItem> unassignedItems, boolean assignDefault) {
        if (assignDefault) {
            setDefaultPassword(upgradeItem, unassignedItems);
        } else {
            checkCredentials(upgradeItem, unassignedItems);
        }
    }
    /**
     * OK applies the password to this item and ALL applies it to each item in unassignedItems. The
     * password is checked only with this item's verifyCameraPassword, and an error shows an alert
     * and stores nothing.
     */
    private void checkCredentials(UpgradeCenterItem item, List<UpgradeCenterItem> unassignedItems) {
        ArrayList<CCDialog.CCDialogButtonConfig> buttonConfigList = new ArrayList<CCDialog.CCDialogButtonConfig>();
        buttonConfigList.add(new CCDialog.CCDialogButtonConfig("OK", getString( R.string.label_alert_ok)));
        buttonConfigList.add(new CCDialog.CCDialogButtonConfig("ALL", getString( R.string.label_alert_all)));

        CCTextfieldDialog.show(this,
                getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Password_Title),
                getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Password_Description),
                buttonConfigList, null,
                CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_PASSWORD,
                new CCTextfieldDialog.onTextfieldDialogFinish(){
                    public void onComplete(boolean cancelled, String key, String input) {
                        // The code goes on only when the flag named cancelled is true; when it is
                        // false nothing happens.
                        if(cancelled){
                            String verifyError = item.verifyCameraPassword(input);
                            if(verifyError == null){
                                if(key.equals("OK")){
                                    item.setPassword(input);
                                    UpgradeCenterManager.getInstance().refresh(item);
                                } else if(key.equals("ALL")){
                                    // Each item gets the password and a refresh, one at a time.
                                    for ( UpgradeCenterItem i : unassignedItems){
                                        i.setPassword(input);
                                        UpgradeCenterManager.getInstance().refresh(i);
                                    }
                                }
                            } else {
                                showAlert(getString(R.string.label_error_password_message),verifyError);
                            }
                        }
                    }
                });
    }
    /**
     * Asks for a new password twice. It checks that the entries match, then checks the password
     * against this item's rules, then builds a settings task for this item or for each item in
     * unassignedItems.
     */
    private void setDefaultPassword(UpgradeCenterItem item, List<UpgradeCenterItem> unassignedItems ) {
        ArrayList<CCDialog.CCDialogButtonConfig> buttonConfigList = new ArrayList<CCDialog.CCDialogButtonConfig>();
        buttonConfigList.add(new CCDialog.CCDialogButtonConfig("OK", getString( R.string.label_alert_ok)));
        buttonConfigList.add(new CCDialog.CCDialogButtonConfig("ALL", getString( R.string.label_alert_all)));
        // The callback holds the activity only weakly; if it has been collected, the result is
        // ignored.
        final WeakReference<AddCameraScanActivity> WeakRef = new WeakReference<AddCameraScanActivity>(this);
        CCPasswordChangeDialog.show(this,
                getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Password_Title),
                getString(R.string.UpgradeCenterOperation_Task_Adding_Camera_Password_Description),
                buttonConfigList,
                new CCPasswordChangeDialog.OnRequestPasswordChangeFinish() {
                    public void onComplete(boolean cancelled, String key,String newPassword, String confirmPassword) {
                        AddCameraScanActivity _activity = WeakRef.get();
                        if (_activity != null && cancelled) {

                            String newPass = newPassword;
                            String confirmPass = confirmPassword;
                            // A mismatch is reported before the password is checked against the
                            // item.
                            if (!newPass.equals(confirmPass)) {
                                showAlert(getResources().getString(R.string.label_error_password_message), getResources().getString(R.string.upgrade_item_password_change_error_mismatch));
                            } else {

                                String verifyError = item.verifyCameraPassword(confirmPassword);
                                if (verifyError == null) {
                                    if (key.equals("OK")) {
                                        // The task is built with this activity as its listener
                                        // argument, the type whose task-based onSuccess and
                                        // onFailure store the password and refresh the item.
                                        UpgradeCenterItemSettingsTask updateTask = new UpgradeCenterItemSettingsTask( item, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Password_Settings, confirmPass, _activity);
                                    } else if (key.equals("ALL")) {
                                        // Under ALL, one settings task is built for each
                                        // unassigned item with the same password.
                                        for ( UpgradeCenterItem i : unassignedItems){
                                            UpgradeCenterItemSettingsTask updateTask = new UpgradeCenterItemSettingsTask( i, UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Password_Settings, confirmPass, _activity);
                                        }
                                    }
                                } else {
                                    showAlert(getResources().getString(R.string.label_error_password_message), verifyError);
                                }

                            }

                        }
                    }
                }
        );
    }
    /**
     * Only registers the listener; sources are added by the item callbacks.
     */
    private void startSnapshots(){
        CameraSnapshotManager.getInstance().addListener(this);
    }

    /**
     * Unregisters first, then clears the registered cameras with the forced flag.
     */
    private void stopSnapshots(boolean forced){
        CameraSnapshotManager.getInstance().removeListener(this);
        CameraSnapshotManager.getInstance().clearCameras(forced);
    }

    /**
     * Static accessors give other classes, such as the adapter, access to this activity's private
     * state.
     */
    public static CCAdapter_AddCameraScan getAdapter(AddCameraScanActivity activity) {
        return activity.adapter;
    }
    public static boolean isSelected(AddCameraScanActivity activity){
        return activity.isSelected;
    }
    public static void refreshButtons(AddCameraScanActivity activity) {
        activity.refreshButtonUI();
    }
    /**
     * Example: A is upgrading, B is addable and selected, C is upgradable but not selected. false
     * returns only B, and true returns B and C; A is never included.
     */
    public final UpgradeCenterManager.UpgradeCenterItemList getAddableItems(boolean ignoreSelected){
        UpgradeCenterManager.UpgradeCenterItemList ret = new UpgradeCenterManager.UpgradeCenterItemList();
        // Before viewDidLoad builds the adapter, or with no sections, the list is empty. Only
        // section 0 is read, and each of its items is cast to UpgradeCenterItem.
        if (adapter != null && adapter.getSectionCount() > 0) {
            CCRecyclerViewAdapter.CCRecyclerViewAdapterSection section = (CCRecyclerViewAdapter.CCRecyclerViewAdapterSection)adapter.getSectionForPosition(0);
            for(int index = 0; index < section.getContentItemsTotal(); ++index ) {
                UpgradeCenterItem upgradeCenterItem = (UpgradeCenterItem)section.get(index);
                if ( ! upgradeCenterItem.isUpgrading() ) {
                    boolean canUpgrade = upgradeCenterItem.isAddable() || upgradeCenterItem.isUpgradable() ;
                    if ( canUpgrade ) {
                        if (upgradeCenterItem.isSelected() || ignoreSelected) {
                            ret.add(upgradeCenterItem);
                        }

                    }
                }
            }
        }
        return ret;
    }
    /**
     * getAddableItems(true) gives every addable item the new state, selected or not; upgrading
     * items are left as they are. The button label and Add All state are then updated to match.
     */
    public final void setSelected2(boolean isSelected){
        this.isSelected = isSelected;
        UpgradeCenterManager.UpgradeCenterItemList addAllItems = getAddableItems(true);
        Iterator<UpgradeCenterItem> iterator = addAllItems.iterator();
        while (iterator.hasNext()) {
            UpgradeCenterItem upgradeCenterItem = iterator.next();
            UpgradeCenterManager.getInstance().setSelected(upgradeCenterItem, this.isSelected);
        }
        if ( this.isSelected ){
            selectButton.setText(getResources().getString(R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_SELECTED), TextView.BufferType.NORMAL);
        } else {
            selectButton.setText(getResources().getString(R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_UNSELECTED), TextView.BufferType.NORMAL);
        }
        refreshButtonUI();
    }
}
