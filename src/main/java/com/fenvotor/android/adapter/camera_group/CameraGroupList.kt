/*
 * Lists the current user's camera labels in a single recycler section, one item per label, and
 * passes taps to the owning activity. Construction calls reloadData, which rebuilds the section
 * from the model each time, so the list shows the labels present at that moment. getItemWithData
 * finds an already built item by its label's id.
 */
package com.fenvotor.android.adapter.camera_group

import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.adapter.CCAdapterSections
import com.fenvotor.android.adapter.CCIndexPath
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.controller.activity.settings.CameraGroupListActivity
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.obfuscation.viewholders.CameraGroupListItemCell
import com.fenvotor.android.obfuscation.viewholders.CVTCameraGroupListItemCell
import com.sectionedrecyclerviewadapter.CustomViewType

class CameraGroupList(recyclerView: RecyclerView, var parent: CameraGroupListActivity) : CCRecyclerViewAdapter(recyclerView, CVTCameraGroupListItemCell) {

    /**
     * A section with no header or footer, in which every row uses the camera group list cell type.
     */
    class Section(adapter: CCRecyclerViewAdapter?) :CCRecyclerViewAdapter.CCDataSourceSection_Title(adapter,null) {

        override fun makeCopy(): Section {
           // The copy is bound to the adapter taken from the weak reference, and no entries are
           // passed to it here.
           return Section(weakReferenceAdapter.get())
        }

        override fun shouldShowHeader(): Boolean {
            return false
        }

        override fun shouldShowFooter(): Boolean {
            return false
        }

        override fun getCustomViewTypeAtPosition(position: Int): CustomViewType {
            return CVTCameraGroupListItemCell
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindItemViewHolder(holder, position)
            // createSection adds only CameraGroupListItem entries, so this cast matches them; the
            // cell is set up only when the holder has the expected type.
            val data = entries.get(position) as CameraGroupListItem
            (holder as? CameraGroupListItemCell)?.setup(data)
        }

    }

    init {
        reloadData()
    }

    private fun createSection() : CCAdapterSectionRecyclerContainer {
        val section = Section(this@CameraGroupList)
        // If the model, user or label list is null, the section stays empty.
        Model.getInstance()?.userModel?.user?.cameraLabels?.forEach { label ->
            section.addEntry(CameraGroupListItem(data = label))
        }
        return CCAdapterSectionRecyclerContainer(section)
    }

    override fun reloadData() {
        val sections = CCAdapterSections()
        sections.add(createSection())
        reloadSections(sections)
    }

    fun getItemWithData(data: CameraLabel?): CameraGroupListItem? {
        var item: CameraGroupListItem? = null
        // Returns null for a null label or when no item in section 0 has a matching "id" entry,
        // and returns the first match as soon as it is found.
        data?.let { data ->
            entriesForSection(0)?.forEach {
                (it as? CameraGroupListItem)?.let { it1->
                    if (it1.data.get("id") as String == data.get("id") as String) {
                        return it1
                    }
                }
            }
        }
        return item
    }

    override fun didSelectItem(obj: Any?, indexPath: CCIndexPath?) {
        parent.showCameraGroupListItem(obj as? CameraGroupListItem)
    }
}
