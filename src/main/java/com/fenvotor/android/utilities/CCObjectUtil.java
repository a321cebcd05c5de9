/*
 * Casts to whatever type the caller expects; a mismatch throws ClassCastException where the result
 * is used.
 */
package com.fenvotor.android.utilities;

public class CCObjectUtil {

    @SuppressWarnings("unchecked")
    public static <T> T uncheckedCast(Object obj) {
        return (T) obj;
    }
}
