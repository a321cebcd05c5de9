/*
 * Feeds a list of ResolutionMetaData entries into a RecyclerView, one slider row per entry. The
 * caller passes in a list through addAdvancedResolutionSetting, which replaces the held list and
 * redraws every row. onCreateViewHolder inflates a row binding, and onBindViewHolder hands the
 * position and the whole list to AdvancedResolutionAdapterViewHolder, which reads and writes the
 * entry at that position.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.newcamera.enum_.ResolutionMetaData
import com.fenvotor.android.lib.databinding.AdvanceResolutionSettingAdapterBinding

class AdvancedResolutionAdapter() :
    RecyclerView.Adapter<AdvancedResolutionAdapterViewHolder>() {
    private var resolutionAdvancedSettingList: ArrayList<ResolutionMetaData> = arrayListOf()
    private var lessMoreStatus: Boolean? = false
    lateinit var itemBinding: AdvanceResolutionSettingAdapterBinding
    lateinit var resolutionSettingListener: ResolutionSettingListener

    /**
     * The list is stored by reference, so the slider values the view holder writes into each
     * entry's default show up in the caller's list.
     */
    fun addAdvancedResolutionSetting(resolutionAdvancedSettingList: ArrayList<ResolutionMetaData>, lessMoreStatus: Boolean) {
        this.resolutionAdvancedSettingList = resolutionAdvancedSettingList
        this.lessMoreStatus = lessMoreStatus
        notifyDataSetChanged()
    }

    /**
     * One row per entry, whatever lessMoreStatus holds.
     */
    override fun getItemCount() = resolutionAdvancedSettingList.size

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onBindViewHolder(holder: AdvancedResolutionAdapterViewHolder, position: Int) {
        var item = resolutionAdvancedSettingList[position]
        holder.bind(position, resolutionAdvancedSettingList)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            AdvancedResolutionAdapterViewHolder {
        itemBinding = AdvanceResolutionSettingAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AdvancedResolutionAdapterViewHolder(itemBinding)
    }
}
