/*
 * Base holder for settings rows: initialize stores the parent list, the setting and the delegate
 * in public fields, then calls the overridable onInitialize with the same arguments so subclasses
 * can draw the row.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View

import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.settings.CCAdapterSetting
import com.fenvotor.android.adapter.settings.CCAdapterSettings
import com.fenvotor.android.adapter.settings.CCAdapterSettingsDelegate

open class SettingsCellCell(itemView: View) : CCRecyclerViewAdapter.CCRecyclerViewHolder(itemView) {
    var setting: CCAdapterSetting? = null
    var parent: CCAdapterSettings? = null
    var delegate: CCAdapterSettingsDelegate? = null

    fun initialize(parent: CCAdapterSettings?, setting: CCAdapterSetting?, delegate: CCAdapterSettingsDelegate?, selected: Boolean) {
        this.parent = parent
        this.setting = setting
        this.delegate = delegate
        onInitialize(parent, setting, delegate, selected)
    }

    /**
     * Does nothing here; when a subclass override runs, the three fields already hold the values
     * passed to initialize.
     */
    open fun onInitialize(parent: CCAdapterSettings?, setting: CCAdapterSetting?, delegate: CCAdapterSettingsDelegate?, selected: Boolean) {
    }
}
