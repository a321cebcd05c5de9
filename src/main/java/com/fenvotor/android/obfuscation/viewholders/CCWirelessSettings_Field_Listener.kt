/*
 * Supplies a field's current value and receives its edits. Both methods have defaults (an empty
 * string and a no-op), so implementers override only what they need.
 */
package com.fenvotor.android.obfuscation.viewholders

interface CCWirelessSettings_Field_Listener {

    fun fieldValueForSetting(field: CCWirelessSettingsField): String     { return "" }
    fun onFieldValueChanged(field: CCWirelessSettingsField, value : String)  {}
}
