/*
 * Shows one upgrade-center camera item as a single-section list: a thumbnail cell, switch cells
 * for flip, mirror and WDR, and buttons for simple focus and password change. The snapshot cell
 * and password button are always added; the others only when the capabilities allow.
 * updateWithCameraInfoCapabilities builds the entries from a capabilities object and a map of
 * current settings. The static inner section binds them to view holders and routes clicks and
 * toggles back through static helpers to the adapter. User actions become
 * UpgradeCenterItemSettingsTask instances held one at a time in the task field, and a successful
 * password change is reported by dialog, or first forwarded as an "edit" action to the edit-camera
 * control model when the user has the camera.
 */
package com.fenvotor.android.adapter.upgrade_center;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItemSettingsTask;
import com.fenvotor.android.adapter.CCAdapterSections;
import com.fenvotor.android.adapter.CCIndexPath;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.ModifyCameraControlModel;
import com.fenvotor.android.model.camera.info.CameraInfoCapabilities;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_UpgradeCenterItem.ViewHolder_UpgradeCenterItem_Button;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_UpgradeCenterItem.ViewHolder_UpgradeCenterItem_Selector;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_UpgradeCenterItem.ViewHolder_UpgradeCenterItem_Snapshot;
import com.fenvotor.android.obfuscation.viewholders.ViewHolder_UpgradeCenterItem.ViewHolder_UpgradeCenterItem_Switch;
import com.fenvotor.android.utilities.CCObjectUtil;
import com.fenvotor.android.view.CCDialog;
import com.fenvotor.android.view.CCOKDialog;
import com.fenvotor.android.view.CCPasswordChangeDialog;
import com.fenvotor.android.view.CCView;
import com.sectionedrecyclerviewadapter.CustomViewType;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

import static com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem.UpgradeCenterItemSettingsTask_Type.*;

/**
 * The adapter is the listener both for its own settings tasks and for the edit-camera action
 * model; of the action callbacks, only completion and failure do anything.
 */
public class CCAdapter_UpgradeCenterItem extends CCRecyclerViewAdapter implements UpgradeCenterItemSettingsTask.UpgradeCenterItemSettingsTaskListener, ModifyCameraControlModel.ModifyCameraActionListener {

    /**
     * One list entry: type tells which setting a switch controls, and value holds the switch's
     * current Boolean state, which didToggleSwitch overwrites so later commands read the latest
     * choice.
     */
    public static class CCDataSource_UpgradeCenterItemScreen_Item {
        public final UpgradeCenterItem item;
        public final UpgradeCenterItemSettingsTask_Type type;
        public Object value;

        public CCDataSource_UpgradeCenterItemScreen_Item(UpgradeCenterItem item, UpgradeCenterItemSettingsTask_Type type, Boolean value) {
            this.item = item;
            this.type = type;
            this.value = value;
        }

        /**
         * Maps the three switch types to localized labels through the app-wide context in Model;
         * any other type, including the Get_None used by snapshot and button entries, yields null.
         */
        public String getTitle() {

            switch (this.type) {
                case UpgradeCenterOperation_Task_Item_Set_Flip_Settings: {
                    return Model.getInstance().getContext().getString(R.string.Field_Option_image_appearance_FLIP);
                }
                case UpgradeCenterOperation_Task_Item_Set_Mirror_Settings: {
                    return Model.getInstance().getContext().getString(R.string.Field_Option_image_appearance_MIRROR);
                }
                case UpgradeCenterOperation_Task_Item_Set_WDR_Settings: {
                    return Model.getInstance().getContext().getString(R.string.camera_info_settings_WDR);
                }
            }

            return null;
        }
    }

    /**
     * Snapshot entries carry Get_None and no value; getCustomViewTypeAtPosition recognizes them by
     * class, not by type.
     */
    public static class CCDataSource_UpgradeCenterItemScreen_Item_Snapshot extends CCDataSource_UpgradeCenterItemScreen_Item {

        public CCDataSource_UpgradeCenterItemScreen_Item_Snapshot(UpgradeCenterItem item) {
            super(item, UpgradeCenterOperation_Task_Item_Get_None, null);
        }
    }

