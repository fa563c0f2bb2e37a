/*
 * Posts the params as a JSON object to the station info path under NetRequest.IP. The callback
 * parses the answer, and the result is delivered on the main thread.
 */
package com.obsatro.pinnengenterprise.model.homepage;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** One station's information. */
public class StationDetailModel {
    public static final String URL_STATION_INFO = "/station/getStationInfo";
    private NetRequest request = NetRequest.getInstance();

    public void requestSingleStation(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STATION_INFO, params, callback);
    }
}
