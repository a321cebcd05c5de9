/*
 * Binds one ResolutionMetaData entry to a labelled SeekBar row and writes the user's slider
 * position back into that entry.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.os.Build
import android.widget.SeekBar
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.capitalizeFirstLetter
import com.fenvotor.android.controller.activity.newcamera.enum_.ResolutionMetaData
import com.fenvotor.android.lib.databinding.AdvanceResolutionSettingAdapterBinding

class AdvancedResolutionAdapterViewHolder(private val itemBinding: AdvanceResolutionSettingAdapterBinding) : RecyclerView.ViewHolder(itemBinding.root) {
    /**
     * SeekBar.min can only be set on API 26 (O) and up, so bind, and the adapter's
     * onBindViewHolder that calls it, carry the same requirement.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun bind(position: Int, list: ArrayList<ResolutionMetaData>) {
        var item = list[position]
        itemBinding.labelText.text = item.tittle.capitalizeFirstLetter()
        // The previous row's listener is detached first; max is set again after min because
        // each setter clamps against the other bound. Progress is then clamped into min..max.
        itemBinding.seekBar.setOnSeekBarChangeListener(null)
        itemBinding.seekBar.max = item.max
        itemBinding.seekBar.min = item.min
        itemBinding.seekBar.max = item.max
        // The label is filled from default itself, not from the clamped progress. For example,
        // with min 10, max 100 and default 150, the bar sits at 100 while the label reads 150
        // until the bar moves.
        itemBinding.seekBar.progress = item.default
        itemBinding.labelValue.text = item.default.toString()
        // The listener is attached after progress is set, so the initial value above does not fire
        // it.
        itemBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Every change, including a drag by the user, updates the label and overwrites default
            // on the shared entry, so the chosen value returns when the row is rebound after
            // scrolling.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                itemBinding.labelValue.text = progress.toString()
                item.default = progress
            }

            // The tracking callbacks are left empty because only the progress value matters here.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }
}
