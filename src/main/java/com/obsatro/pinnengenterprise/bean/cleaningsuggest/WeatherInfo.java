package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

// completed by the [diagnosis-cleaning] issue
public class WeatherInfo extends BaseEntity {

    public String getDate() {
        return null;
    }

    public String getText_day() {
        return null;
    }

    public String getText_night() {
        return null;
    }

    public String getLow() {
        return null;
    }

    public String getHigh() {
        return null;
    }

    public String getWind_direction() {
        return null;
    }

    public String getWind_scale() {
        return null;
    }
}
