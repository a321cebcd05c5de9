/*
 * Shows one filter chip in a RecyclerView row and sends taps back through FilterItemListener. bind
 * resets the row to its normal look, then paints it black with a white arrow when the item is
 * selected. Tapping the title applies the filter. Tapping the arrow opens a popup with edit and
 * delete actions, and that popup is kept in filterPopup so its own actions can close it and clear
 * the reference.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.FilterAdpterBinding

class FilterViewHolder(private val itemBinding: FilterAdpterBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    private var action: String? = null

    private var filterPopup: PopupWindow? = null

    /**
     * Closes the popup only if it is still showing, then drops the reference so the next arrow tap
     * builds a fresh one; with a null reference this does nothing.
     */
    private fun dismissPopup() {
        if (filterPopup != null) {
            if (filterPopup!!.isShowing) {
                filterPopup!!.dismiss()
            }
            filterPopup = null
        }
    }

    /**
     * Selected look: a rounded black background, with the title and the arrow both in white.
     */
    private fun setBlackBg() {
        itemBinding.root.setBackgroundDrawable(
            itemBinding.root.context.resources.getDrawable(
                R.drawable.rounded_black
            )
        )
        itemBinding.otherFilterTittle.setTextColor(itemBinding.otherFilterTittle.context.resources.getColor(R.color.whiteColor))
        var drawable = AppCompatResources.getDrawable(
            itemBinding.otherFilterTittle.context,
            R.drawable.ic_down_drop_arrow_gray
        )
        // The arrow is wrapped so DrawableCompat.setTint can tint it; if the resource is missing,
        // drawable stays null and the arrow image is cleared.
        drawable = drawable?.let { DrawableCompat.wrap(it) }
        if (drawable != null) {
            DrawableCompat.setTint(
                drawable,
                itemBinding.otherFilterTittle.context.resources.getColor(R.color.whiteColor)
            )
        }
        itemBinding.filterDropDown.setImageDrawable(drawable)
    }

    /**
     * Unselected look, the counterpart of setBlackBg: no background, with the title and the arrow
     * in filter_text_color.
     */
    private fun setNormalView() {
        itemBinding.root.setBackgroundDrawable(null)
        itemBinding.otherFilterTittle.setTextColor(itemBinding.otherFilterTittle.context.resources.getColor(R.color.filter_text_color))
        var drawable = AppCompatResources.getDrawable(
            itemBinding.otherFilterTittle.context,
            R.drawable.ic_down_drop_arrow_gray
        )
        drawable = drawable?.let { DrawableCompat.wrap(it) }
        if (drawable != null) {
            DrawableCompat.setTint(
                drawable,
                itemBinding.otherFilterTittle.context.resources.getColor(R.color.filter_text_color)
            )
        }
        itemBinding.filterDropDown.setImageDrawable(drawable)
    }

    /**
     * Builds the popup from filter_action_layout but does not show it. Edit and delete report the
     * item with ACTION_EDIT or ACTION_DELETE, then call dismissPopup, which acts only on
     * filterPopup, so the caller must store the result there.
     */
    private fun showAlertFilter(
        filterItem: FilterResponse,
        filterItemListener: FilterItemListener
    ): PopupWindow {
        val inflater = itemBinding.root.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(
            R.layout.filter_action_layout, null
        )
        val editMenuItem = popupView.findViewById<TextView>(
            R.id.editAction
        )
        val deleteMenuItem = popupView.findViewById<TextView>(
            R.id.deleteAction
        )
        editMenuItem.setOnClickListener {
            filterItemListener.onItemSelected(filterItem, Constant.ACTION_EDIT)
            dismissPopup()
        }
        deleteMenuItem.setOnClickListener {
            filterItemListener.onItemSelected(filterItem, Constant.ACTION_DELETE)
            dismissPopup()
        }
        return PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun bind(
        filterItem: FilterResponse,
        filterItemListener: FilterItemListener,
        position: Int
    ) {
        // Holders are recycled, so the row is reset first in case it still carries a previous
        // item's black styling.
        setNormalView()
        // A null name leaves the title empty.
        itemBinding.otherFilterTittle.text = filterItem.name?.capitalize()
        itemBinding.otherFilterTittle.visibility = View.VISIBLE
        // The first row never shows the arrow, so it cannot open the edit or delete actions.
        if (position == 0) {
            itemBinding.filterDropDown.visibility = View.GONE
        } else {
            itemBinding.filterDropDown.visibility = View.VISIBLE
        }
        // selected is nullable, and only an explicit true counts as selected.
        if (filterItem.selected == true) {
            setBlackBg()
        } else {
            setNormalView()
        }
        // Each tap builds a new popup that closes on outside touches, takes focus and is anchored
        // below the title.
        itemBinding.filterDropDown.setOnClickListener {
            filterPopup = showAlertFilter(filterItem, filterItemListener)
            filterPopup?.setOutsideTouchable(true)
            filterPopup?.setFocusable(true)
            filterPopup?.showAsDropDown(itemBinding.otherFilterTittle)
        }
        // The row is highlighted at once, before ACTION_Apply is reported; the item's selected
        // flag is not changed here.
        itemBinding.otherFilterTittle.setOnClickListener {
            setBlackBg()
            filterItemListener.onItemSelected(filterItem, Constant.ACTION_Apply)
        }

        // When a popup is still held from an earlier arrow tap, dismissing it restores the plain
        // background and the normal title color, but the arrow tint is left as it is.
        if (filterPopup != null) {
            filterPopup!!.setOnDismissListener {
                itemBinding.root.setBackgroundDrawable(null)
                itemBinding.otherFilterTittle.setTextColor(
                    itemBinding.otherFilterTittle.context.resources.getColor(
                        R.color.filter_text_color
                    )
                )
            }
        }
    }
}
