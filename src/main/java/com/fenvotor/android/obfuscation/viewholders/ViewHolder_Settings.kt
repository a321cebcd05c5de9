/*
 * Pairs the text and slider settings holders with their layouts and defines TEXT_SIZE, the pixel
 * text size both holders apply, as 44 scaled by the UI multiplier.
 */
package com.fenvotor.android.obfuscation.viewholders

import com.sectionedrecyclerviewadapter.CustomViewType

val CCAdapter_Settings_Cell_Text = CustomViewType(
        SettingsCellTextCell::class.java,
        com.fenvotor.android.lib.R.layout.adapter_settings_cell_text
)

val CCAdapter_Settings_Cell_Slider = CustomViewType(
        SettingsCellSliderCell::class.java,
        com.fenvotor.android.lib.R.layout.adapter_settings_cell_slider
)

var TEXT_SIZE = com.fenvotor.android.view.CCView.UIMULTIPLIER() * 44f
