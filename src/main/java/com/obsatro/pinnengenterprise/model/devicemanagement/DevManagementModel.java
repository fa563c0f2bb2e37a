/*
 * Posts the params as a JSON object to the device list or device type path under NetRequest.IP,
 * which is read at each call. NetRequest tags the call with that full address and delivers the
 * answer to the callback on the main thread.
 */
package com.obsatro.pinnengenterprise.model.devicemanagement;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The devices of the user's stations. */
public class DevManagementModel {
    public static final String URL_DEV_LIST = "/devManager/listDev";
    public static final String URL_DEV_TYPE = "/devManager/listDevType";
    private NetRequest request = NetRequest.getInstance();

    public void requestDevList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_DEV_LIST, params, callback);
    }

    public void requestDevType(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_DEV_TYPE, params, callback);
    }
}
