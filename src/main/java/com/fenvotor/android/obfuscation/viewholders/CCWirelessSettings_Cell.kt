/*
 * Base row for wireless settings lists. It keeps the bound field and listener, shows the field
 * title, and hands field-specific setup to subclasses through onInitialize. Callers should use
 * initialize, not onInitialize, so that the stored state is set before subclass code runs.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCTextView
import com.fenvotor.android.view.CCView

open class CCWirelessSettings_Cell(itemView : View) : CCRecyclerViewAdapter.CCRecyclerViewHolder(itemView) {

    val title : CCTextView by bind(R.id.title)

    var field : CCWirelessSettingsField? = null
    var listener : CCWirelessSettings_Field_Listener? = null

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    init {
        title.setTextColor(CCView.BodyTextColor())
        CCView.resizeText(title, 17)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    fun initialize(field: CCWirelessSettingsField?, listener: CCWirelessSettings_Field_Listener?) {

        // Both are stored before onInitialize because subclass watchers read listener later, when
        // the user edits.
        this.field = field
        this.listener = listener

        // A null field clears the title text.
        title.text = field?.title

        onInitialize(field)

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    open fun onInitialize(field: CCWirelessSettingsField?) {}

    ////////////////////////////////////////////////////////////////////////////////////////////////////

}
