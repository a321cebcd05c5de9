/*
 * Shows a list of CameraSubSettingModel entries as rows that can each be toggled on and off.
 * addCommonSettings swaps in a new list and redraws all rows. Each bind passes the position and
 * the whole list to CameraGroupSettingAdapterViewHolder, which flips the entry's flag in place
 * when its row is tapped.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.lib.databinding.CommonSubSettingAdapterBinding

class CameraGroupSettingAdapter(
) :
    RecyclerView.Adapter<CameraGroupSettingAdapterViewHolder>() {

    private var commonSettingList: ArrayList<CameraSubSettingModel> = arrayListOf()

    lateinit var itemBinding: CommonSubSettingAdapterBinding

    companion object{
        /**
         * Kept in the companion object, so a single value is shared by every instance of this
         * adapter.
         */
        var selectedPosition = -1
    }

    /**
     * The list is kept by reference, so the isSelected toggles made by the view holders change the
     * caller's own entries.
     */
    fun addCommonSettings(commonSettingList: ArrayList<CameraSubSettingModel>) {
        this.commonSettingList = commonSettingList
        notifyDataSetChanged()
    }

    override fun getItemCount() = commonSettingList.size

    override fun onBindViewHolder(holder: CameraGroupSettingAdapterViewHolder, position: Int) {
        val item = commonSettingList[position]
        holder.bind(position,commonSettingList)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CameraGroupSettingAdapterViewHolder {
        itemBinding =
            CommonSubSettingAdapterBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        return CameraGroupSettingAdapterViewHolder(itemBinding)
    }
}
