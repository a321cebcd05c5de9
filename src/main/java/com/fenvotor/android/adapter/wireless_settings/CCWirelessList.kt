/*
 * Shows scanned wireless networks as a single-selection list in one header-less, footer-less
 * section, and draws a spinner over the parent ConstraintLayout while a scan runs. Construction
 * loads an empty section. onScanClicked shows the spinner and clears the rows. onScanFinished
 * hides the spinner with a success or failure label and, on success, reloads the rows from the
 * network list. A tap is passed to the parent activity and every row is rebound so the highlight
 * follows the new selection.
 */
package com.fenvotor.android.adapter.wireless_settings

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.controller.activity.camera.wireless.WirelessSettingsActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.camera.wireless.WirelessNetworkList
import com.fenvotor.android.obfuscation.viewholders.CCWirelessListEntryCell
import com.fenvotor.android.obfuscation.viewholders.CCWirelessListEntryCustomView
import com.fenvotor.android.view.CCDialogSpinner
import com.sectionedrecyclerviewadapter.CustomViewType

class CCWirelessList(
    recyclerView: RecyclerView,
    var recyclerViewParent: ConstraintLayout,
    var parent: WirelessSettingsActivity?
) : CCRecyclerViewAdapter(
    recyclerView,
    CCRecyclerViewAdapter.SelectionMode.SINGLE,
    CCWirelessListEntryCustomView
) {

    init {
        // Loads an empty section so the adapter has a container before any scan result arrives.
        load(null)
    }

    /**
     * Rebuilds all sections as one container with one section; a null list gives an empty section,
     * which is how a new scan clears the previous rows.
     */
    private fun load(wirelessEntries: List<CCWirelessListEntry>?) {
        val sections = CCAdapterSections()
        val section = Section(this)
        wirelessEntries?.let {
            section.addEntries(it)
        }
        sections.add(CCAdapterSectionRecyclerContainer(section))
        reloadSections(sections)
    }

    /**
     * A tapped object that is not a CCWirelessListEntry reaches the parent as null.
     */
    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
        (obj as? CCWirelessListEntry)
            .also {
                parent?.didSelectEntry(it)
            }

        // Every row in section 0 is rebound, not just the tapped one, so the previously
        // highlighted row is redrawn as unselected.
        entriesForSection(0)?.forEach { entry ->
            positionForItem(entry)?.let { indexPath ->
                updateItemAtIndexPath(indexPath)
            }
        }
    }

    /**
     * Linear scan of section 0 that returns the first entry whose ssid matches. It returns null
     * when nothing matches or the section is absent, and entries with a null ssid never match.
     */
    fun getEntryWithSSID(ssid: String): CCWirelessListEntry? {
        entriesForSection(0)?.forEach { entry ->
            (entry as? CCWirelessListEntry)?.let { wirelessListEntry ->
                if (wirelessListEntry.ssid == ssid) {
                    return wirelessListEntry
                }
            }
        }

        return null
    }

    fun hideSpinner(text: String, complete: CCDialogSpinner.AnimationComplete) {
        (CCDialogSpinner.hideHUDAddedTo(
            recyclerViewParent,
            CCDialogSpinner.CCDialogSpinnerAnimationType.FADE,
            0.5f,
            complete
        )
                )?.apply {
                // The label is only set when hideHUDAddedTo returns a spinner; otherwise the call
                // does nothing further.
                labelText?.apply {
                    setText(text)
                }
            }
    }

    fun showSpinner(text: String) {
        (
                CCDialogSpinner.showHUDAddedTo(
                    recyclerViewParent,
                    CCDialogSpinner.CCDialogSpinnerAnimationType.FADE,
                    null,
                    false
                )
                ).apply {
                // ConstraintSet.connect needs a real view id, and -1 is View.NO_ID, so a spinner
                // without an id gets a generated one.
                if (id == -1) {
                    id = View.generateViewId()
                }
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                // Cloning first keeps the parent's existing constraints. The spinner is then
                // pinned to all four parent edges, so with MATCH_PARENT it covers the whole
                // parent; nothing changes until applyTo runs.
                val constraintSet = ConstraintSet()
                constraintSet.clone(recyclerViewParent)
                constraintSet.connect(
                    id,
                    ConstraintSet.TOP,
                    recyclerViewParent.id,
                    ConstraintSet.TOP,
                    0
                )
                constraintSet.connect(
                    id,
                    ConstraintSet.BOTTOM,
                    recyclerViewParent.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                constraintSet.connect(
                    id,
                    ConstraintSet.LEFT,
                    recyclerViewParent.id,
                    ConstraintSet.LEFT,
                    0
                )
                constraintSet.connect(
                    id,
                    ConstraintSet.RIGHT,
                    recyclerViewParent.id,
                    ConstraintSet.RIGHT,
                    0
                )
                constraintSet.applyTo(recyclerViewParent)
                labelText.setText(text)
            }

    }

    fun showSpinner() {
        showSpinner(getStringResource(R.string.WirelessScreen_ScanProcess_Title))
    }

    fun onScanClicked() {
        showSpinner()
        load(null)
    }

    fun onScanFinished(success: Boolean, networkList: WirelessNetworkList?, complete: CCDialogSpinner.AnimationComplete) {
        val spinnerText = if (success) R.string.spinner_text_success else R.string.spinner_text_failure
        hideSpinner(getStringResource(spinnerText), complete)
        // After a failure, or a success with a null list, the list cleared by onScanClicked stays
        // empty.
        if (success) {
            networkList?.let { list ->
                load(list.wirelessListEntries)
            }
        }
    }

    class Section(adapter: CCRecyclerViewAdapter?) :
        CCDataSourceSection_Title(adapter, null) {

        override fun getCustomViewTypeAtPosition(position: Int): CustomViewType {
            return CCWirelessListEntryCustomView
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindItemViewHolder(holder, position)

            // The cast throws if the section holds anything other than CCWirelessListEntry
            // objects.
            val entry = entries[position] as CCWirelessListEntry
            // A holder of another type gets no entry data.
            val cell = if (holder is CCWirelessListEntryCell) {
                holder
            } else {
                null
            }
            // The row is selected when it holds the first selected object
            val selected = selectedObjects()?.let { selections ->
                if (selections.isNotEmpty()) {
                    // Only the row is compared, which is enough because this adapter has a single
                    // section. For example, if the first selection sits at row 2, binding position
                    // 2 gives true and position 0 gives false. When nothing is selected or the
                    // adapter is gone, the value is null and is treated as false.
                    weakReferenceAdapter.get()?.positionForItem(selections.first())?.let { position == it.row }
                } else {
                    null
                }
            }
            cell?.apply {
                initialize(entry, selected ?: false)
            }
        }

        /**
         * The new Section refers to the same adapter through the weak reference.
         */
        override fun makeCopy(): Section {
            return Section(weakReferenceAdapter.get())
        }

        override fun shouldShowHeader(): Boolean {
            return false
        }

        override fun shouldShowFooter(): Boolean {
            return false
        }
    }
}
