/*
 * Gson adapter that maps a JSON string to the Boolean inside MediaType and back, using MediaItem's
 * lookups.
 */
package com.fenvotor.android.model.media

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Locale

class MediaTypeAdapter: TypeAdapter<MediaType>(){

    override fun read(reader: JsonReader): MediaType {
        // The string is upper-cased with the default locale, and a null lookup result throws
        // NullPointerException.
        val value = MediaType(MediaItem.valueOfMediaType(reader.nextString().uppercase(Locale.getDefault()))!!)
        return value
    }

    override fun write(writer: JsonWriter, value: MediaType) {
        writer.value(MediaItem.mediaTypeToString(value.value))
    }
}
