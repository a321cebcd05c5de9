/*
 * Shows notification email items as rows with an address and a checkbox, plus a next view that is
 * hidden when useNext is false. Rows are recycled through a holder kept in the view tag, and each
 * bind restores the checkbox state from selectedIndexList. Checkbox clicks reach onCheckboxClick
 * through DispatchingClickListener, which updates that list, redraws the rows and notifies the
 * listener.
 */
package com.fenvotor.android.controller.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.fenvotor.android.controller.activity.settings.NotificationEmailItem
import com.fenvotor.android.lib.R

class SelectableStringArrayAdapter(
    context: Context?,
    objects: List<NotificationEmailItem>?,
    private var useNext: Boolean,
    private var listener: SelectableStringArrayAdapterListener?
) :
    ArrayAdapter<NotificationEmailItem>(context!!, R.layout.basic_text_check_list_item, objects!!) {

    /**
     * -1 means no single selection, and getSelectedString then returns null.
     */
    var selectedIndex = -1
    /**
     * Positions whose checkbox is checked; getView reads this list to restore the check state on
     * recycled rows.
     */
    var selectedIndexList = arrayListOf<Int>()

    interface SelectableStringArrayAdapterListener {
        fun reportSelection()
    }

    class BasicSelectableStringHolder {
        var basicText: TextView? = null
        var basicNext: View? = null
        var basicCheckbox: CheckBox? = null
    }

    fun getSelectedString(): String? {
        return if (selectedIndex >= 0) {
            getItem(selectedIndex)!!.address
        } else null
    }

    fun clearSelectedString() {
        selectedIndex = -1
    }

    fun deleteSelectedString(position: Int) {
        this.selectedIndex = position
        if (selectedIndex >= 0) {
            val item = getItem(selectedIndex)
            selectedIndexList.remove(selectedIndex)
            // Later positions shift down by one so they still point at the same items. For
            // example, deleting 2 from [1,4] leaves [1,3].
            for (i in selectedIndexList.indices) {
                if (selectedIndexList[i] > selectedIndex) selectedIndexList[i] = selectedIndexList[i] - 1
            }
            remove(item)
        }
        // Reset after deletion, so this method never leaves a single selection set.
        selectedIndex = -1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView1: View
        val holder: BasicSelectableStringHolder
        if (convertView == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView1 = inflater.inflate(R.layout.basic_text_check_list_item, parent, false)
            holder = BasicSelectableStringHolder()
            holder.basicNext = convertView1.findViewById(R.id.basic_next)
            if (!useNext) {
                if (holder.basicNext != null) {
                    holder.basicNext!!.visibility = View.GONE
                }
            }
            holder.basicText = convertView1.findViewById<View>(R.id.basic_text_field) as TextView
            holder.basicCheckbox = convertView1.findViewById<View>(R.id.basic_checkbox) as CheckBox
            // The listener is attached only on first inflation, so its captured position can be
            // stale after recycling. onCheckboxClick prefers the tag that is set on each bind.
            holder.basicCheckbox!!.setOnClickListener(DispatchingClickListener(position,holder,0,this))
            convertView1.tag = holder
        } else {
            convertView1 = requireNotNull(convertView)
            holder = convertView1.tag as BasicSelectableStringHolder
        }
        holder.basicText!!.text = getItem(position)!!.address
        // Refreshed on every bind so that clicks resolve to the row currently shown.
        holder.basicCheckbox!!.tag = position
        holder.basicCheckbox!!.isChecked = selectedIndexList.contains(position)
        return convertView1
    }

    companion
    object {
        @JvmStatic
        fun onCheckboxClick(
            holder: BasicSelectableStringHolder,
            adapter: SelectableStringArrayAdapter,
            position: Int,
            it: View?
        ) {
            val checked = (it as CheckBox).isChecked
            // The tag holds the row currently bound to this recycled view.
            val index = (it.tag as? Int) ?: position
            // Adding or removing the index keeps selectedIndexList matching the checkbox, which
            // getView relies on when rebinding.
            if (checked) {
                holder.basicCheckbox!!.isChecked = true
                adapter.selectedIndexList.add(index)
            } else {
                holder.basicCheckbox!!.isChecked = false
                adapter.selectedIndexList.remove(index)
            }
            // Redrawing lets each visible row re-read its checked state before the listener is
            // told.
            adapter.notifyDataSetChanged()
            adapter.listener?.reportSelection()
        }
    }
}
