/*
 * Draws one CameraSubSettingModel row and toggles its selection on tap. A selected row shows the
 * check mark, and its title colour depends on two things: whether the build is a reseller app (a
 * boolean resource) and, if it is, whether a reseller theme is present. An unselected row hides
 * the check and uses the enabled or disabled cell colour. A tap flips isSelected on the shared
 * entry and has the owning adapter redraw every row, so bind runs again and works out visibility
 * and colours from the flag.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.capitalizeFirstLetter
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.CommonSubSettingAdapterBinding
import com.fenvotor.android.model.reseller.ResellerInfoModel

class CameraGroupSettingAdapterViewHolder(private val itemBinding: CommonSubSettingAdapterBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(position: Int,commonSettingList: ArrayList<CameraSubSettingModel>) {
        val item = commonSettingList[position]
        itemBinding.settingTittle.text = item.title.capitalizeFirstLetter()
        val context = itemBinding.settingTittle.context

        // The flag is compared with true, so a null isSelected is drawn as unselected.
        if (item.isSelected == true) {
            itemBinding.selectedCheck.visibility = View.VISIBLE
            if (itemBinding.settingTittle.context.resources.getBoolean(R.bool.RESELLER_APP)) {
                // Only this branch sets the check mark's text colour. In the other selected
                // branches the check keeps whatever colour it already had.
                if (ResellerInfoModel.hasAppTheme(itemBinding.settingTittle.context)) {
                    itemBinding.settingTittle.setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            context
                        )
                    )
                    itemBinding.selectedCheck.setTextColor(
                        ResellerInfoModel.getAppThemeCompatible(
                            context
                        )
                    )
                } else {
                    itemBinding.settingTittle.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.main_app_table_view_button_text_color_on
                        )
                    )
                }
            } else {
                itemBinding.settingTittle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.main_app_table_view_button_text_color_on
                    )
                )
            }

        } else {
            itemBinding.selectedCheck.visibility = View.GONE
            // A null isEnable takes the disabled colour as well.
            if (item.isEnable == true) {
                itemBinding.settingTittle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.main_app_table_view_cell_text_color
                    )
                )
            } else {
                itemBinding.settingTittle.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.main_app_table_view_cell_disabled_text_color
                    )
                )
            }
        }

        // Other entries are left untouched, so several rows can be selected at the same time.
        itemBinding.mainLayout.setOnClickListener { view ->
            if (item.isSelected == true) {
                item.isSelected = false;
            } else {
                item.isSelected = true
            }
            // bindingAdapter is the adapter that bound this holder. The !! throws if a click
            // arrives while the holder is not bound to one.
            bindingAdapter!!.notifyDataSetChanged()

        }


    }

}
