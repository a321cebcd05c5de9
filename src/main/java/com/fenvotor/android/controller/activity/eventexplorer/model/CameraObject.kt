/*
 * Pairs a camera id with a name; being Serializable lets the Serializable SearchEventListItem hold
 * one.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model

import java.io.Serializable

data class CameraObject(
    val id: String,
    val name: String
): Serializable{
    override fun toString(): String {
        return "CameraObject(id=$id, name=$name)"
    }
}
