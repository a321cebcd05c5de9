/*
 * Holds a box's position, size, label and colour; thickness defaults to 2 and may be null.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model

data class BoundingBoxModel(
    val height: Double,
    val left: Double,
    val top: Double,
    val width: Double,
    val label: BoundingBoxLabel,
    val colour: String,
    val thickness: Int? = 2,
)
