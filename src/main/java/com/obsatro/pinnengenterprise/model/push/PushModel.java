/*
 * Posts the params as JSON objects to the push register and log-out paths under NetRequest.IP.
 * Both methods take a HashMap rather than any Map, so callers must build that type.
 */
package com.obsatro.pinnengenterprise.model.push;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

/** Registers the device for push messages and logs it out again. */
public class PushModel {
    public static final String URL_REGISTER = "/push/registerPush";
    public static final String URL_LOGOUT = "/push/logOutPush";
    private NetRequest request = NetRequest.getInstance();

    public void registerPush(HashMap<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_REGISTER, params, callback);
    }

    public void logOutPush(HashMap<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_LOGOUT, params, callback);
    }
}
