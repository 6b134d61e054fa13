/*
 * Turns a date text into epoch milliseconds using a SimpleDateFormat in the given pattern.
 */
package com.quareto.sociax.component;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Reads a date text in a pattern. */
public class TimeUtils {

    /** The time of the date text in milliseconds, or 0 when it doesn't match the pattern. */
    public static long getTime(String date, String pattern) {
        try {
            // Builds a new format on every call; a result of 0 for text that doesn't parse can't
            // be told apart from the epoch itself.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
