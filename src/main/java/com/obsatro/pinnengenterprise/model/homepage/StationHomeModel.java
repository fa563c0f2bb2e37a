/*
 * Posts the params as a JSON object to the station status path under NetRequest.IP. A failed
 * connection or a non-2xx status reaches the callback's onError on the main thread.
 */
package com.obsatro.pinnengenterprise.model.homepage;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The user's stations counted by status. */
public class StationHomeModel {
    public static final String URL_STATION_STATUS_ALL = "/station/getStationStatusAll";
    private NetRequest request = NetRequest.getInstance();

    public void requestStationStatusAll(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STATION_STATUS_ALL, params, callback);
    }
}
