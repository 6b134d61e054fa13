/*
 * Formats unix seconds as display text with fixed patterns in the China locale and the device's
 * default time zone, picking a label by how old the time is.
 */
package com.quareto.sociax.thinksnsbase.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times as the app shows them. */
public class TimeHelper {

    /**
     * A unix time in seconds as a reader-friendly text: 刚刚, N分钟前, N小时前 (today), 昨天 HH:mm,
     * MM-dd HH:mm (this year) or yyyy-MM-dd. Text that is not a number comes back unchanged.
     */
    public static String friendlyTime(String seconds) {
        long time;
        try {
            // Seconds become milliseconds; surrounding spaces are trimmed, and null or non-numeric
            // text is caught below.
            time = Long.parseLong(seconds.trim()) * 1000;
        } catch (NumberFormatException | NullPointerException e) {
            // A null argument gives an empty string; any other unparsable text is returned as it
            // was.
            return seconds == null ? "" : seconds;
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        // today becomes midnight at the start of the current day, the cut-off for the hours label.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // A future time gives a negative diff and so also reads as 刚刚.
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        // Checked before the day boundary: at 00:30, a time of 23:50 yesterday reads 40分钟前, not
        // 昨天.
        if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (time >= today.getTimeInMillis()) {
            // Example: at 14:00, a time of 11:30 today is 150 minutes old and reads 150 / 60 =
            // 2小时前.
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Anything from midnight yesterday up to midnight today: at 00:30, a time of 23:00
        // yesterday reads 昨天 23:00.
        if (time >= today.getTimeInMillis() - 24 * 60 * 60 * 1000L) {
            return "昨天 " + format("HH:mm", time);
        }
        Calendar yearStart = (Calendar) today.clone();
        // yearStart is midnight on January 1 of the current year, cloned from today's midnight.
        yearStart.set(Calendar.DAY_OF_YEAR, 1);
        if (time >= yearStart.getTimeInMillis()) {
            return format("MM-dd HH:mm", time);
        }
        return format("yyyy-MM-dd", time);
    }

    /** A unix time in seconds as yyyy-MM-dd HH:mm. */
    public static String getStandardTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    private static String format(String pattern, long time) {
        // A new SimpleDateFormat on each call, since one instance is not safe to share across
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
