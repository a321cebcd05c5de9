/*
 * Fills one event card from either a cloud filter option or a player event option. Both paths set
 * a capitalized title and a card colour parsed from the item's colour string.
 */
package com.fenvotor.android.controller.activity.eventexplorer.adapter

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.controller.activity.eventplayer.EventOption
import com.fenvotor.android.lib.databinding.EventAdapterInnerBinding
import com.fenvotor.android.obfuscation.sliders.CloudAiFilterOption

class EventAdapterInnerViewHolder(private val itemBinding: EventAdapterInnerBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    fun bind(
        eventItem: CloudAiFilterOption,
        recyclerItemListener: RecyclerItemListener,
        position: Int,
    ) {

        Log.e("countEvent=>", ""+eventItem.eventCount)
        // The count suffix appears only above one: label "car" with count 3 shows "Car(3)", while
        // a count of 1 or 0 shows "Car".
        if (eventItem.eventCount > 1) {
            itemBinding.eventTittle.text = eventItem.label.capitalize() + "(" +  eventItem.eventCount + ")"
        } else {
            itemBinding.eventTittle.text = eventItem.label.capitalize()
        }

        // Color.parseColor throws on a malformed colour string, so the item's colour must be a
        // #RRGGBB-style value or a named colour.
        itemBinding.cardView.setCardBackgroundColor(Color.parseColor(eventItem.color))
    }
    fun bindPlayerEventAdapter(
        eventItem: EventOption,
        recyclerItemListener: RecyclerItemListener,
        position: Int,
    ) {

        // Here the label is nullable; the safe call then sets null text, which the TextView shows
        // as empty.
        itemBinding.eventTittle.text = eventItem.label?.capitalize()
        itemBinding.cardView.setCardBackgroundColor(Color.parseColor(eventItem.color))
    }

}
