package com.obsatro.pinnengenterprise.model.stationmanagement;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

/** The new devices of the user's domain, not yet in a station. */
public class NewDeviceAccessModel {
    public static final String URL_NEW_DEVICES = "/devManager/listNewDev";
    private NetRequest request = NetRequest.getInstance();

    public void requestNewDeviceInfos(Callback callback) {
        // The body is "{}". The request names no user or domain beyond the tokenId header.
        request.asynPostJson(NetRequest.IP + URL_NEW_DEVICES, new HashMap<String, String>(), callback);
    }
}
