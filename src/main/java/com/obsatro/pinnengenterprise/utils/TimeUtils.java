package com.obsatro.pinnengenterprise.utils;

/** Times in milliseconds. */
public class TimeUtils {

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /** The time moved by timeSpan units of unit milliseconds, e.g. (t, -1, 86400000) is a day earlier. */
    public static long getMillis(long millis, long timeSpan, int unit) {
        return millis + timeSpan * unit;
    }
}