    /**
     * Button entries also carry Get_None; buttonType decides both the label and which click
     * handler onBindItemViewHolder attaches.
     */
    public static class CCDataSource_UpgradeCenterItemScreen_Item_Button extends CCDataSource_UpgradeCenterItemScreen_Item {
        public final CCDataSource_UpgradeCenterItemScreen_Item_Button_Type buttonType;

        public CCDataSource_UpgradeCenterItemScreen_Item_Button(UpgradeCenterItem item, CCDataSource_UpgradeCenterItemScreen_Item_Button_Type buttonType) {
            super(item, UpgradeCenterOperation_Task_Item_Get_None, null);
            this.buttonType = buttonType;
        }

        @Override
        public final String getTitle() {

            switch (this.buttonType) {
                case CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Set_Password: {
                    return Model.getInstance().getContext().getString(R.string.label_udp_scan_change_camera_password);
                }
                case CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Simple_Focus: {
                    return Model.getInstance().getContext().getString(R.string.camera_info_settings_simple_focus);
                }
            }

            return null;
        }
    }

    public enum CCDataSource_UpgradeCenterItemScreen_Item_Button_Type {
        CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Simple_Focus,
        CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Set_Password
    }

    /**
     * View types are static and shared by every adapter instance; the constructor registers all
     * four with the base adapter, and getCustomViewTypeAtPosition picks among them by entry class
     * and type.
     */
    private static CustomViewType upgrade_center_item_cell_snapshot = new CustomViewType(ViewHolder_UpgradeCenterItem_Snapshot.class, R.layout.upgrade_center_item_cell_snapshot);
    private static CustomViewType upgrade_center_item_cell_button = new CustomViewType(ViewHolder_UpgradeCenterItem_Button.class, R.layout.upgrade_center_item_cell_button);
    private static CustomViewType upgrade_center_item_cell_switch = new CustomViewType(ViewHolder_UpgradeCenterItem_Switch.class, R.layout.upgrade_center_item_cell_switch);
    private static CustomViewType upgrade_center_item_cell_selector = new CustomViewType(ViewHolder_UpgradeCenterItem_Selector.class, R.layout.upgrade_center_item_cell_selector);

    /**
     * Holds at most one settings task; startTask cancels and replaces it.
     */
    private UpgradeCenterItemSettingsTask task = null;
    private UpgradeCenterItem item;
    /**
     * Decides in onSuccess whether a changed password is also pushed to the edit-camera model or
     * reported straight away.
     */
    private boolean userHasCamera;

    public CCAdapter_UpgradeCenterItem(RecyclerView recyclerView, UpgradeCenterItem item, boolean userHasCamera) {
        super(recyclerView, upgrade_center_item_cell_snapshot, upgrade_center_item_cell_button, upgrade_center_item_cell_switch, upgrade_center_item_cell_selector);
        this.item = item;
        this.userHasCamera = userHasCamera;
    }

    /**
     * Expose the shared view types so callers can match holders against them.
     */
    public static CustomViewType getSnapshotViewType() {
        return upgrade_center_item_cell_snapshot;
    }

    public static CustomViewType getButtonViewType() {
        return upgrade_center_item_cell_button;
    }

    public static CustomViewType getSwitchViewType() {
        return upgrade_center_item_cell_switch;
    }

    /**
     * Rebuilds the whole list on each call: a fresh single section replaces what reloadSections
     * held before, so entry values from earlier toggles give way to the settings map passed in.
     */
    public void updateWithCameraInfoCapabilities(CameraInfoCapabilities capabilities, HashMap<UpgradeCenterItemSettingsTask_Type, Object> settings) {

        CCAdapterSections sections = new CCAdapterSections();

        CCDataSourceSection_Title section = createSection(capabilities, settings);

        sections.add(new CCAdapterSectionRecyclerContainer(section));

        this.reloadSections(sections);
    }

    /**
     * Entries are added in a fixed order: snapshot, then flip, mirror and WDR switches when
     * supported, the simple-focus button when supported, and the password button last. For
     * example, capabilities with only mirror and WDR give snapshot, mirror, WDR, password.
     */
    private CCDataSourceSection_Title createSection(CameraInfoCapabilities capabilities, HashMap<UpgradeCenterItemSettingsTask_Type, Object> settings) {

        CCDataSourceSection_UpgradeCenterItem sectionItem = new CCDataSourceSection_UpgradeCenterItem(this);

        sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item_Snapshot(this.item));

