/*
 * Names the place and lists its WeatherInfo days. The list may be null or empty, so check it
 * before indexing.
 */
package com.obsatro.pinnengenterprise.bean.cleaningsuggest;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The daily forecast at a place, from today. */
public class WeatherAllInfo extends BaseEntity {
    private String locationName;
    private List<WeatherInfo> weatherInfos;

    public List<WeatherInfo> getWeatherInfos() {
        return weatherInfos;
    }

    public String getLocationName() {
        return locationName;
    }
}
