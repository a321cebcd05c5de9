/*
 * Declares the filter row view type and keeps file-wide state for the selected event names.
 * Storage is keyed by the current camera hash joined with eventType, so eventType must be set
 * before loading or saving. saveMap writes listOfSelectedEvents under that key, and getMap reads
 * it back.
 */
package com.fenvotor.android.obfuscation.viewholders

import android.app.Activity

import com.fenvotor.android.controller.activity.timeline.TimelineFragment
import com.fenvotor.android.model.Model
import com.fenvotor.android.utilities.CCUserDefaults
import com.sectionedrecyclerviewadapter.CustomViewType

val FilterCell = CustomViewType(
        EdgeAnalyticFilterCell::class.java,
        com.fenvotor.android.lib.R.layout.edge_analytic_filter_cell
)

internal var listOfSelectedEvents = java.util.ArrayList<String>()
internal var eventType: String = ""

/**
 * When nothing is stored, getMap returns a new empty list that is not itself saved.
 */
internal fun getMap(): ArrayList<String> {
    if (CCUserDefaults.getArrayList(TimelineFragment.currentCameraHash + eventType) != null) {
        return CCUserDefaults.getArrayList(TimelineFragment.currentCameraHash + eventType)!!
    } else {
        return ArrayList<String>()
    }
}

/**
 * Looks for the key inside a private preferences file that is named by the same key.
 */
internal fun isContainsKeyInLocal(): Boolean {
    val context = Model.getInstance().context
    val mySharedPreferences = context.getSharedPreferences(TimelineFragment.currentCameraHash + eventType, Activity.MODE_PRIVATE)
    val editor = mySharedPreferences.edit()
    if (mySharedPreferences.contains(TimelineFragment.currentCameraHash + eventType)) return true
    return false
}

internal fun saveMap() {
    CCUserDefaults.saveArrayList(listOfSelectedEvents, TimelineFragment.currentCameraHash + eventType)
}