        // Precondition: when flip or mirror is supported, settings must hold a map under the
        // Get_Flip_Settings key, since get is called on it directly.
        if (capabilities.flipSupported) {
            HashMap<String, Boolean> info = CCObjectUtil.uncheckedCast(settings.get(UpgradeCenterOperation_Task_Item_Get_Flip_Settings));
            Boolean value = info.get("FLIP_ENABLED");
            sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item(this.item, UpgradeCenterOperation_Task_Item_Set_Flip_Settings, value));
        }

        // Mirror state is read from the same map as flip under its own key, matching how
        // flipSettings later sends both keys in one command.
        if (capabilities.mirrorSupported) {
            HashMap<String, Boolean> info = CCObjectUtil.uncheckedCast(settings.get(UpgradeCenterOperation_Task_Item_Get_Flip_Settings));
            Boolean value = info.get("MIRROR_ENABLED");
            sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item(this.item, UpgradeCenterOperation_Task_Item_Set_Mirror_Settings, value));
        }

        if (capabilities.wdrSupported) {
            // WDR is stored as a plain Boolean rather than a map, so it is cast directly.
            Boolean value = (Boolean)settings.get(UpgradeCenterOperation_Task_Item_Get_WDR_Settings);
            sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item(this.item, UpgradeCenterOperation_Task_Item_Set_WDR_Settings, value));
        }

        if (capabilities.simpleFocusSupported) {
            sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item_Button(this.item, CCDataSource_UpgradeCenterItemScreen_Item_Button_Type.CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Simple_Focus));
        }

        sectionItem.addEntry(new CCDataSource_UpgradeCenterItemScreen_Item_Button(this.item, CCDataSource_UpgradeCenterItemScreen_Item_Button_Type.CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Set_Password));

        return sectionItem;
    }

    /**
     * Static, so it reaches its adapter only through weakReferenceAdapter; the click and toggle
     * handlers below therefore call the adapter's static helpers with that reference.
     */
    public static class CCDataSourceSection_UpgradeCenterItem extends CCDataSourceSection_Title {

        public CCDataSourceSection_UpgradeCenterItem(CCAdapter_UpgradeCenterItem adapter) {
            super(adapter, null);
        }

        /**
         * Builds a new section bound to the same adapter; entries are not carried over here.
         */
        @Override
        public CCRecyclerViewAdapterSection makeCopy() {
            return new CCDataSourceSection_UpgradeCenterItem((CCAdapter_UpgradeCenterItem)this.weakReferenceAdapter.get());
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindItemViewHolder(holder, position);

            // position indexes this section's entries, which createSection filled only with
            // CCDataSource_UpgradeCenterItemScreen_Item objects or subclasses, so the cast holds
            // for lists built there.
            CCDataSource_UpgradeCenterItemScreen_Item object = (CCDataSource_UpgradeCenterItemScreen_Item)this.entries.get(position);
            final CCAdapter_UpgradeCenterItem adapter = (CCAdapter_UpgradeCenterItem)this.weakReferenceAdapter.get();


            // The holder is matched against each registered view type; the entry cast in each
            // branch relies on getCustomViewTypeAtPosition having chosen that type from the same
            // entry's class.
            try{ if (upgrade_center_item_cell_snapshot.isInstanceOf(holder)) {
                CCDataSource_UpgradeCenterItemScreen_Item_Snapshot dataSource = (CCDataSource_UpgradeCenterItemScreen_Item_Snapshot)object;
                final ViewHolder_UpgradeCenterItem_Snapshot vhucs = (ViewHolder_UpgradeCenterItem_Snapshot)holder;

                // Binding shows the cached thumbnail; a newer image delivered later goes through
                // onSnapshotObtained, which writes straight into the visible holder.
                Bitmap snapShot = dataSource.item.cachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
                vhucs.cardOuter.setCardBackgroundColor(CCView.BorderColor());
                vhucs.cardInner.setCardBackgroundColor(CCView.BGColor());
                vhucs.imageView.setImageBitmap(snapShot);
            }
            else if (upgrade_center_item_cell_button.isInstanceOf(holder)) {
                CCDataSource_UpgradeCenterItemScreen_Item_Button dataSource = (CCDataSource_UpgradeCenterItemScreen_Item_Button)object;
                ViewHolder_UpgradeCenterItem_Button vhucb = (ViewHolder_UpgradeCenterItem_Button)holder;

                vhucb.button.setText(object.getTitle());
                // Styles the button with the same CCView border color used for the snapshot card.
                CCView.skin(vhucb.button, CCView.BorderColor(), 10.0F, 10, CCView.BorderColor());

                switch (dataSource.buttonType) {

                    case CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Set_Password: {
                        // A new listener is set on every bind, replacing the one from the holder's
                        // previous entry, so a recycled holder does not keep the other button's
                        // action.
                        vhucb.button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The activity is read from the section at click time; the
                                // password flow needs a CCFragmentActivity to show its dialogs.
                                CCFragmentActivity context = (CCFragmentActivity)CCDataSourceSection_UpgradeCenterItem.this.getContext();
                                showPasswordUpdateAlertFor(adapter, context);
                            }
                        });
                        break;
                    }
                    case CCDataSource_UpgradeCenterItemScreen_Item_Button_Type_Simple_Focus: {
                        vhucb.button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onSimpleFocusRequested(adapter);
                            }
                        });
                        break;
                    }
                }
            }
            else if (upgrade_center_item_cell_switch.isInstanceOf(holder)) {
                // Switch holders are recycled across entries, hence the listener handling below.
                final ViewHolder_UpgradeCenterItem_Switch vhucis = (ViewHolder_UpgradeCenterItem_Switch)holder;
                vhucis.title.setText(object.getTitle());
                vhucis.aSwitch.setOnCheckedChangeListener(null);
                // value must be a non-null Boolean; a null unboxes into an exception, which the
                // catch below logs, leaving the cell partly bound.
                vhucis.aSwitch.setChecked((Boolean)object.value);

                // Any old listener of a recycled holder is cleared before setChecked above, and
                // the new listener is attached one frame later, so setChecked reaches no item.
                vhucis.aSwitch.post(new Runnable() {

                    @Override
                    public void run() {

                        vhucis.aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // object is captured per bind, so the toggle updates the entry
                                // this holder currently shows.
                                onToggleSwitch(adapter, object, isChecked);
                            }

                        });
                    }
                });
            }
            } catch (Exception e){
                // Any binding error is logged under this section's class name and not rethrown.
                CCAndroidLog.e(this.getClass().getSimpleName(), "onBindItemViewHolder", e);
            }

        }

        /**
         * Chooses the cell layout by entry class first, then by type for plain entries; an entry
         * of any other type gets null.
         */
        @Override
        public CustomViewType getCustomViewTypeAtPosition(int position) {

            CustomViewType customViewType = null;

            CCDataSource_UpgradeCenterItemScreen_Item item = (CCDataSource_UpgradeCenterItemScreen_Item) (this.entries.get(position));

            if (item instanceof CCDataSource_UpgradeCenterItemScreen_Item_Snapshot) {
                customViewType = upgrade_center_item_cell_snapshot;
            }
            else if (item instanceof CCDataSource_UpgradeCenterItemScreen_Item_Button) {
                customViewType = upgrade_center_item_cell_button;
            }
            else {
                switch (item.type) {
                    case UpgradeCenterOperation_Task_Item_Set_Flip_Settings:
                    case UpgradeCenterOperation_Task_Item_Set_Mirror_Settings:
                    case UpgradeCenterOperation_Task_Item_Set_WDR_Settings:
                        customViewType = upgrade_center_item_cell_switch;
                        break;
                }
            }

            return customViewType;
        }
    }


    /**
     * Static bridge that lets the section's click handler, which holds only the adapter reference,
     * reach the private didSimpleFocus.
     */
    public static void onSimpleFocusRequested(CCAdapter_UpgradeCenterItem adapter) {
        adapter.didSimpleFocus();
    }

    private void didSimpleFocus() {
        // Simple focus sends no payload; like every action here it cancels any task still held.
        startTask(UpgradeCenterOperation_Task_Item_Set_SimpleFocus_Settings, null);
    }


    public static void onToggleSwitch(CCAdapter_UpgradeCenterItem adapter, CCDataSource_UpgradeCenterItemScreen_Item item, boolean isChecked) {
        adapter.didToggleSwitch(item, isChecked);

    }

    /**
     * Stores the new state on the entry first, so flipSettings reads it. Example: flip off and
     * mirror on; turning flip on sets the flip entry to true and sends {FLIP_ENABLED: true,
     * MIRROR_ENABLED: true}.
     */
    private void didToggleSwitch(CCDataSource_UpgradeCenterItemScreen_Item item, boolean isChecked) {

        if (item != null) {

            UpgradeCenterItemSettingsTask_Type type = null;
            Object object = null;

            item.value = isChecked;

            // Flip and mirror share one command carrying both states, while WDR sends its own
            // Boolean; any other type maps to Get_None and starts nothing.
            switch (item.type) {
                case UpgradeCenterOperation_Task_Item_Set_Flip_Settings:
                case UpgradeCenterOperation_Task_Item_Set_Mirror_Settings:
                    object = flipSettings();
                    type = item.type;
                    break;
                case UpgradeCenterOperation_Task_Item_Set_WDR_Settings:
                    type = item.type;
                    object = item.value;
                    break;
                default:
                    type = UpgradeCenterOperation_Task_Item_Get_None;
                    break;
            }

            if (type != UpgradeCenterOperation_Task_Item_Get_None) {
                startTask(type, object);
            }

        }
    }

    /**
     * Gathers flip and mirror states from the list entries rather than the settings map, so the
     * command reflects every toggle since the last reload.
     */
    private HashMap flipSettings() {
        CCDataSource_UpgradeCenterItemScreen_Item flipItem = objectForType(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Flip_Settings);
        CCDataSource_UpgradeCenterItemScreen_Item mirrorItem = objectForType(UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Mirror_Settings);

        HashMap cmd = new HashMap();
        // If only one capability is supported, objectForType returns null for the other and
        // its key is left out.
        if (flipItem != null) {
            cmd.put("FLIP_ENABLED", flipItem.value);
        }
        if (mirrorItem != null) {
            cmd.put("MIRROR_ENABLED", mirrorItem.value);
        }

        return cmd;
    }


    /**
     * Searches only the first section, the only one updateWithCameraInfoCapabilities creates, and
     * returns the first entry whose type matches; with no sections or no match it returns null.
     */
    private CCDataSource_UpgradeCenterItemScreen_Item objectForType(UpgradeCenterItemSettingsTask_Type type) {
        int conditionCount = this.getSectionCount();
        if(conditionCount > 0) {
            CCRecyclerViewAdapterSection sectionObject = (CCRecyclerViewAdapterSection)this.getSectionForPosition(0);
            if(sectionObject != null) {
                for(int i = 0; i < sectionObject.getContentItemsTotal(); ++i) {
                    CCDataSource_UpgradeCenterItemScreen_Item object = (CCDataSource_UpgradeCenterItemScreen_Item)sectionObject.get(i);
                    if(object.type == type) {
                        return object;
                    }
                }
            }
        }

        return null;
    }


    /**
     * One task at a time: toggling flip then mirror quickly cancels the flip task, but the mirror
     * command still carries the flip entry's new value. A Get_None type only cancels. The adapter
     * is passed as listener, so its onSuccess and onFailure receive the outcome.
     */
    private void startTask(UpgradeCenterItemSettingsTask_Type type, Object object) {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (type != UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Get_None) {
            task = new UpgradeCenterItemSettingsTask(this.item, type, object, this);
        }
    }

    /**
     * Static accessors used from the password dialog callback to reach the item and start a task
     * on this adapter.
     */
    public static UpgradeCenterItem getUpgradeCenterItem(CCAdapter_UpgradeCenterItem object) {
        return object.item;
    }

    public static void startSettingsTask(CCAdapter_UpgradeCenterItem object, UpgradeCenterItemSettingsTask_Type type, Object task) {
        object.startTask(type, task);
    }

    public static void showPasswordUpdateAlertFor(CCAdapter_UpgradeCenterItem object, CCFragmentActivity fragmentActivity) {
        object.showPasswordUpdateAlert(fragmentActivity);
    }

    /**
     * Checks run in order: mismatch first, then verifyCameraPassword on the item, which returns an
     * error message or null; only null starts the Set_Password task with the new password, which
     * onSuccess later receives as taskObject.
     */
    private void showPasswordUpdateAlert(final CCFragmentActivity fragmentActivity) {

        String title = fragmentActivity.getResources().getString(R.string.label_udp_scan_change_camera_password);

        ArrayList<CCDialog.CCDialogButtonConfig> buttonConfigs = new ArrayList<CCDialog.CCDialogButtonConfig>();
        buttonConfigs.add(new CCDialog.CCDialogButtonConfig(fragmentActivity.getString(R.string.label_alert_ok), fragmentActivity.getString(R.string.label_alert_ok)));

        CCPasswordChangeDialog.show(fragmentActivity, title, "", buttonConfigs, new CCPasswordChangeDialog.OnRequestPasswordChangeFinish() {
            @Override
            public void onComplete(boolean confirmed, String currentPassword, String newPassword, String confirmPassword) {

                // A dismissed, unconfirmed dialog does nothing.
                if (confirmed) {
                    String strError = null;
                    if (!newPassword.equals(confirmPassword)) {
                        strError = fragmentActivity.getResources().getString(R.string.upgrade_item_password_change_error_mismatch);
                        CCOKDialog.show(fragmentActivity, fragmentActivity.getResources().getString(R.string.label_error_password_message), strError);
                    }
                    else {
                        // confirmPassword equals newPassword at this point, so the value verified
                        // and sent is the new password.
                        strError = getUpgradeCenterItem(CCAdapter_UpgradeCenterItem.this).verifyCameraPassword(confirmPassword);
                        if (strError == null) {
                            CCAdapter_UpgradeCenterItem.startSettingsTask(CCAdapter_UpgradeCenterItem.this, UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Password_Settings, confirmPassword);
                        }
                        else {
                            CCOKDialog.show(fragmentActivity, fragmentActivity.getResources().getString(R.string.label_error_password_message), strError);
                        }
                    }
                }

            }
        });

    }

    /**
     * Looks only at child views currently attached to the RecyclerView, so with the snapshot cell
     * scrolled off-screen the result is null; the section check only ensures the list has content
     * before scanning.
     */
    private ViewHolder_UpgradeCenterItem_Snapshot snapshotViewHolderFromRecyclerView(RecyclerView recyclerView) {

        ViewHolder_UpgradeCenterItem_Snapshot snapshotViewHolder = null;

        int sectionCount = this.getSectionCount();
        if(sectionCount > 0) {
            CCRecyclerViewAdapterSection sectionObject = (CCRecyclerViewAdapterSection)this.getSectionForPosition(0);
            if(sectionObject != null) {
                int count = recyclerView.getChildCount();
                for (int i = 0; i < count; ++i) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                    if (holder instanceof ViewHolder_UpgradeCenterItem_Snapshot) {
                        snapshotViewHolder = (ViewHolder_UpgradeCenterItem_Snapshot)holder;
                        break;
                    }
                }
            }
        }

        return snapshotViewHolder;
    }

    /**
     * A bitmap arriving while the snapshot cell is not attached is dropped here; the next bind
     * shows the item's cached thumbnail instead.
     */
    public void onSnapshotObtained(RecyclerView recyclerView, Bitmap bitmap) {
        ViewHolder_UpgradeCenterItem_Snapshot snapshotViewHolder = this.snapshotViewHolderFromRecyclerView(recyclerView);
        if (snapshotViewHolder != null) {
            snapshotViewHolder.imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Row taps do nothing; interaction happens only through the button and switch listeners set
     * during binding.
     */
    @Override
    public void didSelectItem(@Nullable Object object, @Nullable CCIndexPath indexPath) {

    }

    /**
     * Capability results are ignored by this adapter.
     */
    @Override
    public void onCapabilitySuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, String result) {

    }

    /**
     * Only password changes react to success; switch and focus tasks give no feedback. With
     * userHasCamera, the new password is sent as an "edit" action with the item's upgrade id,
     * token and username, and the result dialog waits for onActionsComplete or onActionsFailed.
     */
    @Override
    public void onSuccess(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, UpgradeCenterItemSettingsTask_Type type, Object taskObject, String dataResult) {

        if (type == UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Password_Settings) {
            if (this.userHasCamera) {
                HashMap<String, Object> controlData = new HashMap<>();

                controlData.put(getContext().getResources().getString(R.string.json_field_camera_hash), this.item.upgradeId());
                controlData.put(getContext().getResources().getString(R.string.json_field_camera_token), this.item.cameraToken());
                controlData.put(getContext().getResources().getString(R.string.json_field_camera_username), this.item.username());
                controlData.put(getContext().getResources().getString(R.string.json_field_camera_password), taskObject);

                // This adapter is passed as the action listener; onActionsComplete and
                // onActionsFailed detach it again.
                Model.getInstance().getEditCameraControlModel().executeAction("edit", controlData, this);
            }
            else {
                String title = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Success_Dialog_Title);
                String message = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Success_Dialog_Description);
                CCOKDialog.show((CCFragmentActivity)getContext(), title, message);
            }
        }

    }

    @Override
    public void onFailure(UpgradeCenterItemSettingsTask task, UpgradeCenterItem item, UpgradeCenterItemSettingsTask_Type type, ResponseCode responseCode) {

        // Only password failures show a dialog; a failed switch task leaves the switch and its
        // entry at the user's choice until the next reload.
        if (type == UpgradeCenterItemSettingsTask_Type.UpgradeCenterOperation_Task_Item_Set_Password_Settings) {
            String title = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Failure_Dialog_Title);
            String message = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Failure_Dialog_Description);
            CCOKDialog.show((CCFragmentActivity)getContext(), title, message);
        }

    }

    /**
     * Required by ModifyCameraActionListener; this screen ignores these events.
     */
    @Override
    public void onShowDialog(int titleId, int messageId) {


    }

    @Override
    public void onShowProgress(boolean isShowing, String message) {
    }

    /**
     * Progress and request events from the edit model are ignored; only the final outcome is
     * shown.
     */
    @Override
    public void onActionStart(Enums.CameraControlType controlType, String message) {

    }

    @Override
    public void onActionsRequested(Enums.CameraControlType controlType, ArrayList<String> msgs, HashMap<String, Object> cloudCamerasAdded) {

    }

    @Override
    public void onActionsComplete(Enums.CameraControlType controlType) {
        // The listener is removed before the dialog so this adapter receives no further events
        // from the edit model.
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
        String title = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Success_Dialog_Title);
        String message = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Success_Dialog_Description);
        CCOKDialog.show((CCFragmentActivity)getContext(), title, message);
    }

    @Override
    public void onActionsFailed(Enums.CameraControlType controlType, ResponseCode responseCode, String message, HashMap<String, Object> cloudCamerasAdding) {
        // Same detach as onActionsComplete, then the same failure dialog that onFailure shows for
        // a failed password task.
        Model.getInstance().getEditCameraControlModel().removeActionListener(this);
        String title = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Failure_Dialog_Title);
        String message2 = getContext().getResources().getString(R.string.sUpgradeCenter_Item_Password_Result_Failure_Dialog_Description);
        CCOKDialog.show((CCFragmentActivity)getContext(), title, message2);
    }

    @Override
    public void onRefreshRequested(Enums.CameraControlType controlType, HashMap<String, Object> controlData) {

    }

    @Override
    public void onTestActionSuccess(Enums.CameraControlType controlType, HashMap<String, Object> controlData) {

    }

    @Override
    public void onTestActionFailed(Enums.CameraControlType controlType, HashMap<String, Object> controlData) {

    }

    @Override
    public void onValidationFailed(Enums.CameraControlType controlType, String errorMessage) {

    }

    @Override
    public void startQRCodeReader(Enums.CameraControlType controlType, String source) {

    }

    @Override
    public void startActivityIntent(Class activityClass, Bundle extras) {

    }
}
