/*
 * Groups three mutable strings, start, end and name, into one data-class value.
 */
package com.fenvotor.android.controller.activity.apirequest

data class SyncEdgeRecordingRequest(
    var start : String,
    var end : String,
    var name : String
)
