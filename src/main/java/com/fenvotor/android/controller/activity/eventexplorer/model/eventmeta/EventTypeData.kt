/*
 * A named list type whose entries are EventTypeDataItem values, usable anywhere an ArrayList is
 * expected.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model.eventmeta

class EventTypeData : ArrayList<EventTypeDataItem>()
