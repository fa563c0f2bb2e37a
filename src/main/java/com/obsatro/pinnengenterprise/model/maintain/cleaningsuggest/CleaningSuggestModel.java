/*
 * Posts the params as a JSON object to either the cleaning suggestion list or the daily weather
 * path under NetRequest.IP. The two requests are independent and may run at the same time, and
 * each answer reaches its own callback on the main thread.
 */
package com.obsatro.pinnengenterprise.model.maintain.cleaningsuggest;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The stations' cleaning suggestions and the daily weather at a place. */
public class CleaningSuggestModel {
    public static final String URL_CLEAN_SUGGEST = "/cleaning/listCleanSuggest";
    public static final String URL_WEATHER = "/weather/getDailyWeather";
    private NetRequest request = NetRequest.getInstance();

    public void requestCleanSuggestList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_CLEAN_SUGGEST, params, callback);
    }

    public void requestWeather(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_WEATHER, params, callback);
    }
}
