/*
 * One event type entry; count defaults to zero when omitted but may also be null.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model.eventmeta

data class EventTypeDataItem(
    val count: Int? = 0,
    val name: String,
    val startDate: String,
    val type: String
)
