/*
 * Sends the report screens' network requests (KPI lists, KPI charts, user domain station
 * resources, inverter KPI lists and user device lists) through the NetRequest singleton, and each
 * reply goes to the caller's callback. Calls with a JSON string body pass only a path to
 * asynPostJsonString. Calls with a map body build a full address from NetRequest.IP plus the path
 * and use asynPostJson. cancelAllTask cancels by the five bare paths used as tags.
 */
package com.obsatro.pinnengenterprise.model.report;

import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

public class ReportModel implements IReportModel {

    /**
     * Taken from NetRequest.getInstance(), the same accessor every model in this package uses.
     */
    NetRequest request = NetRequest.getInstance();
    private String url = "";

    @Override
    public void requestKpiList(String params, CommonCallback commonCallback) {

        // The path goes out without NetRequest.IP, unlike the map-based calls below, which prefix
        // it themselves.
        request.asynPostJsonString("/rm/listKpiList", params, commonCallback);

    }

    @Override
    public void requestKpiChart(String params, CommonCallback commonCallback) {
        request.asynPostJsonString("/rm/listKpiChart", params, commonCallback);

    }

    @Override
    public void requestQueryUserDomainStaRes(Map<String, String> map, CommonCallback callback) {
        // Map-bodied calls must build the full address here, because asynPostJson receives the
        // whole URL rather than a path.
        String requestUrl = NetRequest.IP + "/domain/queryUserDomainStaResApp";
        request.asynPostJson(requestUrl, map, callback);

    }

    @Override
    public void requestInverterReporterData(String params, CommonCallback callback) {
        request.asynPostJsonString("/inverterRm/listInverterKpiList", params, callback);

    }

    /**
     * Unlike the other requests, this one takes the library's plain Callback instead of
     * CommonCallback.
     */
    @Override
    public void requestRmListUserDevice(Map<String, String> map, Callback callback) {
        String requestUrl = NetRequest.IP + "/rm/listUserDevice";
        request.asynPostJson(requestUrl, map, callback);
    }


    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelTagRequest("/rm/listKpiList");
        request.cancelTagRequest("/rm/listKpiChart");
        request.cancelTagRequest("/domain/queryUserDomainStaResApp");
        request.cancelTagRequest("/inverterRm/listInverterKpiList");
        request.cancelTagRequest("/rm/listUserDevice");

    }
}
