/*
 * Builds the rows of a side menu list from menu items and picks one of three row layouts for each
 * item by its cell type: standard item, separator or spacer. Standard rows keep their child views
 * in a holder tag and are re-bound on every getView call. Binding sets the title, the icon kind
 * (font icon or drawable) and the text color, which depends on selection, the enabled set or the
 * camera system status. The upgrade center row also gets a red count badge. The constructor
 * registers the adapter with the upgrade center manager singleton and cleanup unregisters it;
 * success, failure and new-count callbacks redraw the list through updateUI.
 */
package com.fenvotor.android.controller.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.TreeSet;

public class MainAppDrawerAdapter extends ArrayAdapter<MainAppBaseActivity.MainAppSideMenuItem> implements UpgradeCenterManager.UpgradeCenterListener{

    /**
     * Caches the child views of a standard row so a recycled row can be re-bound without new
     * findViewById lookups. It is stored as the row's tag, and only TYPE_ITEM rows ever get one.
     */
    public static class DrawerStringHolder {
        public TextView textView;
        public ImageView imageView;
        public IconTextView faTextView;
        public TextView badgeView;
    }

    /**
     * The scan, dialog, password, per-item update and list add/remove callbacks leave the drawer
     * as it is; only onSuccess, onFailure and onNewValueChanged trigger a redraw.
     */
    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanStop() {

    }

    @Override
    public boolean onShowDialog(String s, String s2) {
        return false;
    }

    @Override
    public void onSetPassword(UpgradeCenterItem upgradeCenterItem, String s) {

    }

    @Override
    public void onItemUpdate(UpgradeCenterItem upgradeCenterItem, boolean success) { }

    /**
     * An upgrade ending can change isBusy and newCount, and getView re-reads both for the upgrade
     * center row, so a redraw updates its cog icon and badge.
     */
    @Override
    public void onSuccess(UpgradeCenterItem upgradeCenterItem) {
        updateUI();
    }

    @Override
    public void onFailure(UpgradeCenterItem upgradeCenterItem) {
        updateUI();
    }

    @Override
    public void onUpgradeItemsAdded(UpgradeCenterManager.UpgradeCenterItemList upgradeCenterItemList) { }

    @Override
    public void onUpgradeItemsRemoved(UpgradeCenterManager.UpgradeCenterItemList upgradeCenterItemList) { }

    /**
     * The value argument is not used; the badge count is read again from the manager's newCount
     * inside getView.
     */
    @Override
    public void onNewValueChanged(int value) {
        updateUI();
    }

    private static final int ROTATION_DURATION = 250;

    private static final int ROTATION_REFRESH_RATE = 30;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_SPACE = 2;
    /**
     * When true, drawable icons are recolored to match each row's state. When false, only the font
     * icon color is changed in the disabled branch.
     */
    private boolean tintImages = false;

    /**
     * Position of the highlighted row. The value -1 matches no position, so no row is highlighted
     * until setCurrentPositionIndex is called.
     */
    private int currentPositionIndex = -1;

    /**
     * Positions that can be clicked and drawn in the normal color; rows outside this set use the
     * disabled color. A TreeSet ignores duplicate adds. Entries are list positions, so they follow
     * the index and not the item.
     */
    private TreeSet<Integer> mEnabledSet = new TreeSet<Integer>();

    private LayoutInflater inflater = null;

    /**
     * Passes resource ids of 0 because getView inflates its own layout for each view type.
     * Registering with the manager singleton keeps a reference to this adapter until cleanup is
     * called.
     */
    public MainAppDrawerAdapter(Context context, MainAppBaseActivity.MainAppSideMenuItemList items, boolean tintImages) {
        super(context, 0 , 0 , items);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tintImages = tintImages;
        UpgradeCenterManager.getInstance().addListener(this);
    }

    /**
     * Undoes the listener registration done in the constructor; until this runs, upgrade events
     * keep calling updateUI on this adapter.
     */
    public void cleanup() {
        UpgradeCenterManager.getInstance().removeListener(this);
    }

