/*
 * Fills a camera-group row with a tag icon, the group's name and a chevron, all tinted with the
 * body text colour.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import android.widget.TextView
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.adapter.camera_group.CameraGroupListItem
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCView
import com.fenvotor.android.view.FontFitTextView
import com.joanzapata.iconify.widget.IconTextView

open class CameraGroupListItemCell(itemView : View) : CCRecyclerViewAdapter.CCRecyclerViewHolder(itemView) {

    val title : FontFitTextView by bind(R.id.title)
    val groupicon : IconTextView by bind(R.id.groupicon)
    val chevron : IconTextView by bind(R.id.chevron)

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    fun setup(item: CameraGroupListItem?) {

        // A null item leaves the row showing whatever it was last bound to.
        item ?: return

        // Sizes and colours are reapplied on every setup, not once at creation.
        CCView.resizeText(groupicon, 20)
        groupicon.setTextColor(CCView.BodyTextColor())
        groupicon.setText("{fa-tag}", TextView.BufferType.NORMAL)

        // The name comes from the item's data map. A missing or non-String "name" entry yields
        // null text.
        title.setText(item.data["name"] as? String)
        title.setTextColor(CCView.BodyTextColor())
        CCView.resizeText(title, 25)

        chevron.setTextColor(CCView.BodyTextColor())
        CCView.resizeText(chevron, 20)

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

}
