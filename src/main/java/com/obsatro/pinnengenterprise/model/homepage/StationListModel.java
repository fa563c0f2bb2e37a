/*
 * Posts the params as a JSON object to the station list path under NetRequest.IP, tagged with that
 * full address so cancelTagRequest can stop it.
 */
package com.obsatro.pinnengenterprise.model.homepage;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The user's stations. */
public class StationListModel {
    public static final String URL_STATION_LIST = "/station/list";
    private NetRequest request = NetRequest.getInstance();

    public void requestStationList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STATION_LIST, params, callback);
    }
}
