/*
 * Builds a three-wheel bottom picker over the day, hour and minute lists and, on confirm, joins
 * the chosen day text and the two time texts into one date-time string for the listener. onConfirm
 * reads wheel 0 as an index into days, wheel 1 into hours and wheel 2 into minutes. That is the
 * same order in which the lists are passed to the superclass.
 */
package com.quareto.sociax.t4.android.popup;

import android.app.Activity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks a day (texts like "2026年12月15日 周二"), an hour and a minute, and hands the pick over as
 * "yyyy-MM-dd HH:mm".
 */
public class DateTimePicker extends BottomPickerPopup {

    public interface OnDateSelectListener {
        void onDateSelected(String date);
    }

    /**
     * Groups 1 to 3 capture year, month and day; find() is used, so the weekday text after 日 is
     * ignored.
     */
    private static final Pattern DAY = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日");

    private final List<String> days, hours, minutes;
    private OnDateSelectListener listener;

    public DateTimePicker(Activity activity, List<String> days, List<String> hours, List<String> minutes,
                          int animation, int width, int height) {
        super(activity, width, height, days, hours, minutes);
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        // An empty day list, or a day text without the 年月日 pattern, gives the listener "" instead
        // of a date.
        Matcher m = days.isEmpty() ? null : DAY.matcher(days.get(wheels[0].getValue()));
        if (m == null || !m.find()) {
            listener.onDateSelected("");
            return;
        }
        // Month and day are zero-padded, but hour and minute are copied as listed: "2026年3月5日 周四"
        // with "09" and "30" gives "2026-03-05 09:30".
        listener.onDateSelected(String.format("%s-%02d-%02d %s:%s", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), hours.get(wheels[1].getValue()), minutes.get(wheels[2].getValue())));
    }
}
