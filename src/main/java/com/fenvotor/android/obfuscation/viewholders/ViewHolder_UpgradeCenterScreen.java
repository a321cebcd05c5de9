/*
 * Binds one upgrade-center list row to an UpgradeCenterItem and routes taps on it. refreshWithItem
 * must run first: it stores a weak reference to the item and fills the text, progress bar,
 * spinner, action button and thumbnail from the item and its page type. It also installs the click
 * listener that calls doClick. doClick opens the item's settings screen, toggles the item's
 * selection through the UpgradeCenterManager singleton, or asks for a firmware-upgrade password.
 * The text and progress colors come from updateSnapshotImage, which picks a light or dark scheme
 * depending on whether a thumbnail exists.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenvotor.android.Managers.Camera.CameraSnapshotManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.controller.activity.CCFragmentActivity;
import com.fenvotor.android.controller.activity.upgrade_center.UpgradeCenterItemActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.utilities.CCColor;
import com.fenvotor.android.view.CCPasswordDialogLayout;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.CCView;
import com.joanzapata.iconify.widget.IconTextView;

import java.lang.ref.WeakReference;

public class ViewHolder_UpgradeCenterScreen
{
	public static class ViewHolder_UpgradeCenterCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder
	{
		/**
		 * Held weakly so the row does not keep the item alive. It is replaced on every
		 * refreshWithItem, and doClick calls get() on it directly, so a click must not arrive
		 * before the first refresh.
		 */
		public WeakReference<UpgradeCenterItem> item;
		
		public CardView parentView, parentViewInner;
		public ImageView snapshot;
		public View transparentView;
		public CCTextView name, cameraInfoTitle, cameraInfo, infoLabel;
		public IconTextView cog, checkUpgradeButton;
		public ProgressBar progressView;
		public ProgressBar spinner;
		
		public ViewHolder_UpgradeCenterCell(View itemView)
		{
			super(itemView);
			
			parentView = itemView.findViewById(R.id.parentView);
			parentViewInner = itemView.findViewById(R.id.parentViewInner);
			snapshot = itemView.findViewById(R.id.snapshot);
			transparentView = itemView.findViewById(R.id.transparentView);
			name = itemView.findViewById(R.id.name);
			cameraInfoTitle = itemView.findViewById(R.id.cameraInfoTitle);
			cameraInfo = itemView.findViewById(R.id.cameraInfo);
			spinner = itemView.findViewById(R.id.customViewContainer);
			checkUpgradeButton = itemView.findViewById(R.id.checkUpgradeButton);
			infoLabel = itemView.findViewById(R.id.infoLabel);
			progressView = itemView.findViewById(R.id.progressView);
			cog = itemView.findViewById(R.id.cog);
		}
		
		/**
		 * Opens UpgradeCenterItemActivity for the item, passing its upgradeId under the
		 * camera-hash key and true under the user-has-camera key. overridePendingTransition is
		 * called right after startActivity so that the push-left/fade animation applies to this
		 * launch.
		 */
		private void gotoSettings(UpgradeCenterItem selectedItem) {
			Intent intent = new Intent(itemView.getContext(), UpgradeCenterItemActivity.class);
			String upgradeId = selectedItem.upgradeId();

		 	intent.putExtra(itemView.getContext().getString(R.string.key_camera_hash), upgradeId);
		 	intent.putExtra(itemView.getContext().getString(R.string.key_user_has_camera), true);
			itemView.getContext().startActivity(intent);

			Activity activity= (Activity) itemView.getContext();
			if (activity!=null) activity.overridePendingTransition(R.anim.push_left_in, R.anim.fadeout);
		}
		
		/**
		 * Returns the action label for the row, or null when the row should have no button. Null
		 * is returned for UP_TO_DATE items without settings and for any page type not listed. For
		 * UPGRADABLE items the label depends on whether the item is currently selected.
		 */
		public String buttonTextForItem(UpgradeCenterItem selectedItem, UpgradeCenterItem.UpgradeCenterPageType pageType)
		{
			String buttonText = null;
			
			switch (pageType)
			{
				case UpgradeCenterPageType_UP_TO_DATE:
				{
					if (selectedItem.hasSettings())
					{
						final int titleId = R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UP_TO_DATE_SETTINGS;
						buttonText = itemView.getContext().getString(titleId);
					}
					break;
				}
				case UpgradeCenterPageType_UPGRADABLE:
				{
					final int titleId = selectedItem.isSelected() ? R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_SELECTED : R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_UPGRADABLE_UNSELECTED;
					buttonText = itemView.getContext().getString(titleId);
					break;
				}
				case UpgradeCenterPageType_ERROR:
				{
					final int titleId = R.string.APP_UPGRADE_CENTER_ACTION_IMAGE_ERROR;
					buttonText = itemView.getContext().getString(titleId);
					break;
				}
				default:
				{
					break;
				}
			}
			
			return buttonText;
		}
		
		/**
		 * Acts on a row tap according to the page type captured when the row was bound. Nothing
		 * happens if the item has already been collected.
		 */
		public void doClick(UpgradeCenterItem.UpgradeCenterPageType pageType, View view)
		{
			UpgradeCenterItem item = this.item.get();
			
			if (item != null)
			{
				switch (pageType)
				{
					case UpgradeCenterPageType_UP_TO_DATE:
					{
						if (item.hasSettings())
						{
							gotoSettings(item);
						}
						break;
					}
					case UpgradeCenterPageType_UPGRADABLE:
					{
						// Flips the selection by passing the negation of the current state. The
						// manager owns the change, so the label refreshes only when the row is
						// bound again.
						UpgradeCenterManager.getInstance().setSelected(item, !item.isSelected());
						break;
					}
					case UpgradeCenterPageType_ERROR:
					{

						// Of all the error states, only a wrong firmware-upgrade password reacts
						// to a tap; every other error does nothing.
						if(item.scannerResult.state == UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_UPGRADE_FAILURE_FIRMWARE_UPGRADE_PASSWORD_INCORRECT)
						{
							final Activity activity = (Activity)view.getContext();
							// The cast requires the row's context to be a CCFragmentActivity. The
							// title and message strings are resolved from the activity before the
							// dialog opens.
							CCPasswordDialogLayout.show((CCFragmentActivity)activity, activity.getString(R.string.UpgradeCenter_Item_State_Update_Password_Title), activity.getString(R.string.UpgradeCenter_Item_State_Update_Password_Message), new CCPasswordDialogLayout.onRequestPasswordFinish() {
								@Override
								public void onComplete(boolean successfullSet, String password) {
									if(successfullSet)
									{
										// The callback runs later, so it re-reads the weak
										// reference. A null here means the item was collected
										// while the dialog was open, and nothing is done.
										UpgradeCenterItem currentItem = ViewHolder_UpgradeCenterCell.this.item.get();
										if (currentItem == null) return;
										// A null result means the password checked out, and it is
										// handed to the manager. Any other result is the error
										// text shown in the error dialog.
										String dialogMessage = currentItem.verifyCameraPassword(password);
										if(dialogMessage == null)//successfull
										{
											UpgradeCenterManager.getInstance().setPassword(currentItem, password);
										}
										else
										{
											UpgradeCenterManager.getInstance().showDialog(activity.getString(R.string.label_error_password_message), dialogMessage);
										}
									}
								}
							});
						}
						break;
					}
					default:
					{
						break;
					}
				}
			}

		}
		
		/**
		 * Rebinds every view from the item. The listener captures pageType at bind time, so if the
		 * item's page type changes, the row must be refreshed again before clicks follow the new
		 * type.
		 */
		public void refreshWithItem(UpgradeCenterItem item, boolean showSnapshotImage)
		{
			this.item = new WeakReference<UpgradeCenterItem>(item);
			final UpgradeCenterItem.UpgradeCenterPageType pageType = item.pageType();
			
			this.parentViewInner.setCardBackgroundColor(CCView.BGColor());
			this.parentView.setCardBackgroundColor(CCView.BorderColor());
			updateSpinner(item, pageType);
			
			this.name.setText(item.name());

			cameraInfoTitle.setVisibility(View.VISIBLE);
			cameraInfo.setVisibility(View.VISIBLE);

			cameraInfoTitle.setText(item.cameraInfoTitle());
			cameraInfo.setText(item.cameraInfoText());

			updateProgress(item.isProgressState(), item.percent);

			final String buttonText = buttonTextForItem(item, pageType);
			
			// When the label is null the button keeps its old text, but the next step hides it
			// anyway.
			if (buttonText != null)
			{
				checkUpgradeButton.setText(buttonText, TextView.BufferType.NORMAL);
			}

			// The button is hidden while the item is upgrading, even if a label exists. INVISIBLE
			// keeps its layout space, so the row does not shift.
			boolean showSettings = !item.isUpgrading() && (buttonText != null);
			this.checkUpgradeButton.setVisibility(showSettings ? View.VISIBLE : View.INVISIBLE);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doClick(pageType, itemView);
				}
			});
			this.infoLabel.setText(item.stringDescription(itemView.getContext()));
			
			// Passing showFallback=false makes updateSnapshotImage always apply this result. A
			// null thumbnail therefore clears the image and switches the row to the light color
			// scheme.
			Bitmap imageBitmap = item.cachedImageForQuality(CameraSnapshotManager.SnapShotQuality.THUMBNAIL);
			updateSnapshotImage(imageBitmap, false);

			this.cog.setVisibility(View.GONE);
			
			// Text sizes per view: 25 for the name, cog and button; 14 for both camera-info views;
			// 16 for the info label. The info title is also given a width of 120.
			CCView.resizeText(this.name, 25);
			CCView.resizeText(this.cameraInfoTitle, 14);
			CCView.resizeText(this.cameraInfo, 14);
			CCView.resizeText(this.infoLabel, 16);
			CCView.resizeText(this.cog, 25);
			CCView.resizeText(this.checkUpgradeButton, 25);
			CCView.resizeWidth(this.cameraInfoTitle, 120);
		}
		
		/**
		 * Applies one color to every text view and tints the spinner. It also swaps the progress
		 * bar's drawable, loaded from resources by id.
		 */
		public void setInformationColor(int color, int progressDrawable)
		{
			this.infoLabel.setTextColor(color);
			this.name.setTextColor(color);
			CCColor.setColor(this.spinner, color);

			this.checkUpgradeButton.setTextColor(color);
			this.cog.setTextColor(color);
			this.cameraInfoTitle.setTextColor(color);
			this.cameraInfo.setTextColor(color);
			this.progressView.setProgressDrawable(this.progressView.getContext().getDrawable(progressDrawable));
		}
		
		/**
		 * The spinner shows only for an UPGRADABLE item that is upgrading; every other page type
		 * returns false.
		 */
		public boolean shouldShowSpinnerForItem(UpgradeCenterItem selectedItem, UpgradeCenterItem.UpgradeCenterPageType pageType)
		{
			boolean showSpinner = false;
			
			switch (pageType)
			{
				case UpgradeCenterPageType_UPGRADABLE:
					showSpinner = selectedItem.isUpgrading();
					break;
				case UpgradeCenterPageType_UP_TO_DATE:
				case UpgradeCenterPageType_ERROR:
				default:
					showSpinner = false;
					break;
			}
			
			return showSpinner;
		}
		
		/**
		 * percent goes straight to ProgressBar.setProgress, which clamps it to the bar's range.
		 * When progress is false the bar is hidden but keeps its space.
		 */
		public void updateProgress(boolean progress, int percent)
		{
			if (progress)
	        {
				this.progressView.setVisibility(View.VISIBLE);
	            this.progressView.setProgress(percent);
	        }
	        else
	        {
	        	this.progressView.setVisibility(View.INVISIBLE);
	        }
		}
		
		/**
		 * With a null bitmap and showFallback=true, nothing changes, so the previous image and
		 * colors stay. In every other case the bitmap, even null, is applied and the color scheme
		 * follows from it.
		 */
		public void updateSnapshotImage(Bitmap bitmap, boolean showFallback)
		{
			if ((bitmap != null) || (showFallback == false))
			{
				snapshot.setImageBitmap(bitmap);
				
				// No image: the title text color comes from resources, the light progress drawable
				// is used and the overlay view is removed.
				if (bitmap == null)
				{
					final int drawableId = R.drawable.upgrade_progress_drawable_light;
					this.setInformationColor(CCColor.getColor(Model.getInstance().getContext(), R.color.main_app_table_view_cell_title_text_color), drawableId);
					transparentView.setVisibility(View.GONE);
				}
				else
				{
					// Image present: text turns white, the dark progress drawable is used and the
					// overlay view is shown above the thumbnail.
					final int textColor = Color.WHITE;
					final int drawableId = R.drawable.upgrade_progress_drawable_dark;
					this.setInformationColor(textColor, drawableId);
					transparentView.setVisibility(View.VISIBLE);
				}
			}
		}
	    
		public void updateSpinner(UpgradeCenterItem selectedItem, UpgradeCenterItem.UpgradeCenterPageType pageType)
		{
		    boolean showSpinner = shouldShowSpinnerForItem(selectedItem, pageType);
		    spinner.setVisibility(showSpinner ? View.VISIBLE : View.INVISIBLE);
		}

		/**
		 * Sets the spinner directly, skipping the page-type rule in shouldShowSpinnerForItem.
		 */
		public void updateSpinnerVisibility(boolean showSpinner) {
			spinner.setVisibility(showSpinner ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
