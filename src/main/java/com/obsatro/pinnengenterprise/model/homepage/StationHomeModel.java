package com.obsatro.pinnengenterprise.model.homepage;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The user's stations counted by status. */
public class StationHomeModel implements BaseModel {
    public static final String URL_STATION_STATUS_ALL = "/station/getStationStatusAll";
    private NetRequest request = NetRequest.getInstance();

    public void requestStationStatusAll(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STATION_STATUS_ALL, params, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelTagRequest(NetRequest.IP + URL_STATION_STATUS_ALL);
    }
}
