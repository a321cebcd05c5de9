/*
 * Wraps the Boolean that MediaTypeAdapter converts to and from a JSON string.
 */
package com.fenvotor.android.model.media

data class MediaType (
    val value: Boolean
)
