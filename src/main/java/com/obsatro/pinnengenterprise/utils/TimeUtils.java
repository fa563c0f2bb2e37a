package com.obsatro.pinnengenterprise.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Time formatting. */
public class TimeUtils {
    /** yyyy-MM-dd */
    public static final DateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }
}
