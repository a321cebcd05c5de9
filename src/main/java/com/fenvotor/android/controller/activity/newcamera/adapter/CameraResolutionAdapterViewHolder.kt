/*
 * Binds one CameraResolutionDataItem row: the settings button shows only on the selected entry,
 * and tapping the row makes it the single selected one.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraResolutionDataItem
import com.fenvotor.android.lib.databinding.ResolutionAdapterBinding

class CameraResolutionAdapterViewHolder(private val itemBinding: ResolutionAdapterBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {
    fun bind(
        position: Int,
        list: ArrayList<CameraResolutionDataItem>,
        cameraResolutionListener: ResolutionSettingListener
    ) {
        val item = list[position]
        if (item.isSelected == true){
            itemBinding.settingButton.visibility = View.VISIBLE
        }else{
            itemBinding.settingButton.visibility = View.GONE
        }
        itemBinding.settingTittle.text = item.label ?: ""
        itemBinding.mainLayout.setOnClickListener { view ->
            for (selectionItem in list) {
                selectionItem.isSelected =
                    list.indexOf(selectionItem) == position
            }
            val dataAdapter = bindingAdapter
            dataAdapter?.notifyDataSetChanged()

        }

        // The position captured at bind time is an index into the full list and is passed straight
        // to the listener.
        itemBinding.settingButton.setOnClickListener { view ->
            cameraResolutionListener.onSettingClick(position)

        }
    }
}