    /**
     * Shows newCount in the badge, or hides it for zero and negative counts. The bounce plays only
     * when the text changes: going from "3" to "3" just sets the text again, while "3" to "4"
     * scales the badge from 0 to full size around its center over 300 ms, with an overshoot.
     */
    private void updateNewBadge(@NonNull DrawerStringHolder holder, int newCount) {
        if (newCount <= 0) {
            // Hide the badge
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
            // Animate count update
            String oldValue = holder.badgeView.getText().toString();
            String newValue = String.valueOf(newCount);

            boolean shouldAnimate = !oldValue.equals(newValue);
            holder.badgeView.setText(String.valueOf(newCount));

            if (shouldAnimate) {
                // Create a bounce animation
                Animation bounceAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                bounceAnimation.setDuration(300);
                bounceAnimation.setInterpolator(new OvershootInterpolator());
                holder.badgeView.startAnimation(bounceAnimation);
            }
        }
    }

    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Stays null if the type matches none of the three constants; the fallback at the end of
        // the method covers that case.
        View item = null;

        int type = getItemViewType(position);
        DrawerStringHolder holder = null;
        // If we're not re-using a view, then create one
        if (convertView == null) {
            // Only standard rows get a holder. Separator and spacer rows skip the whole binding
            // block further down.
            if (type == TYPE_ITEM) {
                item = inflater.inflate(R.layout.main_app_drawer_list_item, parent, false);

                holder = new DrawerStringHolder();
                holder.textView = (TextView)item.findViewById(R.id.drawer_text_view);
                holder.imageView = (ImageView)item.findViewById(R.id.drawer_image_view);
                holder.faTextView = (IconTextView) item.findViewById(R.id.drawer_fa_text_view);

                holder.badgeView = item.findViewById(R.id.badgeIcon);
                CCView.skin(holder.badgeView, Color.RED, 26, 2, Color.RED);
                // The badge starts hidden. Only the upgrade center row's binding shows it, through
                // updateNewBadge.
                holder.badgeView.setVisibility(View.GONE);

                // Picks the icon kind when the row is inflated. The holder block below sets it
                // again from the item data each time the row is bound, so reused rows match
                // their item.
                MainAppBaseActivity.MainAppSideMenuItem data = getItem(position);
                holder.faTextView.setVisibility(data.useFA ? View.VISIBLE : View.GONE);
                holder.imageView.setVisibility(data.useFA ? View.GONE : View.VISIBLE);

                // Attach the holder as a tag on the view
                item.setTag(holder);
            } else if (type == TYPE_SEPARATOR) {
                item = inflater.inflate(R.layout.main_app_drawer_separator_list_item, parent, false);
            } else if (type == TYPE_SPACE) {
                item = inflater.inflate(R.layout.main_app_drawer_space_list_item, parent, false);
            }
        } else {
            // ListView hands back a recycled view of the same view type, because getViewTypeCount
            // declares three types. So a TYPE_ITEM convertView carries the holder tag set when it
            // was inflated.
            item = convertView;

            if (type == TYPE_ITEM) {
                holder = (DrawerStringHolder)item.getTag();
            } else {
                // For separator and spacer rows, looks up the standard row's child ids and hides
                // whatever is found. The null checks cover layouts that have none of these views.
                TextView   tv = (TextView)  item.findViewById(R.id.drawer_text_view);
                ImageView  iv = (ImageView) item.findViewById(R.id.drawer_image_view);
                IconTextView itv = (IconTextView) item.findViewById(R.id.drawer_fa_text_view);

                // Hide all the above elements in case this item is a different type
                if (tv != null) {
                    tv.setVisibility(View.GONE);
                }
                if (itv != null) {
                    itv.setVisibility(View.GONE);
                }
                if (iv != null) {
                    iv.setVisibility(View.GONE);
                }
            }
        }

