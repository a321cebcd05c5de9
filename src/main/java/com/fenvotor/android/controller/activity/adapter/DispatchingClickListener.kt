/*
 * Implements a click listener that holds a row position, two untyped references and a flag. On
 * click it casts the references to a row holder and an adapter for the checkbox handler.
 */
package com.fenvotor.android.controller.activity.adapter

import android.view.View

import com.fenvotor.android.controller.activity.adapter.SelectableStringArrayAdapter.BasicSelectableStringHolder

// Routes a click to the handler chosen by flag.
class DispatchingClickListener(
    private val position: Int,
    private val view1: Any,
    private val flag: Int,
    private val view2: Any
) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        // Only flag 0 is handled; any other value makes the click do nothing.
        when (flag) {
            0 -> {
                SelectableStringArrayAdapter.onCheckboxClick((view1 as BasicSelectableStringHolder?)!!,(view2 as SelectableStringArrayAdapter?)!!,position,it)
            }
        }
    }
}
