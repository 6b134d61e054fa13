/*
 * Turns a time in seconds since 1970 into the short text shown in chat lists, comparing it with
 * the device's clock in the default time zone and locale. The String and timestamp forms both go
 * through format(long).
 */
package com.quareto.tschat.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Message times (seconds since 1970) as the chat lists show them. */
public class TimeFormatter {

    /** "" for 0; "HH:mm" today; "昨天 HH:mm"; "MM-dd HH:mm" this year; else "yyyy-MM-dd". */
    public static String format(long seconds) {
        // Zero and negative times give "".
        if (seconds <= 0) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        // Seconds become milliseconds for Calendar.
        then.setTimeInMillis(seconds * 1000);
        Date date = then.getTime();
        // A different calendar year shows only the date, for example 2023-12-31 seen on 1 January.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        // The day gap is counted within one year. For example, day 40 seen on day 41 gives 1 and
        // shows with the "yesterday" prefix, and day 38 gives 3 and shows as MM-dd HH:mm. A time
        // later today gives 0; a later day gives a negative gap and takes the MM-dd form.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        String hm = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        if (days == 0) return hm;
        if (days == 1) return "昨天 " + hm;
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date) + " " + hm;
    }

    /** The same for a time the server sends as text (seconds since 1970); "" when it is not a number. */
    public static String format(String seconds) {
        try {
            // Null becomes "", which parseLong rejects, so null, blank and non-numeric text all
            // give "". Spaces around a number are trimmed.
            return format(Long.parseLong(seconds == null ? "" : seconds.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A message's time (seconds since 1970), as format(long) shows it. */
    public static String formatTimestamp(long seconds) {
        return format(seconds);
    }
}
