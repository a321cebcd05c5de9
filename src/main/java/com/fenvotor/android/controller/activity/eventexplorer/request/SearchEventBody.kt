/*
 * Immutable search request pairing an Attributes object with string lists of camera IDs, group
 * IDs, events, objects and types.
 */
package com.fenvotor.android.controller.activity.eventexplorer.request

data class SearchEventBody(
    val attributes: Attributes,
    val cameraIds: List<String>,
    val events: List<String>,
    val groupIds: List<String>,
    val objects: List<String>,
    val types: List<String>
)
