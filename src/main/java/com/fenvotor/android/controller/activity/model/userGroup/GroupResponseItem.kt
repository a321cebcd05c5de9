/*
 * Pairs a group's numeric id with its name; equality compares both values.
 */
package com.fenvotor.android.controller.activity.model.userGroup

data class GroupResponseItem(
    val id: Int,
    val name: String
)
