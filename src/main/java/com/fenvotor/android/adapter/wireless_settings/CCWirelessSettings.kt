/*
 * Drives a one-section form for a wireless network's SSID, password and encryption type, and keeps
 * the current values in a string map keyed by field key. On construction it seeds defaults and
 * builds three fields, each with this adapter as listener, so values are read through
 * fieldValueForSetting and written through onFieldValueChanged. Tapping the selector opens a
 * dialog list of encryption types whose delegate is again this adapter. The chosen row returns
 * through didClickSetting, which writes it into the field remembered in popupField.
 */
package com.fenvotor.android.adapter.wireless_settings

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.adapter.CCAdapterSection
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCAdapterSettings
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate
import com.fenvotor.android.adapter.settings.CCDataSourceSettingType
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsCellSelector
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsCellTextField
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsField
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettingsFieldType
import com.fenvotor.android.obfuscation.viewholders.CCWirelessSettings_Field_Listener
import com.fenvotor.android.utilities.CCObjectUtil.uncheckedCast
import com.fenvotor.android.view.CCDialogTableView

class CCWirelessSettings(
	recyclerView: RecyclerView,
	var parent: WirelessSettingsActivity?,
	var encryptionTypes: Array<String>?
				        ) : CCRecyclerViewAdapter(
	recyclerView,
	CCWirelessSettingsCellTextField,
	CCWirelessSettingsCellSelector
                                                 ),
	CCWirelessSettings_Field_Listener,
	CCAdapterSettingsDelegate {

	/**
	 * Settings list of the most recent popup opened by showListPopup; it is replaced on each
	 * popup.
	 */
	var datasource: CCAdapterSettings? = null
	/**
	 * Field whose popup is open; didClickSetting writes the picked value into it, so it must be
	 * set before any dialog click.
	 */
	var popupField: CCWirelessSettingsField? = null
	/**
	 * Declared above init because Kotlin runs initializers in order and init writes to this map.
	 */
	var settings: HashMap<String, String> = HashMap()
	
	init {
		this.settings["SSID"] = ""
		this.settings["Password"] = ""
		// Together with the empty SSID and password, this gives every field key a value before
		// load builds the rows.
		this.settings["Encryption"] = "NONE"
		this.load()
	}
	
	/**
	 * Key, title and value are all the encryption name, so the key handed back on click is the
	 * string to store. A null array gives an empty list, and showListPopup then skips the dialog.
	 */
	private fun convertToSettings(values: Array<String>?): List<CCAdapterSetting> {
		val settings: MutableList<CCAdapterSetting> = mutableListOf()
		values?.forEach { value: String ->
			settings.add(
				CCAdapterSetting(
					CCDataSourceSettingType.IMMUTABLE_TEXT,
					value,
					value,
					value,
					null,
					showValue = false,
					showCog = false
					            )
			            )
		}
		return settings
	}
	
	private fun createSection(): CCAdapterSection {
		val fields: CCRecyclerViewAdapter.CCRecyclerViewAdapterSection = CCWirelessSettingsSectionHeader(this, parent)
		
		val data: MutableMap<String, Any> = HashMap()
		data["Hint"] = getStringResource(R.string.WirelessScreen_SSID_Hint)
		fields.addEntry(
			CCWirelessSettingsField(
				CCWirelessSettingsFieldType.TEXTFIELD,
				"SSID",
				getStringResource(R.string.WirelessScreen_SSID_Title),
				data,
				this
			                       )
		               )
		
		val data2: MutableMap<String, Any> = HashMap()
		data2["Hint"] = getStringResource(R.string.WirelessScreen_Password_Hint)
		fields.addEntry(
			CCWirelessSettingsField(
				CCWirelessSettingsFieldType.TEXTFIELD_PASSWORD,
				"Password",
				getStringResource(R.string.WirelessScreen_Password_Title),
				data2,
				this
			                       )
		               )
		
		val data3: MutableMap<String, Any> = HashMap()
		// The selector keeps its choices under "Values", and showListPopup reads them back from
		// there.
		data3["Values"] = convertToSettings(this.encryptionTypes)
		fields.addEntry(
			CCWirelessSettingsField(
				CCWirelessSettingsFieldType.SELECTOR,
				"Encryption",
				getStringResource(R.string.WirelessScreen_Encryption_Title),
				data3,
				this
			                       )
		               )
		
		return CCAdapterSectionRecyclerContainer(fields)
	}
	
	private fun load() {
		val sections = CCAdapterSections()
		sections.add(createSection())
		this.reloadSections(sections)
	}
	
	override fun didClickCogAtSetting(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) { }
	
	override fun didClickSetting(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) {
		this.onFieldValueChanged(this.popupField!!, setting?.key as String) // When a selection is made, update the popup field value
		
		this.reloadData()
	}
	
	/**
	 * Fills the form from a chosen network, and a null entry changes nothing. With resetPassword
	 * false, the typed password is kept.
	 */
	fun didSelectEntry(entry: CCWirelessListEntry?, resetPassword: Boolean) {
		entry?.let { entry ->
			this.SSID = entry.ssid!!
			this.encryptionType = entry.encrypType!!
			
			if(resetPassword) {
				this.password = ""
			}
			
			this.reloadData()
		}
	}
	
	/**
	 * Only selector rows react to a tap by opening the list; text-field rows do nothing here.
	 */
	override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
		val field = obj as? CCWirelessSettingsField
		field?.let {
			when (field.type) {
				CCWirelessSettingsFieldType.SELECTOR -> {
					this.showListPopup(field)
				}
				
				else -> {}
			}
		}
	}
	
	override fun fieldValueForSetting(field: CCWirelessSettingsField) : String {
		return this.settings[field.key]!!
	}
	
	/**
	 * Linear search for the row whose key equals currentSetting; no match or null gives 0. For
	 * example, keys [NONE, WPA2] give 1 for "WPA2" and 0 for "WEP".
	 */
	fun getCurrentIndexFromSettings(settings: List<CCAdapterSetting>, currentSetting: String?): Int {
		var currentIndex = 0
		for((index, item) in settings.withIndex()) {
			if(item.key == currentSetting) {
				currentIndex = index
				break
			}
		}
		
		return currentIndex
	}
	
	var encryptionType: String
		get() = this.settings["Encryption"]!!
		set(encyptionType) {
			this.settings["Encryption"] = encyptionType
		}
	
	var password: String
		get() = this.settings["Password"]!!
		set(password) {
			this.settings["Password"] = password
		}
	
	var SSID: String
		get() = this.settings["SSID"]!!
		set(SSID) {
			this.settings["SSID"] = SSID
		}
	
	override fun onFieldValueChanged(field: CCWirelessSettingsField, value: String) {
		this.settings[field.key!!] = value
	}
	
	override fun settingDidChange(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) {}
	
	override fun settingsDataDidChange(adapter: CCAdapterSettings?) {}
	
	fun showListPopup(field: CCWirelessSettingsField?) {
		if (field == null || field.data == null) {
			return
		}
		
		this.popupField = field
		val list: List<CCAdapterSetting> = uncheckedCast(field.data?.get("Values"))
		
		// The current value is read through the field's listener, which createSection set to this
		// adapter.
		val currentSetting = field.listener?.fieldValueForSetting(field)
		
		val currentIndex = this.getCurrentIndexFromSettings(list, currentSetting)
		// An empty list opens nothing, though popupField has still been updated.
		if(list.count() > 0) {
			val tableView = CCDialogTableView.show(
				this.parent,
				clickable = true,
				blur = true,
				showCloseButton = true,
				showBackButton = false,
				title = field.title!!,
				subTitle = null,
				bottomButtonListener = null
			                                      )
			
			// The list starts on currentIndex with this adapter as delegate, so a row tap arrives
			// in didClickSetting.
			this.datasource = CCAdapterSettings(
				tableView, list.toMutableList(), null, null, currentIndex, this
			                                   )
		}
	}
}
