/*
 * Carries one event search result; start and end are reassignable, while camera and image default
 * to null.
 */
package com.fenvotor.android.controller.activity.eventexplorer.model

import java.io.Serializable

data class SearchEventListItem(
    val cloudAi: String,
    var end: String,
    val recordMode: String,
    var start: String,
    val types: String,
    val camera: CameraObject? = null,
    val cameraEventImage: String? = null
): Serializable{
    /**
     * Prints all seven properties, with camera shown through CameraObject's own toString.
     */
    override fun toString(): String {
        return "SearchEventListItem(cloudAi=$cloudAi, end=$end, recordMode=$recordMode, start=$start, types=$types, camera=$camera, cameraEventImage=$cameraEventImage)"
    }
}
