/*
 * Renders one section of a settings list. Each setting is drawn with a slider cell or a text cell
 * depending on its type. The header is always hidden. A footer that toggles between more and fewer
 * entries appears only when the owning adapter is a CCAdapterSettings with non-null moreSettings.
 * Item binding passes the owning settings, the setting, the delegate and whether that setting is
 * the current one into SettingsCellCell.initialize.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCAdapterSettings
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate
import com.fenvotor.android.adapter.settings.CCDataSourceSettingType
import com.fenvotor.android.lib.R
import com.fenvotor.android.view.CCView
import com.sectionedrecyclerviewadapter.CustomViewType

class CCDataSourceSectionSettings(
        adapter: CCRecyclerViewAdapter,
        val delegate: CCAdapterSettingsDelegate?) : CCRecyclerViewAdapter.CCRecyclerViewAdapterSection(adapter, R.layout.section_header, R.layout.adapter_settings_footer) {

    override fun getFooterViewHolder(view: View?): RecyclerView.ViewHolder {
        return FooterViewHolderMore(view!!)
    }

    override fun getCustomViewTypeAtPosition(position: Int): CustomViewType? {
        val setting: CCAdapterSetting = entries[position] as CCAdapterSetting
        // Text is the default; types not listed below, as well as IMMUTABLE_TEXT, use the text
        // cell.
        var type = CCAdapter_Settings_Cell_Text
        when (setting.type) {
            CCDataSourceSettingType.LIST,
            CCDataSourceSettingType.RANGE -> type = CCAdapter_Settings_Cell_Slider
            CCDataSourceSettingType.IMMUTABLE_TEXT -> type = CCAdapter_Settings_Cell_Text
            else -> {}
        }
        return type
    }

    override fun shouldShowHeader(): Boolean {
        return false
    }

    override fun shouldShowFooter(): Boolean {
        // If the weak reference has been cleared or the adapter is another type, as? gives null
        // and the footer is hidden.
        val settings = weakReferenceAdapter.get() as? CCAdapterSettings
        return (null != settings && null != settings.moreSettings)
    }

    override fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder?) {
        super.onBindFooterViewHolder(holder)
        val holder1 = holder as FooterViewHolderMore
        val settings = weakReferenceAdapter.get() as? CCAdapterSettings
        if (null != settings) {
            if (null != holder1.title) {
                // When settings.opened is true the footer offers LessEntries; otherwise it offers
                // MoreEntries.
                holder1.title!!.text = if (settings.opened) context.getString(R.string.LessEntries) else context.getString(R.string.MoreEntries)
            }
            if (null != holder1.title) {
                holder1.title!!.setTextColor(CCView.OptionUnSelectColor())
            }
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindItemViewHolder(holder, position)
        // This is a hard cast, unlike the footer paths, so item binding expects the adapter to
        // still be alive and to be a CCAdapterSettings.
        val settings = weakReferenceAdapter.get() as CCAdapterSettings
        val setting: CCAdapterSetting = entries[position] as CCAdapterSetting
        val cell = holder as SettingsCellCell?
        cell!!.initialize(settings, setting, delegate, (settings.currentSetting === setting))
    }

    override fun makeCopy(): CCRecyclerViewAdapter.CCRecyclerViewAdapterSection {
        // The copy is tied to the same adapter and delegate as this section.
        return CCDataSourceSectionSettings(weakReferenceAdapter.get()!!, delegate)
    }
}
