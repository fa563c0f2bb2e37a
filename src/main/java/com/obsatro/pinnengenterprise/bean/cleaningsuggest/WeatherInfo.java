/*
 * Every field is a String, the low and high temperatures and the wind scale included, so numbers
 * must be parsed before any arithmetic or comparison.
 */
package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A day's weather: date "yyyy-MM-dd", day and night text, low and high (℃), wind. */
public class WeatherInfo extends BaseEntity {
    /**
     * The snake_case field names are carried into the getters, as in getText_day, so keep them in
     * step.
     */
    private String date;
    private String text_day;
    private String text_night;
    private String low;
    private String high;
    private String wind_direction;
    private String wind_scale;

    public String getDate() {
        return date;
    }

    public String getText_day() {
        return text_day;
    }

    public String getText_night() {
        return text_night;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getWind_direction() {
        return wind_direction;
    }

    public String getWind_scale() {
        return wind_scale;
    }
}
