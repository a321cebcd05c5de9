/*
 * Holds one group's optional numeric id and name, both nullable.
 */
package com.fenvotor.android.controller.activity.model

data class Group(
    var id: Int? = 0,
    var name: String? = null
)
