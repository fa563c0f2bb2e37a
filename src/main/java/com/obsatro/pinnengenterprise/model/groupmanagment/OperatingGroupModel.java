/*
 * Posts a group's station requests as JSON objects to paths under NetRequest.IP: the state list,
 * real-time figures, and adding or removing stations. Each call is tagged with its full address,
 * so NetRequest.cancelTagRequest with either that address or the bare path cancels it. Answers
 * reach the callback on the main thread, and a non-2xx HTTP status goes to onError instead.
 */
package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** A group's stations: their state, their figures, adding and removing them. */
public class OperatingGroupModel {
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
}
