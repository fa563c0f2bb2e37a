package com.obsatro.pinnengenterprise.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times in milliseconds. */
public class TimeUtils {
    /**
     * One shared SimpleDateFormat, which keeps state while formatting, so it must not be used by
     * two threads at once.
     */
    public static final DateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** The time moved by timeSpan units of unit milliseconds, e.g. (t, -1, 86400000) is a day earlier. */
    public static long getMillis(long millis, long timeSpan, int unit) {
        // Taken in long: 30 days of 86400000 is 2592000000, past the int range.
        return millis + timeSpan * unit;
    }

    /** The time moved by amount of a Calendar field, e.g. (t, Calendar.MONTH, -1) is a calendar month earlier. */
    public static long addToTime(long millis, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
