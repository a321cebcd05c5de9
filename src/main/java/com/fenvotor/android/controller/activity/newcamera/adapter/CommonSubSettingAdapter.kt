/*
 * Drives the list of choices for one camera sub-setting. addCommonSettings stores the list plus
 * three mode flags and records the selected index, and onBindViewHolder then sends every position
 * to one of four holder bind methods according to those flags. notifyAdapter swaps only the list,
 * keeping the flags and the selected index.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.lib.databinding.CommonSubSettingAdapterBinding

class CommonSubSettingAdapter : RecyclerView.Adapter<CommonSubSettingAdapterViewHolder>() {

    /**
     * Holds the binding from the latest onCreateViewHolder call only.
     */
    lateinit var itemBinding: CommonSubSettingAdapterBinding
    private var commonSettingList: ArrayList<CameraSubSettingModel> = ArrayList()
    private var isMultiSelection:Boolean = false
    private var isEventSchedule:Boolean = false
    private var isUSerNamePasswordField:Boolean = false
    companion object {
        /**
         * Lives in the companion, so one value is shared by every instance of this adapter and by
         * any code that reads it.
         */
        var selectedPosition = -1
    }

    fun addCommonSettings(
        commonSettingList: ArrayList<CameraSubSettingModel>,
        isMultiSelection: Boolean,
        isEventSchedule: Boolean,
        isEditFieldItem: Boolean
    ) {
        this.commonSettingList = commonSettingList
        this.isMultiSelection = isMultiSelection
        this.isEventSchedule = isEventSchedule
        this.isUSerNamePasswordField = isEditFieldItem

        // When several items are selected, the last one wins. indexOf returns the first equal
        // item, so duplicate entries resolve to the earlier index. Nothing selected gives -1.
        selectedPosition = -1
        commonSettingList.forEach {
            if (it.isSelected == true) {
                selectedPosition = commonSettingList.indexOf(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommonSubSettingAdapterViewHolder {
        itemBinding = CommonSubSettingAdapterBinding.inflate(
            LayoutInflater.from(parent.context),parent,false)
        return CommonSubSettingAdapterViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: CommonSubSettingAdapterViewHolder, position: Int) {
        // Flags are checked in order, so multi-selection wins over event schedule, which wins over
        // the edit field; with none set the plain bind runs.
        if (isMultiSelection){
            holder.bindMultipleSelectionData(position,commonSettingList)
        }else if(isEventSchedule) {
            holder.bindEventScheduleUi(position,commonSettingList)
        }else if(isUSerNamePasswordField){
            holder.bindEditField(position,commonSettingList)
        }else{
            holder.bind(position, commonSettingList)
        }
    }

    override fun getItemCount(): Int {
        return commonSettingList.size
    }

    fun notifyAdapter(list: ArrayList<CameraSubSettingModel>) {
        // selectedPosition is left as it was, even if the new list marks a different item.
        commonSettingList = list
        notifyDataSetChanged()
    }
}
