/*
 * Drives one upgrade-center cell in the add-camera scan list. refreshWithItem stores the item
 * behind a weak reference and asks configurationForSubState to turn the item's add sub-state into
 * a configuration. It then applies that configuration's info text, button text, spinner and cog to
 * the inherited views. The cog, when shown, opens UpgradeCenterItemActivity for the item through
 * cogClicked. Both helper methods read the item through that weak reference, so refreshWithItem
 * must run first.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.controller.activity.upgrade_center.UpgradeCenterItemActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCView;

import java.lang.ref.WeakReference;

public class ViewHolder_AddCameraScan {
    public static class Cell extends ViewHolder_UpgradeCenterScreen.ViewHolder_UpgradeCenterCell {

        /**
         * One configuration object per cell, overwritten by every configurationForSubState call
         * rather than created anew, so a returned configuration changes when the method runs
         * again.
         */
        UpgradeCenterItem_Add_Cell_Configuration configuration = new UpgradeCenterItem_Add_Cell_Configuration();

        public Cell(View v) {
            super(v);
        }

        /**
         * Starts the item screen keyed by the item's upgrade id and marked as a camera the user
         * does not yet have, then sets a slide-in transition.
         */
        public void cogClicked() {
            final Intent openIntentInfo = new Intent(itemView.getContext(), UpgradeCenterItemActivity.class);
            String hash = item.get().upgradeId();
            openIntentInfo.putExtra(itemView.getContext().getString(R.string.key_camera_hash), hash);
            openIntentInfo.putExtra(itemView.getContext().getString(R.string.key_user_has_camera), false);
            itemView.getContext().startActivity(openIntentInfo);
            // The cast requires the view's context to be an Activity, and
            // overridePendingTransition must follow startActivity to affect that launch.
            Activity activity = ((Activity) itemView.getContext());
            if (activity != null) {
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
            }
        }

        /**
         * Fills the shared configuration from the sub-state: info text, a button text token or
         * null, and the spinner and cog flags.
         */
        public UpgradeCenterItem_Add_Cell_Configuration configurationForSubState(UpgradeCenterItem.UpgradeAddSubState subState) {
            switch (subState) {
                case UpgradeAddSubState_DEFAULT_PASSWORD:
                    configuration.info = itemView.getContext().getString(R.string.add_camera_scan_default_password);
                    configuration.buttonText = "{fa-asterisk}";
                    configuration.showSpinner = false;
                    configuration.showCog = true;
                    break;
                case UpgradeAddSubState_INCORRECT_PASSWORD_NOT_TRIED:
                    configuration.info = itemView.getContext().getString(R.string.add_camera_scan_incorrect_password_not_tried);
                    configuration.buttonText = "{fa-exclamation-circle}";
                    configuration.showSpinner = false;
                    configuration.showCog = false;
                    break;
                case UpgradeAddSubState_INCORRECT_PASSWORD_TRIED:
                    configuration.info = itemView.getContext().getString(R.string.add_camera_scan_incorrect_password_tried);
                    configuration.buttonText = "{fa-exclamation-circle}";
                    configuration.showSpinner = false;
                    configuration.showCog = false;
                    break;
                // For an addable camera the button text reflects selection: a selected item gets
                // the check-square token, otherwise the plain square one.
                case UpgradeAddSubState_ADDABLE:
                    configuration.info = itemView.getContext().getString(R.string.add_camera_scan_camera_is_addable);
                    configuration.showSpinner = false;
                    configuration.showCog = true;
                    if (item.get().isSelected()) {
                        configuration.buttonText = "{fa-check-square-o}";
                    } else {
                        configuration.buttonText = "{fa-square-o}";
                    }
                    break;
                // A null button text makes refreshWithItem hide the button, leaving the spinner
                // and the item's description.
                case UpgradeAddSubState_UPGRADING:
                    configuration.info = item.get().stringDescription(itemView.getContext());
                    configuration.showSpinner = true;
                    configuration.buttonText = null;
                    configuration.showCog = false;
                    break;
                // Spinner and cog come from the same busy flag, one of them inverted, so exactly
                // one shows; while busy, for example, the spinner is true and the cog false.
                case UpgradeAddSubState_POST_UPGRADE:
                    configuration.info = item.get().postUpgradeText();
                    configuration.showSpinner = item.get().postUpgradeBusy();
                    configuration.buttonText = item.get().postUpgradeButtonText();
                    configuration.showCog = !item.get().postUpgradeBusy();
                    break;
                // Both upgrade-needed states fall through to one branch, which uses the item's own
                // description instead of a fixed string.
                case UpgradeAddSubState_ADDABLE_BUT_NEEDS_FIRMWARE_UPGRADE:
                case UpgradeAddSubState_ADDABLE_BUT_NEEDS_SDK_UPGRADE:
                    configuration.info = item.get().stringDescription(itemView.getContext());
                    configuration.showSpinner = false;
                    configuration.showCog = true;
                    if (item.get().isSelected()) {
                        configuration.buttonText = "{fa-check-square-o}";
                    } else {
                        configuration.buttonText = "{fa-square-o}";
                    }
                    break;
                // Any sub-state not listed above shows the unknown-error text with a refresh icon
                // and the cog.
                default:
                    configuration.info = itemView.getContext().getString(R.string.add_camera_scan_unknown_error);
                    configuration.showSpinner = false;
                    configuration.buttonText = itemView.getContext().getString(R.string.fa_refresh);
                    configuration.showCog = true;
                    break;
            }
            return configuration;
        }

        @Override
        public void refreshWithItem( UpgradeCenterItem item, boolean forceImageLoad) {
            // Must be set before configurationForSubState runs, since that method and cogClicked
            // read the item through this reference.
            this.item = new WeakReference<>(item);

            name.setText(item.name());

            parentView.setCardBackgroundColor(CCView.BorderColor());
            parentViewInner.setCardBackgroundColor(CCView.BGColor());

            final UpgradeCenterItem_Add_Cell_Configuration configuration = configurationForSubState(item.addSubState());

            infoLabel.setText(configuration.info);
            cameraInfoTitle.setVisibility(View.VISIBLE);
            cameraInfo.setVisibility(View.VISIBLE);
            cameraInfoTitle.setText(item.cameraInfoTitle());
            cameraInfo.setText(item.cameraInfoText());

            updateSpinnerVisibility(configuration.showSpinner);
            // INVISIBLE keeps the button's space in the layout, so the row does not shift when the
            // button text is null.
            checkUpgradeButton.setVisibility(configuration.buttonText != null ? View.VISIBLE : View.INVISIBLE);
            checkUpgradeButton.setText(configuration.buttonText, TextView.BufferType.NORMAL);
            updateProgress(item.isProgressState(), item.percent);

            updateSnapshotImage(item.cachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL), false);

            if (configuration.showCog) {
                cog.setVisibility(View.VISIBLE);
                cog.setText(itemView.getResources().getString(R.string.fa_cog), TextView.BufferType.NORMAL);
                // Setting the listener on every refresh replaces any earlier one.
                cog.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) { cogClicked(); }
                });
            } else {
                // GONE, unlike the button's INVISIBLE, removes the cog from the layout entirely.
                cog.setVisibility(View.GONE);
            }
        }
    }
}
