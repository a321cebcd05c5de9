/*
 * Converts between JSON strings and java.util.Date for Gson, reading either of two UTC text
 * patterns and always writing the first one. The constructor builds one formatter per entry of
 * DATE_FORMATS, in the same order. deserialize tries those formatters in turn, and serialize uses
 * only the formatter at index 0.
 */
package com.fenvotor.android.model.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateConverter implements JsonDeserializer<Date>, JsonSerializer<Date> {
    /**
     * Parallel to DATE_FORMATS: index i holds the formatter for pattern i, so reordering the
     * patterns changes both parsing priority and the output form.
     */
    private DateFormat[] dateFormatters;

    private static final String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd HH:mm:ss"
    };

    @Override
    public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        String argument = json.getAsString();
        // The first pattern that parses wins. A string such as "yyyy-MM-dd HH:mm:ss" fails the
        // first pattern at the literal 'T' and is then read by the second.
        for (DateFormat fmt : dateFormatters) {
            try {
                return fmt.parse(argument);
            } catch (ParseException e) {
                // try the next format
            }
        }
        // Reached only when every pattern has failed, so Gson reports the whole text as bad.
        throw new JsonParseException("Unparseable date: " + argument);
    }

    public DateConverter() {
        dateFormatters = new DateFormat[DATE_FORMATS.length];
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            dateFormatters[i] = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
            // The 'Z' in the first pattern is quoted literal text, not a zone, so this UTC setting
            // is what makes both patterns read and write UTC rather than device-local time.
            dateFormatters[i].setTimeZone(TimeZone.getTimeZone("UTC"));
        }
    }

    @Override
    public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        // A null Date becomes a null element rather than a string.
        if (date == null)
            return null;

        // Output always takes the first pattern, so input read with the second pattern comes back
        // in the 'T'...'Z' form.
        return new JsonPrimitive(dateFormatters[0].format(date));
    }
}
