/*
 * Immutable value holder pairing an integer argument with operator and type strings; data-class
 * equality compares all three.
 */
package com.fenvotor.android.controller.activity.filter.model

data class CloudAiMetaData(
    val argument: Int,
    val operator: String,
    val type: String
)
