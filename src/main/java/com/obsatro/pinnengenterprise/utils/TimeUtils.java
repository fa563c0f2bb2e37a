package com.obsatro.pinnengenterprise.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in milliseconds. */
public class TimeUtils {
    public static final DateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** The time moved by timeSpan units of unit milliseconds, e.g. (t, -1, 86400000) is a day earlier. */
    public static long getMillis(long millis, long timeSpan, int unit) {
        return millis + timeSpan * unit;
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
