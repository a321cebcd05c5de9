package com.fenvotor.android.adapter.settings

/**
 * All methods have empty defaults, so implementers override only the events they need.
 */
interface CCAdapterSettingsDelegate {
    /**
     * Tells delegate when data source has changed during settings adapter manipulation due to interactions with setting adapter cells
     *
     * @param adapter The settings adapter whose data source changed
     */
    fun settingsDataDidChange(adapter: CCAdapterSettings?) {}

    /**
     * Tells delegate when a setting has changed due to manipulation from a settings adapter cell
     *
     * @param adapter The settings adapter to which the setting belongs
     * @param setting The actual setting object which changed
     */
    fun settingDidChange(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) {}
    /**
     * Called before the adapter rearranges its sections for the selection.
     */
    fun didClickSetting(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) {}
    fun didClickCogAtSetting(adapter: CCAdapterSettings?, setting: CCAdapterSetting?) {}
}
