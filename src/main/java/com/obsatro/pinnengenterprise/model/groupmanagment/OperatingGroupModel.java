package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** A group's stations: their state, their figures, adding and removing them. */
public class OperatingGroupModel implements BaseModel {
    public static final String URL_STATION_STATE_LIST = "/group/stationStateList";
    public static final String URL_REAL_KPI = "/group/realKpi";
    public static final String URL_ALLOW_STATION = "/group/allowStationToGroup";
    public static final String URL_REMOVE_STATIONS = "/group/removeStations";
    private NetRequest request = NetRequest.getInstance();

    public void requestStationStateList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_STATION_STATE_LIST, params, callback);
    }

    public void requestSingleRealKpi(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_REAL_KPI, params, callback);
    }

    public void allowStationToGroup(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_ALLOW_STATION, params, callback);
    }

    public void removeStationsFromGroup(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_REMOVE_STATIONS, params, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelTagRequest(NetRequest.IP + URL_STATION_STATE_LIST);
        request.cancelTagRequest(NetRequest.IP + URL_REAL_KPI);
        request.cancelTagRequest(NetRequest.IP + URL_ALLOW_STATION);
        request.cancelTagRequest(NetRequest.IP + URL_REMOVE_STATIONS);
    }
}
