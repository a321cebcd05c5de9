/*
 * Reports that the switch at an index was toggled, with its checked state.
 */
package com.fenvotor.android.controller.activity.notification

interface OptionAdapterCallback {

    fun switchCallback(index :Int, checked: Boolean)
}
