/*
 * Holds one settings entry: its input type, key, display title, a free-form data map (read for
 * "Hint") and the listener that supplies and receives its value.
 */
package com.fenvotor.android.obfuscation.viewholders

data class CCWirelessSettingsField(var type : CCWirelessSettingsFieldType,
                                   var key : String?,
                                   var title : String?,
                                   var data : Map<String, Any>?,
                                   var listener : CCWirelessSettings_Field_Listener?) {}
