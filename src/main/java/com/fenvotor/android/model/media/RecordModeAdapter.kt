/*
 * Gson adapter that converts between a JSON string and the Boolean held in RecordMode, using
 * MediaItem's lookups.
 */
package com.fenvotor.android.model.media

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.Locale

class RecordModeAdapter: TypeAdapter<RecordMode>(){

    override fun read(reader: JsonReader): RecordMode {
        // The input is upper-cased with the default locale, and a null lookup result throws
        // NullPointerException.
        val value = RecordMode(MediaItem.valueOfRecordMode(reader.nextString().uppercase(Locale.getDefault()))!!)
        return value
    }

    override fun write(writer: JsonWriter, value: RecordMode) {
        writer.value(MediaItem.recordModeToString(value.value))
    }
}