        // Customize the holder for the standard item row
        if (holder != null) {
            // Get the data item
            MainAppBaseActivity.MainAppSideMenuItem data = getItem(position);
            if (data != null) {
                holder.textView.setText(data.title);

                holder.textView.setVisibility(View.VISIBLE);
                holder.faTextView.setVisibility(data.useFA ? View.VISIBLE : View.GONE);
                holder.imageView.setVisibility(data.useFA ? View.GONE : View.VISIBLE);
                // Hides the badge on every row other than the upgrade center row, so a recycled
                // view does not keep a badge count.
                if (data.type != MainAppBaseActivity.SideMenuCellType.SideMenuCellType_UpgradeCenter) {
                    holder.badgeView.setVisibility(View.GONE);
                }
                // Assign the icon
                if (holder.faTextView.getVisibility() == View.VISIBLE) {
                    // This title is matched case-insensitively and always uses a drawable instead
                    // of the font icon. It also switches the row to the image view.
                    if (data.title.equalsIgnoreCase("Event Explorer")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.faTextView.setVisibility(View.GONE);
                        holder.imageView.setImageResource(R.drawable.ic_event);
                    } else {
                        holder.imageView.setVisibility(View.GONE);
                        holder.faTextView.setVisibility(View.VISIBLE);
                        // Iconify's IconTextView reads brace-wrapped icon names; for example
                        // faIcon "fa-home" becomes "{fa-home}".
                        holder.faTextView.setText("{" + data.faIcon + "}", TextView.BufferType.NORMAL);
                        if (data.type == MainAppBaseActivity.SideMenuCellType.SideMenuCellType_UpgradeCenter) {
                            // While the manager is busy, the icon is swapped for a spinning cog.
                            // After a success or failure callback redraws the list and isBusy is
                            // false, the normal icon comes back.
                            if (UpgradeCenterManager.getInstance().isBusy()) {
                                holder.faTextView.setText("{fa-cog spin}", TextView.BufferType.NORMAL);
                            }
                            updateNewBadge(holder, UpgradeCenterManager.getInstance().newCount());
                        }
                    }
                } else if (holder.imageView.getVisibility() == View.VISIBLE) {
                    if (tintImages)
                        holder.imageView.setImageDrawable(CCUtils.INSTANCE.tintDrawable(getContext(), holder.imageView.getDrawable(), R.color.app_menu_text_tint_color));
                }

                // Colors are chosen in this order: the selected row first, then the global motion
                // row by system status, then membership in the enabled set, then the disabled
                // color. The global motion row is never checked against mEnabledSet.
                if (currentPositionIndex == position) {
                    // This is the current selected position
                    if (getContext().getResources().getBoolean(R.bool.RESELLER_APP)) {
                        holder.textView.setTextColor(ResellerInfoModel.getAppTheme(getContext()));
                        holder.faTextView.setTextColor(ResellerInfoModel.getAppTheme(getContext()));
                    } else {
                        holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_selected));
                        holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_selected));
                    }
                    if (tintImages)
                        holder.imageView.setImageDrawable(CCUtils.INSTANCE.tintDrawable(getContext(), holder.imageView.getDrawable(), R.color.app_menu_text_tint_color_selected));
                } else if (data.type == MainAppBaseActivity.SideMenuCellType.SideMenuCellType_GlobalMotionDetection) {
                    //set the  system state for the text off if the system is off
                    if (Model.getInstance().getUserModel().getUser() == null || !Enums.Status.getStatusBoolean(Model.getInstance().getUserModel().getUser().getSystemStatus())) {
                        holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.global_motion_off_state_color));
                        holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.global_motion_off_state_color));
                        if (Model.getInstance().getUserModel().getUser() != null && Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType()) {
                            holder.textView.setText(getContext().getResources().getString(R.string.action_turn_cameras_on));
                        } else {
                            holder.textView.setText(getContext().getResources().getString(R.string.action_cameras_are_off));
                        }
                        if (tintImages)
                            holder.imageView.setImageDrawable(CCUtils.INSTANCE.tintDrawable(getContext(), holder.imageView.getDrawable(), R.color.app_menu_text_tint_color));
                    } else {
                        if (getContext().getResources().getBoolean(R.bool.RESELLER_APP)) {
                            holder.textView.setTextColor(ResellerInfoModel.getAppTheme(getContext()));
                            holder.faTextView.setTextColor(ResellerInfoModel.getAppTheme(getContext()));
                        } else {
                            holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_selected));
                            holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_selected));
                        }
                        // With the system on, admin or owner users see the turn-off action.
                        // Everyone else gets an empty title and a transparent font icon, so
                        // nothing is visible in the row.
                        if (Model.getInstance().getUserModel().getUser() != null && Model.getInstance().getUserModel().getUser().isUSerAdminOrOwnerType()) {
                            holder.textView.setText(getContext().getResources().getString(R.string.action_turn_cameras_off));
                            if (tintImages)
                                holder.imageView.setImageDrawable(CCUtils.INSTANCE.tintDrawable(getContext(), holder.imageView.getDrawable(), R.color.app_menu_text_tint_color_selected));
                        } else {
                            holder.textView.setText("");
                            holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                        }
                    }
                } else if (mEnabledSet.contains(position)) {
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color));
                    holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color));
                } else {
                    // With tintImages set, the drawable gets the disabled tint and the font icon
                    // color is left alone. Without it, the font icon color is set to the disabled
                    // color instead.
                    holder.textView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_disabled));
                    if (tintImages)
                        holder.imageView.setImageDrawable(CCUtils.INSTANCE.tintDrawable(getContext(), holder.imageView.getDrawable(), R.color.app_menu_text_tint_color_disabled));
                    else
                        holder.faTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_menu_text_tint_color_disabled));
                }
            }
        }

        // Returns a plain empty View when no layout was inflated, so the @NonNull contract holds.
        if (item == null) {
            item = new View(getContext());
        }
        return item;
    }

    /**
     * A row is clickable only if it is a standard row, its position is in mEnabledSet, and
     * ArrayAdapter also allows it.
     */
    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) == TYPE_ITEM) && mEnabledSet.contains(position) && super.isEnabled(position);
    }

    /**
     * A null position is ignored. Changes show up on the next redraw.
     */
    public void enableItem(Integer position) {
        if (position != null)
            mEnabledSet.add(position);
    }

    /**
     * Also adds the position to the enabled set so the highlighted row can be clicked. The
     * previous current position stays in the set.
     */
    public void setCurrentPositionIndex(Integer position) {
        if (position != null) {
            currentPositionIndex = position;
            mEnabledSet.add(position);
        }
    }

    /**
     * HorizontalRule maps to a separator and Spacer maps to a space. Every other cell type, and a
     * null item, becomes a standard row.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        // Get the data item
        MainAppBaseActivity.MainAppSideMenuItem data = getItem(position);
        if (data != null) {
            switch (data.type) {
                case SideMenuCellType_HorizontalRule:
                    type = TYPE_SEPARATOR;
                    break;
                case SideMenuCellType_Spacer:
                    type = TYPE_SPACE;
                    break;
                default:
                    type = TYPE_ITEM;
                    break;
            }
        }
        return type;
    }

    /**
     * ListView requires every value from getItemViewType to be below this count, so it must cover
     * TYPE_ITEM through TYPE_SPACE (0 to 2).
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Redraws every row through notifyDataSetChanged, wrapped in CCUtils.INSTANCE.runOnUIThread,
     * so upgrade callbacks can request a redraw from their own thread.
     */
    public void updateUI() {
        CCUtils.INSTANCE.runOnUIThread(new CCUtils.RunOnThreadCallback() {
            @Override
            public void run() {
                MainAppDrawerAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
