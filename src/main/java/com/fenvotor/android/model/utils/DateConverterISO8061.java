/*
 * Gives LoganSquare's Date converter a single UTC pattern, and getDateFormat and parse both use
 * it, so dates are read and written in the same form.
 */
package com.fenvotor.android.model.utils;

import android.util.Log;

import com.bluelinelabs.logansquare.typeconverters.DateTypeConverter;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateConverterISO8061 extends DateTypeConverter {

    private DateFormat dateFormatter;


    public DateConverterISO8061() {
        // The quoted 'Z' is literal text; the UTC zone set on the next line decides how the time
        // is interpreted.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);;
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

    }
    @Override
    public DateFormat getDateFormat() {
        return this.dateFormatter;
    }

    @Override
    public Date parse(JsonParser jsonParser) throws IOException {
        try {
            Log.e("datetext1=>", String.valueOf(dateFormatter.parse(jsonParser.getText())));
            return dateFormatter.parse(jsonParser.getText());
        }catch (ParseException exp) {
            Log.e("datetext1Error=>", jsonParser.getText());
            // Any text that does not match the pattern becomes an IOException for the calling
            // parser to handle.
            throw new IOException("Parse Exception");
        }
    }


}
