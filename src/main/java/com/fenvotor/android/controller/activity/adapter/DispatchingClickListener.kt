package com.fenvotor.android.controller.activity.adapter

import android.view.View

import com.fenvotor.android.controller.activity.adapter.SelectableStringArrayAdapter.BasicSelectableStringHolder
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.filter.adpter.CameraNameViewHolder
import com.fenvotor.android.controller.activity.filter.adpter.event.SelectedCrossViewHolder
import com.fenvotor.android.controller.activity.newcamera.adapter.CameraResolutionAdapterViewHolder
import com.fenvotor.android.controller.activity.newcamera.mdarea.MdAreaPagerAdapter

import kotlin.jvm.internal.Ref

// Routes a click to the handler chosen by flag.
class DispatchingClickListener(
    private val position: Int,
    private val view1: Any,
    private val flag: Int,
    private val view2: Any
) :
    View.OnClickListener {
    /**
     * Each flag expects fixed types for view1 and view2. A mismatch or null fails the cast or the
     * !! and throws.
     */
    override fun onClick(it: View?) {
        when (flag) {
            0 -> {
                // Flag 0 accepts a null view here, but onCheckboxClick then fails when it casts
                // the view to CheckBox.
                SelectableStringArrayAdapter.onCheckboxClick((view1 as BasicSelectableStringHolder?)!!,(view2 as SelectableStringArrayAdapter?)!!,position,it)
            }
            1 -> {
                CameraNameViewHolder.onCloudEventClicked((view1 as RecyclerItemClick?)!!,(view2 as String?)!!,position,it!!)
            }
            2 -> {
                SelectedCrossViewHolder.onCrossClick((view1 as RecyclerItemClick?)!!,(view2 as com.fenvotor.android.controller.activity.filter.response.Object?)!!,position,it!!)
            }

            3 -> {
                CameraResolutionAdapterViewHolder.onSelectionClick((view1 as ArrayList<*>?)!!,(view2 as CameraResolutionAdapterViewHolder?)!!,position,it!!)
            }

            else -> MdAreaPagerAdapter.onRegionButtonClick((view1 as Ref.ObjectRef<*>?)!!, (view2 as MdAreaPagerAdapter?)!!,position,it!!)

        }
    }
}
