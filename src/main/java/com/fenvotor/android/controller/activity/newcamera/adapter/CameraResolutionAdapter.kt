/*
 * Lists CameraResolutionDataItem entries as single-choice rows and can hide the last three
 * entries. The listener given to the constructor is stored and passed to every view holder on
 * bind, where the row's settings button reports its position through it. addResolutionSetting
 * replaces the list and the mode together, and setLessMoreStatus changes only the mode. Both
 * redraw all rows.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraResolutionDataItem
import com.fenvotor.android.lib.databinding.ResolutionAdapterBinding

class CameraResolutionAdapter(resolutionSettingListener: ResolutionSettingListener) :
    RecyclerView.Adapter<CameraResolutionAdapterViewHolder>() {
    private var resolutionSettingList: ArrayList<CameraResolutionDataItem> = arrayListOf()
    private var lessMoreStatus: Boolean? = false
    lateinit var itemBinding: ResolutionAdapterBinding
    lateinit var resolutionSettingListener: ResolutionSettingListener

    init {
        this.resolutionSettingListener = resolutionSettingListener;
    }


    /**
     * The list is stored by reference, so the selection changes the view holders make land in the
     * caller's entries.
     */
    fun addResolutionSetting(resolutionSettingList: ArrayList<CameraResolutionDataItem>, lessMoreStatus: Boolean) {
        this.resolutionSettingList = resolutionSettingList
        this.lessMoreStatus = lessMoreStatus
        notifyDataSetChanged()
    }

    /**
     * In "less" mode the count drops by three. With 10 entries, only positions 0 to 6 are bound.
     * The list must hold at least three entries while this mode is on.
     */
    override fun getItemCount() = if (lessMoreStatus == true) resolutionSettingList.size - 3 else resolutionSettingList.size

    override fun onBindViewHolder(holder: CameraResolutionAdapterViewHolder, position: Int) {
        val item = resolutionSettingList[position]
        holder.bind(position, resolutionSettingList,resolutionSettingListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CameraResolutionAdapterViewHolder {
        itemBinding =
            ResolutionAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CameraResolutionAdapterViewHolder(itemBinding)
    }

    fun setLessMoreStatus(lessMoreStatus: Boolean){
        this.lessMoreStatus = lessMoreStatus
        notifyDataSetChanged()
    }
}
