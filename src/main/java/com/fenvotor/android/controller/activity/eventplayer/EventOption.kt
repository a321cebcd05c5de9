/*
 * Mutable holder for an event's optional color, label and date, each null until set.
 */
package com.fenvotor.android.controller.activity.eventplayer

data class EventOption(
        var color : String?= null,
        var label : String?= null,
        var date : String?= null
)
