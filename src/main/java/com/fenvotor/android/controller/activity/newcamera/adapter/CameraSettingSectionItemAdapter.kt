/*
 * Lists the rows of one section: setItems swaps in a new row list and listener and redraws
 * everything, and each bind passes its row together with that listener to the holder.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.newcamera.setting.Row
import com.fenvotor.android.lib.databinding.CameraSettingSectionItemAdapterBinding

class CameraSettingSectionItemAdapter: RecyclerView.Adapter<CameraSettingSectionItemViewHolder>() {

    private var items: List<Row> = emptyList()
    /**
     * Set only by setItems; before that items is empty, so getItemCount is zero and no bind reads
     * this lateinit field.
     */
    private lateinit var cameraSettingCallbackListener: CameraSettingCallbackListener

    fun setItems(items: List<Row>, cameraSettingCallbackListener: CameraSettingCallbackListener) {
        // The caller's list is stored as is, not copied.
        this.items = items
        this.cameraSettingCallbackListener = cameraSettingCallbackListener
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CameraSettingSectionItemViewHolder {
        val binding = CameraSettingSectionItemAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CameraSettingSectionItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CameraSettingSectionItemViewHolder, position: Int) {
        holder.bind(items[position],cameraSettingCallbackListener)

    }

    override fun getItemCount(): Int = items.size
}
