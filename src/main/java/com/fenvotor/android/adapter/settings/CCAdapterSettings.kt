/*
 * Drives a one-section settings list built from the given settings, with an extra set of settings
 * that is shown or hidden by tapping the footer. Tapping an item notifies the delegate and makes
 * the item the current setting. If the setting that was current before is allowed in the extra
 * list, it moves there. The extra settings are kept sorted with ARSettingsUtils.sort, and the
 * delegate is told when a footer tap changes the visible data.
 */
package com.fenvotor.android.adapter.settings

import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.ARSettingsUtils
import com.fenvotor.android.adapter.CCAdapterSection
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.obfuscation.viewholders.CCDataSourceSectionSettings
import com.fenvotor.android.obfuscation.viewholders.CCAdapter_Settings_Cell_Slider
import com.fenvotor.android.obfuscation.viewholders.CCAdapter_Settings_Cell_Text
import com.fenvotor.android.utilities.CCObjectUtil

class CCAdapterSettings(
    recyclerView: RecyclerView?,
    settings: MutableList<CCAdapterSetting?>,
    moreSettings: List<CCAdapterSetting?>?,
    allowableMoreSettings: List<CCAdapterSetting?>?,
    currentIndex: Int,
    delegate: CCAdapterSettingsDelegate?
) : CCRecyclerViewAdapter(recyclerView, CCAdapter_Settings_Cell_Text, CCAdapter_Settings_Cell_Slider) {
    var moreSettings: List<CCAdapterSetting?>? = moreSettings
    private val allowableMoreSettings: List<CCAdapterSetting?>? = allowableMoreSettings
    /**
     * Set in init from settings at currentIndex, so currentIndex must be a valid index into
     * settings.
     */
    var currentSetting: CCAdapterSetting?
    var opened = false
    val delegate: CCAdapterSettingsDelegate?
    private fun createSection(settings: List<CCAdapterSetting?>): CCAdapterSection {
        // This reads delegate, so init must assign delegate before populate runs.
        val section = CCAdapterSectionRecyclerContainer(CCDataSourceSectionSettings(this, delegate))
        section.addEntries(settings)
        return section
    }

    private fun populate(settings: List<CCAdapterSetting?>) {
        val sections = CCAdapterSections()
        sections.add(createSection(settings))
        reloadSections(sections)
    }

    override fun didSelectFooter() {
        opened = !opened
        val sections = CCAdapterSections()
        val section = sectionAtIndex(0, true)
        if (opened) {
            if (section != null) {
                section.addEntries(moreSettings)
                // Merges the extra settings into the visible ones and sorts the whole list again
                // before putting it back.
                val settings = ARSettingsUtils.sort(CCObjectUtil.uncheckedCast<List<CCAdapterSetting>?>(section.entries()))
                section.clearEntries()
                section.addEntries(settings)
                sections.add(section)
            }
        } else {
            if (section != null) {
                // Closing removes the current moreSettings entries, and didSelectItem may have
                // changed that list since the section was opened.
                section.removeEntries(moreSettings)
                sections.add(section)
            }
        }
        reloadSections(sections)
        if (delegate != null) {
            delegate.settingsDataDidChange(this)
        }
    }

    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
        if (delegate != null) {
            delegate.didClickSetting(this, obj as? CCAdapterSetting?)
        }
        var temp: MutableList<CCAdapterSetting?>? = null
        if (moreSettings != null) {
            temp = ArrayList<CCAdapterSetting?>(moreSettings!!.toMutableList())
            if (allowableMoreSettings != null) {
                // Example: settings [A, B], moreSettings [C], allowable [A, C], current A. Tapping
                // B gives temp [C, A] and, while the extra list is hidden, removes A from the
                // visible section; moreSettings then becomes sort([C, A]).
                if (currentSetting != null && currentSetting != obj && allowableMoreSettings.contains(currentSetting) && !temp.contains(currentSetting)) {
                    temp.add(currentSetting)
                    if (!opened) {
                        val sections = CCAdapterSections()
                        val section = sectionAtIndex(0, true)
                        if (section != null) {
                            section.removeEntry(currentSetting!!)
                            sections.add(section)
                            reloadSections(sections)
                        }
                    }
                }
            }
        }
        currentSetting = obj as? CCAdapterSetting?
        if (allowableMoreSettings != null && temp != null) {
            val data = obj as? CCAdapterSetting?
            if (data != null) {
                // A tapped setting that is in the extra list becomes current and is dropped from
                // that list.
                if ((allowableMoreSettings.contains(data)) && temp.contains(data)) {
                    temp.remove(data)
                }
            }
            // This is rewritten only when allowableMoreSettings and moreSettings are both
            // non-null.
            moreSettings = ARSettingsUtils.sort(CCObjectUtil.uncheckedCast<List<CCAdapterSetting>?>(temp))
        }
        reloadData()
    }

    init {
        this.delegate = delegate
        // currentSetting is set before populate, and the list is then scrolled so that the current
        // setting's row is visible.
        currentSetting = settings.get(currentIndex)
        populate(settings)
        if (recyclerView != null) {
            recyclerView.scrollToPosition(currentIndex)
        }
    }
}
