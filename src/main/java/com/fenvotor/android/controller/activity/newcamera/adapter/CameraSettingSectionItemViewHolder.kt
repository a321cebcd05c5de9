/*
 * Binds one setting row into one of three layouts: a switch, an editable text field or a plain
 * clickable label. bind picks the layout from the row's flags, then wires listeners that write
 * user changes back into the same Row object and report it through onSettingItemClick. Because
 * holders are recycled, each bind first detaches the listener the previous row left on the switch
 * or text field.
 */
package com.fenvotor.android.controller.activity.newcamera.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.camera.ClickRouter
import com.fenvotor.android.controller.activity.newcamera.setting.Row
import com.fenvotor.android.lib.databinding.CameraSettingSectionItemAdapterBinding
import com.fenvotor.android.view.CCView

class CameraSettingSectionItemViewHolder(private val itemBinding: CameraSettingSectionItemAdapterBinding) :
    RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * The watcher added by the latest text-field bind, kept so the next text-field bind can remove
     * it; switch and label binds leave it in place.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Cuts over-long text to maxLength characters including the three dots: a 30-character value
     * with maxLength 25 becomes its first 22 characters plus "...", 25 in all, while 25 or fewer
     * pass unchanged.
     */
    private fun addEllipsis(text: String, maxLength: Int): String {
        return if (text.length > maxLength) {
            "${text.substring(0, maxLength - 3)}..."
        } else {
            text
        }
    }

    fun bind(rowData: Row, cameraSettingCallbackListener: CameraSettingCallbackListener) {
        // isSwitch is checked first, so a row flagged as both switch and text field shows as a
        // switch; a row with neither flag equal to 1 becomes a label.
        if (rowData.isSwitch == 1) {
            itemBinding.textLabelLayout.visibility = View.GONE
            itemBinding.textFieldsLayout.visibility = View.GONE
            itemBinding.switchLabelLayout.visibility = View.VISIBLE
            itemBinding.switchTittle.text = rowData.title
            // Detaching first stops setting isChecked from firing the previous row's listener and
            // overwriting that row's value; a null setSwitchValue shows as off.
            itemBinding.switchButton.setOnCheckedChangeListener(null)
            itemBinding.switchButton.isChecked = rowData.setSwitchValue ?: false
        } else if (rowData.isTextfield == 1) {
            itemBinding.textLabelLayout.visibility = View.GONE
            itemBinding.switchLabelLayout.visibility = View.GONE
            itemBinding.textFieldsLayout.visibility = View.VISIBLE
            itemBinding.textFieldTitle.text = rowData.title
            textWatcher?.let { itemBinding.editTextField.removeTextChangedListener(it) }
            //for showing ... with long text
            itemBinding.editTextField.setText(addEllipsis(rowData.textFieldValue.toString(), 25))
            // Only an explicit true enables editing; false or null leave the field disabled.
            itemBinding.editTextField.isEnabled = rowData.isEnable == true
            // Each bind removes the previous watcher before adding its own, so a recycled holder
            // reports edits only to the row it currently shows.
            itemBinding.editTextField.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    // Fires for every keystroke; it is attached after the setText above, so bind
                    // does not call the listener. The stored value is trimmed and may keep the
                    // ellipsis.
                    override fun afterTextChanged(s: Editable?) {
                        val text = s.toString().trim()
                        rowData.textFieldValue = text
                        cameraSettingCallbackListener.onSettingItemClick(rowData)
                    }
                }.also { textWatcher = it }
            )
            CCView.skin(itemBinding.editTextField)
        } else {
            itemBinding.textFieldsLayout.visibility = View.GONE
            itemBinding.rowLabelTittle.text = rowData.title
            itemBinding.textLabelLayout.visibility = View.VISIBLE
            itemBinding.switchLabelLayout.visibility = View.GONE
        }

        // Attached on every bind whatever the row type, after the check state is set, so only user
        // toggles reach the row and listener.
        itemBinding.switchButton.setOnCheckedChangeListener { _, isChecked ->
            rowData.setSwitchValue = isChecked
            cameraSettingCallbackListener.onSettingItemClick(rowData)
        }

        // A tap on the label is routed through ClickRouter with the listener and the row.
        itemBinding.textLabelLayout.setOnClickListener(
            ClickRouter(
                cameraSettingCallbackListener,
                rowData,
                7
            )
        )
    }

    companion object {
        /**
         * Reports the row to the listener; the view argument plays no part.
         */
        @JvmStatic
        fun onRowClick(
            listener: CameraSettingCallbackListener,
            row: Row,
            view: View
        ) {
            listener.onSettingItemClick(row)
        }

    }
}
