package com.fenvotor.android.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenvotor.android.controller.activity.CCFragmentActivity
import com.fenvotor.android.lib.R
import com.fenvotor.android.utilities.CCColor

class CCEditTextArrayView : CCDialog {
    // ------------------------------------------------------------------------
    // Instance Variables
    // ------------------------------------------------------------------------
    var editTextArrayObjects: EditTextArrayObjectList? = null
    var cancelButton: Button? = null
    var okButton: Button? = null

    // ------------------------------------------------------------------------
    // Instance Constructors [public]
    // ------------------------------------------------------------------------
    /**
     * Class constructor
     *
     * @param context to use
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Class constructor
     *
     * @param activity             associated fragment's activity
     * @param editTextArrayObjects edit text entries to display
     * @param cancelButton         cancel button added below the entries
     * @param okButton             ok button added below the entries
     */
    constructor(
        activity: CCFragmentActivity, editTextArrayObjects: EditTextArrayObjectList,
        cancelButton: Button, okButton: Button
    ) : super(
        activity
    ) {
        this.editTextArrayObjects = editTextArrayObjects
        this.cancelButton = cancelButton
        this.okButton = okButton
        this.initialize(null)
    }

    // ------------------------------------------------------------------------
    // Instance Methods [public]
    // ------------------------------------------------------------------------
    /**
     * Method used to collect the hint, text and tag of each displayed edit text
     */
    fun extractEditTextArrayObjects(): EditTextArrayObjectList {
        val editTagArray: EditTextArrayObjectList = EditTextArrayObjectList()
        // Assumes the dialog's inflated layout is the first child and is a ConstraintLayout; any
        // other root yields an empty list.
        val view: View? = getChildAt(0)
        if (view is ConstraintLayout) {
            val linearlayout: View? = view.findViewById(R.id.linearlayout)
            if (linearlayout is LinearLayout) {
                // Walks children in order, skipping the cancel and ok buttons, so entries come
                // back in display order.
                for (x: Int in 0..<linearlayout.childCount) {
                    val edittext: View? = linearlayout.getChildAt(x)
                    if (edittext is EditText) {
                        // The tag must be a String; an entry built with another tag type throws
                        // here. Background colour is not read back and is set to 0.
                        editTagArray.add(
                            EditTextArrayObject(
                                edittext.hint.toString(),
                                edittext.text.toString(),
                                edittext.tag as String,
                                0
                            )
                        )
                    }
                }
            }
        }
        return editTagArray
    }

    /**
     * Builds the edit texts and buttons on first initialization.
     *
     * @param newConfiguration Configuration, null on first initialization
     */
    override fun initialize(newConfiguration: Configuration?) {
        super.initialize(newConfiguration)

        // Views are added only on first initialization; a configuration change would otherwise add
        // duplicate fields and buttons.
        if (newConfiguration == null) {
            val view: View? = getChildAt(0)
            if (view is ConstraintLayout) {
                val linearlayout: View? = view.findViewById(R.id.linearlayout)
                if (linearlayout is LinearLayout) {
                    if (this.editTextArrayObjects != null) {
                        // Each entry becomes one single-line field whose tag carries the entry's
                        // tag, used later to match the value on extraction.
                        for (editTagArray: EditTextArrayObject in this.editTextArrayObjects!!) {
                            val editText: EditText = EditText(context)
                            editText.hint = editTagArray.hintValue
                            // Hint uses the body colour at 30% alpha so it reads as fainter than
                            // entered text.
                            editText.setHintTextColor(CCColor.adjustAlpha(CCView.BodyTextColor(), 0.3f))
                            editText.setText(editTagArray.textValue)
                            editText.setTextColor(CCView.BodyTextColor())
                            editText.tag = editTagArray.tag
                            editText.setBackground(ColorDrawable(editTagArray.backgroundColorId))
                            editText.isSingleLine = true
                            editText.invalidate()
                            linearlayout.addView(editText)
                        }
                    }

                    CCView.skin(this.cancelButton)
                    CCView.skin(this.okButton)

                    cancelButton?.setTextColor(CCView.BodyTextColor())
                    okButton?.setTextColor(CCView.BodyTextColor())

                    this.cancelButton?.setText(R.string.label_alert_cancel)
                    this.okButton?.setText(R.string.label_alert_ok)

                    // Buttons are appended after the fields, so they sit below them in the same
                    // linear layout.
                    linearlayout.addView(cancelButton)
                    linearlayout.addView(okButton)
                }
            }
        }
    }

    /**
     * Method used to obtain the dialog layout resource id
     *
     * @return the layout resource id value
     */
    @LayoutRes
    override fun layoutRes(): Int {
        return R.layout.cc_edit_text_array_view
    }

    companion object {
        // ------------------------------------------------------------------------
        // Class Methods [public]
        // ------------------------------------------------------------------------
        /**
         * Method used to display a dialog containing Edit Text
         *
         * @param activity             associated fragments' activity
         * @param editTextArrayObjects edit text entries to display
         * @return dialog view instance
         */
        fun show(
            activity: CCFragmentActivity,
            editTextArrayObjects: EditTextArrayObjectList,
            cancelButton: Button,
            okButton: Button
        ): CCEditTextArrayView {

            // The caller keeps this instance and later calls extractEditTextArrayObjects on it to
            // read the edited values.
            val dialogEditTagLists: CCEditTextArrayView = CCEditTextArrayView(
                activity, editTextArrayObjects,
                cancelButton, okButton
            )

            // Need to display alert dialog
            CCDialogFragment.showAlert(activity.supportFragmentManager, dialogEditTagLists)

            return dialogEditTagLists
        }
    }
}
