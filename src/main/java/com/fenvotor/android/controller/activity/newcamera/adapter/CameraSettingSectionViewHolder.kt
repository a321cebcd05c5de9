/*
 * Binds a section: sets its heading and gives its inner list a new LinearLayoutManager and a new
 * CameraSettingSectionItemAdapter on every bind, so a recycled holder never keeps the previous
 * section's adapter; the rows then arrive through setItems with the shared listener.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.newcamera.setting.Section
import com.fenvotor.android.lib.databinding.CameraSettingSectionBinding

class CameraSettingSectionViewHolder(private val itemBinding: CameraSettingSectionBinding): RecyclerView.ViewHolder(itemBinding.root)
{
    fun bind(sectionData: Section,cameraSettingCallbackListener: CameraSettingCallbackListener) {
        itemBinding.sectionHeading.text = sectionData.title
        val adapter = CameraSettingSectionItemAdapter()
        itemBinding.itemRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        adapter.setItems(sectionData.rows,cameraSettingCallbackListener)
    }
}
