/*
 * Binds a settings row that shows a title, an optional value and a cog button. Whether the row is
 * selected decides the title and cog color and, together with the setting's showCog flag, whether
 * the cog is visible. Clicking the cog reports the parent and the setting to the delegate. The
 * value text appears only when showValue is set.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCAdapterSettings
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate
import com.fenvotor.android.lib.R
import com.fenvotor.android.view.FontFitTextView
import com.joanzapata.iconify.widget.IconButton

class SettingsCellTextCell(itemView: View) : SettingsCellCell(itemView) {
    var title: FontFitTextView?
    var value: FontFitTextView?
    var cog: IconButton?

    init {
        title = itemView.findViewById(com.fenvotor.android.lib.R.id.title)
        value = itemView.findViewById(com.fenvotor.android.lib.R.id.value)
        cog = itemView.findViewById(com.fenvotor.android.lib.R.id.cog)
    }

    override fun onInitialize(parent: CCAdapterSettings?, setting: CCAdapterSetting?, delegate: CCAdapterSettingsDelegate?, selected: Boolean) {
        var titleColor = (if (selected) com.fenvotor.android.view.CCView.OptionSelectColor() else com.fenvotor.android.view.CCView.OptionUnSelectColor())
        title?.setText(setting?.title)
        title?.setTextColor(titleColor)

        cog?.setText(itemView.context.getString(R.string.APP_COG_BUTTON), TextView.BufferType.NORMAL)
        cog?.setTextColor(titleColor)
        cog?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE)
        // setting must be non-null here, because the !! throws otherwise; after this line the
        // compiler treats it as non-null for the rest of the method.
        var visible = setting!!.showCog && selected
        cog?.visibility = if (visible) View.VISIBLE else View.GONE
        cog?.setOnClickListener { view ->
            delegate?.didClickCogAtSetting(parent, setting)
        }

        if (setting.showValue) {
            value?.visibility = View.VISIBLE
            // A value that is not a String shows as empty text, because the safe cast yields null.
            value?.setText(setting.value as? String)
            value?.setTextColor(com.fenvotor.android.view.CCView.BodyTextColor())
            value?.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE)
        } else {
            value?.visibility = View.GONE
        }
    }

    companion object {
        /** The cog's click: hands the setting to the delegate. */
        @JvmStatic
        fun onCellClick(delegate: CCAdapterSettingsDelegate?, parent: CCAdapterSettings?, setting: CCAdapterSetting?, view: View) {
            delegate?.didClickCogAtSetting(parent, setting)
        }
    }
}
