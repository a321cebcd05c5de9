/*
 * Selector-style wireless settings cell that shows a field's current value next to a chevron. The
 * value text comes from the field's listener, and styling is applied once when the holder is
 * created.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCTextView
import com.fenvotor.android.view.CCView
import com.joanzapata.iconify.widget.IconTextView

class CCWirelessSettingsCellSelectorCell(itemView: View) : CCWirelessSettings_Cell(itemView) {
    private val aValue: CCTextView by bind(R.id.aValue)
    private val chevron: IconTextView by bind(R.id.chevron)

    override fun onInitialize(field: CCWirelessSettingsField?) {
        if (null != field) {
            // If the field has no listener, the safe call yields null and the value text is set to
            // null.
            aValue.text = field.listener?.fieldValueForSetting(field)
        }
    }

    init {
        aValue.setTextColor(CCView.BodyTextColor())
        CCView.resizeText(aValue, 18)
        CCView.resizeHeight(aValue, 34)
        CCView.resizeText(chevron, 16)
        chevron.setTextColor(CCView.BodyTextColor())
    }
}
