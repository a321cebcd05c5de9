/*
 * Named filter entry; filter and selected are mutable, and selected starts false.
 */
package com.fenvotor.android.controller.activity.filter.response

data class FilterResponse(
    var filter: Filter? = null,
    val id: String? = null,
    val name: String? = null,
    var selected: Boolean? = false
)
