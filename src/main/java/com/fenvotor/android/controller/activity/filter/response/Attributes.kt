/*
 * Optional breed and gender strings, both null unless supplied.
 */
package com.fenvotor.android.controller.activity.filter.response

data class Attributes(
    val breed: String? = null,
    val gender: String? = null
)
