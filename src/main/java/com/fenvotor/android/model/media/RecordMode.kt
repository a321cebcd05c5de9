/*
 * Holds the Boolean that RecordModeAdapter converts to and from JSON strings.
 */
package com.fenvotor.android.model.media

data class RecordMode (
    val value: Boolean
)
