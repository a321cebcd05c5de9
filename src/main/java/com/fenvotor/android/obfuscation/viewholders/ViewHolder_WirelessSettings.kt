/*
 * Registers three wireless settings row holders, a text field, a selector and a list entry, each
 * paired with its layout resource as a custom view type.
 */
package com.fenvotor.android.obfuscation.viewholders

import com.sectionedrecyclerviewadapter.CustomViewType

val CCWirelessSettingsCellTextField = CustomViewType(
        CCWirelessSettingsCellTextFieldCell::class.java,
        com.fenvotor.android.lib.R.layout.ccwirelesssettings_cell_textfield
)

val CCWirelessSettingsCellSelector = CustomViewType(
        CCWirelessSettingsCellSelectorCell::class.java,
        com.fenvotor.android.lib.R.layout.ccwirelesssettings_cell_selector
)

val CCWirelessListEntryCustomView = CustomViewType(
        CCWirelessListEntryCell::class.java,
        com.fenvotor.android.lib.R.layout.wireless_list_entry
)
