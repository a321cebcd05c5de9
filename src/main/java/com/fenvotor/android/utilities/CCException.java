/*
 * Pulls a numeric response code out of an exception message. If the message contains any digit,
 * the first run of digits is parsed as an int and wrapped in a ResponseCodeResult. Otherwise, or
 * for a null exception, the result is null.
 */
package com.fenvotor.android.utilities;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCException {

    public static class ResponseCodeResult {
        public int value;

        public ResponseCodeResult(int value) {
            this.value = value;
        }
    }

    public static ResponseCodeResult getResponseCode(Exception e) {

        ResponseCodeResult responseCodeResult = null;

        if (e != null) {
            Pattern regEx = Pattern.compile("([0-9])");
            if (regEx != null) {
                try {
                    Matcher matcher = regEx
                            .matcher(e.getMessage());
                    if (matcher.find()) {
                        // Runs of non-digits act as delimiters, so "Error 503 Service" yields 503;
                        // a null message or a digit run too big for an int throws here, is caught,
                        // and leaves the result null.
                        responseCodeResult = new ResponseCodeResult(new Scanner(e.getMessage())
                                .useDelimiter("\\D+").nextInt());
                    }
                } catch (Exception exception) {

                }
            }
        }

        return responseCodeResult;
    }

}
