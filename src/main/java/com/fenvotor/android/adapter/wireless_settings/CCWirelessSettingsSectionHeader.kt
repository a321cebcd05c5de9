/*
 * Supplies the single section of the wireless settings form: a header row with a title, divider
 * and action button, then the field rows, and no footer. It maps each field's type to one of two
 * cell kinds. It hands each item cell its field plus the owning adapter, which it reaches through
 * the base section's weak reference. The header button's label follows the setup's save type, and
 * its click goes to the activity's nextClicked.
 */
package com.fenvotor.android.adapter.wireless_settings

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSaveType
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsCellSelector
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsCellTextField
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsField
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsFieldType
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettings_Cell
import com.fenvotor.android.view.CCView
import com.sectionedrecyclerviewadapter.CustomViewType

class CCWirelessSettingsSectionHeader (
	adapter: CCRecyclerViewAdapter?,
	var parent: WirelessSettingsActivity?
                                      ) : CCRecyclerViewAdapter.CCRecyclerViewAdapterSection(
	adapter,
	R.layout.cc_wireless_settings_sectionheader_view,
	R.layout.section_footer
                                                                ) {
	
	override fun getTag(): String? = "CCWirelessSettingsSectionHeader"
	
	/**
	 * Both text field types share the text-field cell, which is also the fallback for an unknown
	 * type or a non-field entry; only SELECTOR maps to the selector cell.
	 */
	override fun getCustomViewTypeAtPosition(position: Int): CustomViewType {
		var viewType: CustomViewType = CCWirelessSettingsCellTextField
		val field =
			this.entries[position] as? CCWirelessSettingsField
		
		field?.let {
			when (field.type) {
				CCWirelessSettingsFieldType.TEXTFIELD -> viewType = CCWirelessSettingsCellTextField
				CCWirelessSettingsFieldType.SELECTOR -> viewType = CCWirelessSettingsCellSelector
				CCWirelessSettingsFieldType.TEXTFIELD_PASSWORD -> viewType = CCWirelessSettingsCellTextField
				else -> {}
			}
		}
		
		return viewType
	}
	
	override fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
		return CCRecyclerViewAdapter.FooterViewHolder(view)
	}
	
	override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
		return WirelessSettingsSectionHeaderViewHolder(view)
	}
	
	/**
	 * Builds a new section on the same adapter and activity; the adapter is null if the weak
	 * reference was cleared, and no entries are carried over here.
	 */
	override fun makeCopy(): CCRecyclerViewAdapter.CCRecyclerViewAdapterSection {
		return CCWirelessSettingsSectionHeader(this.weakReferenceAdapter.get(), this.parent)
	}
	
	override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
		super.onBindHeaderViewHolder(holder)
		
		if (holder is WirelessSettingsSectionHeaderViewHolder) {
			holder.line.setBackgroundColor(CCView.BorderColor())
			// Sizes go to the CCView helpers as plain numbers: a divider 2 high, title text 20, a
			// 75 by 38 button with text 16.
			CCView.resizeHeight(holder.line, 2)
			
			holder.titleText.text = getStringResource(R.string.WirelessScreen_Settings_Title)
			holder.titleText.setTextColor(CCView.BorderColor())
			CCView.resizeText(holder.titleText, 20)

			CCView.resizeView(holder.nextButton, 75, 38)
			CCView.skinButton(holder.nextButton)
			// NEXT_BUTTON shows the next label; every other save type shows save.
			holder.nextButton.text = when(WirelessSettingsActivity.setupObject.executeSaveType) {
				WirelessSaveType.NEXT_BUTTON -> { getStringResource(R.string.label_add_camera_next)}
				else -> { getStringResource(R.string.save) }
			}
			CCView.resizeText(holder.nextButton, 16)
			holder.nextButton.setOnClickListener {
				// With no activity the tap does nothing.
				this.parent?.nextClicked()
			}
		}
	}
	
	override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, index: Int) {
		super.onBindItemViewHolder(holder, index)
		
		val field = this.entries[index] as? CCWirelessSettingsField
		
		field?.let {
			val cell = holder as? CCWirelessSettings_Cell
			
			cell?.let {
				// If the adapter is gone or is not a CCWirelessSettings, the cell gets null for
				// it.
				cell.initialize(field, this.weakReferenceAdapter.get() as? CCWirelessSettings)
			}
		}
	}

	/**
	 * The footer layout and holder are still passed to the base section, but the footer stays
	 * hidden because this returns false.
	 */
	override fun shouldShowFooter(): Boolean {return false}
	override fun shouldShowHeader(): Boolean {return true}
}
