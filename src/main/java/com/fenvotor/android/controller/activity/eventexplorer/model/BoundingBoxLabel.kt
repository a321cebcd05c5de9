/*
 * Holds a label's colour and text content as one immutable value pair.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model

data class BoundingBoxLabel(
    val colour: String,
    val content: String
){
    override fun toString(): String {
        return "BoundingBoxLabel(colour=$colour, content=$content)"
    }
}
