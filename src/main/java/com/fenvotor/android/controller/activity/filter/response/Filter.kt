/*
 * Filter criteria: required camera, event, group, type and object lists, plus attributes that
 * default to null.
 */
package com.fenvotor.android.controller.activity.filter.response

data class Filter(
    val attributes: Attributes? = null,
    val cameraIds: List<String>,
    val events: List<String>,
    val groupIds: List<String>,
    val objects: List<Object>,
    val types: List<String>
)
