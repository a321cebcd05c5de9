/*
 * Binds one editable settings field into a recycler row. The base class's initialize stores the
 * field and listener, sets the title, then calls onInitialize here. The field's data map supplies
 * an optional hint, and the field's own listener supplies the starting text. The field type picks
 * password or default input, and each edit flows back through the cell's listener.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.CCColor
import com.fenvotor.android.utilities.bind
import com.fenvotor.android.view.CCEditText
import com.fenvotor.android.view.CCTextfieldDialog
import com.fenvotor.android.view.CCView

class CCWirelessSettingsCellTextFieldCell (itemView: View) : CCWirelessSettings_Cell(itemView) {

    val textField : CCEditText by bind(R.id.textField)

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    init {

        // Styling runs once per holder at creation, so rebinding a recycled row does not repeat
        // it.
        textField.setTextColor(CCView.BodyTextColor())
        CCView.resizeText(textField, 18)

        CCView.resizeHeight(textField, 34)
        CCView.skin(textField)

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onInitialize(field: CCWirelessSettingsField?) {

        field?.let { field ->

            ///////////////////////////////////////////////////////////////

            val hint : String? = field.data?.get("Hint") as? String
            // A missing or non-String "Hint" entry yields null, which leaves the field without a
            // hint.
            textField.setHint(hint)
            textField.setHintTextColor(CCColor.adjustAlpha(CCView.BodyTextColor(), 0.5f))

            ///////////////////////////////////////////////////////////////

            val value = field?.listener?.fieldValueForSetting(field)
            // Watchers are cleared before setText so that filling in the stored value does not
            // report a change to a watcher left from an earlier binding of this recycled row.
            textField.clearTextChangeListeners()
            textField.setText(value)

            ///////////////////////////////////////////////////////////////

            val type = when (field.type) {
                CCWirelessSettingsFieldType.TEXTFIELD_PASSWORD -> CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_PASSWORD
                CCWirelessSettingsFieldType.TEXTFIELD -> CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT
                else -> CCTextfieldDialog.TextFieldDialogType.TEXTFIELD_DIALOG_TYPE_DEFAULT
            }
            textField.convertToType(type)

            ///////////////////////////////////////////////////////////////

            textField.clearTextChangeListeners()

            ///////////////////////////////////////////////////////////////

            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                    // This reports to the listener stored by initialize, not the field's own
                    // listener that supplied the value, and the two may differ. With a null
                    // listener the edit is dropped.
                    listener?.onFieldValueChanged(field, textField.text.toString())

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }
            // A new watcher is attached on every bind, and the clear just before keeps only this
            // one active.
            textField.addTextChangedListener(textWatcher)

            ///////////////////////////////////////////////////////////////

        }

    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

}
