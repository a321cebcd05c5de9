/*
 * A footer row holder for the shared recycler adapter that looks up its title text view once, when
 * the holder is built.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.view.View
import android.widget.TextView

import com.fenvotor.android.adapter.CCRecyclerViewAdapter
import com.fenvotor.android.lib.R

class FooterViewHolderMore(itemView: View) : CCRecyclerViewAdapter.FooterViewHolder(itemView) {
    var title: TextView?

    init {
        title = itemView.findViewById(R.id.title)
    }
}
