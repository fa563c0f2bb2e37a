package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

// completed by the [diagnosis-cleaning] issue
public class WeatherAllInfo extends BaseEntity {

    public List<WeatherInfo> getWeatherInfos() {
        return null;
    }

    public String getLocationName() {
        return null;
    }
}
