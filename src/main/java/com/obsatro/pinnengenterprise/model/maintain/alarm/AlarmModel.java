package com.obsatro.pinnengenterprise.model.maintain.alarm;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/**
 * One kind of alarm under its base path (/devAlarm, /realTimeAlarm): count, list, and the
 * operations confirm, clear and eliminate.
 */
public class AlarmModel {
    public static final String DEVICE = "/devAlarm";
    public static final String REAL_TIME = "/realTimeAlarm";
    private NetRequest request = NetRequest.getInstance();
    private final String base;

    /**
     * base is DEVICE or REAL_TIME, for example "/devAlarm" gives "/devAlarm/count" and
     * "/devAlarm/list".
     */
    public AlarmModel(String base) {
        this.base = base;
    }

    public void requestCount(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + base + "/count", params, callback);
    }

    public void requestList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + base + "/list", params, callback);
    }

    /** operation: confirm, clear or eliminate; params: ids, comma-separated */
    public void requestOperate(String operation, Map<String, String> params, Callback callback) {
        // operation is joined unchecked, for example "confirm" gives "/realTimeAlarm/confirm".
        request.asynPostJson(NetRequest.IP + base + "/" + operation, params, callback);
    }
}
