/*
 * Feeds the outer camera settings list: each Section becomes one CameraSettingSectionViewHolder,
 * and the listener given to the constructor is handed to every holder's bind so row events reach
 * the same callback.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.newcamera.setting.Section
import com.fenvotor.android.lib.databinding.CameraSettingSectionBinding

class CameraSettingSectionAdapter(cameraSettingCallbackListener: CameraSettingCallbackListener) : RecyclerView.Adapter<CameraSettingSectionViewHolder>() {

    private val sectionList: ArrayList<Section> = ArrayList()
    lateinit var cameraSettingCallbackListener: CameraSettingCallbackListener

    init {
        this.cameraSettingCallbackListener = cameraSettingCallbackListener
    }
    /**
     * Sections show in the order added; one already present by equals is ignored, and a new one
     * redraws the whole list rather than inserting a single row.
     */
    fun addCameraSection(section: Section) {
        if (!sectionList.contains(section)) {
            sectionList.add(section)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CameraSettingSectionViewHolder {
        val binding = CameraSettingSectionBinding.inflate(LayoutInflater.from(parent.context), parent,false)
        return CameraSettingSectionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CameraSettingSectionViewHolder, position: Int) {
       // Position maps straight onto sectionList.
       holder.bind(sectionList[position],cameraSettingCallbackListener)
    }

    override fun getItemCount(): Int = sectionList.size
}
