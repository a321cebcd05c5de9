/*
 * Same fields as CloudAiMetaData; Filter holds a list of these as objects.
 */
package com.fenvotor.android.controller.activity.filter.response

data class Object(
    val argument: Int,
    val operator: String,
    val type: String
)
