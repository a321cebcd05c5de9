/*
 * Callback that runs when the table dialog's bottom button is tapped.
 */
package com.fenvotor.android.view

interface CCDialogTableViewBottomButtonListener {
    fun onDialogTableViewBottomButtonClick()
}
