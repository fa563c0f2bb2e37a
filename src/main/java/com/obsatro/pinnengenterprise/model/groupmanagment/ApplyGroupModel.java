package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

/** A request to join a group, with the answers to its questions. */
public class ApplyGroupModel {
    public static final String URL_SEND_JOIN_REGIST = "/group/sendJoinRegist";
    private NetRequest request = NetRequest.getInstance();

    public void sendJoinRegist(String json, Callback callback) {
        // The path goes in bare, because asynPostJsonString prefixes NetRequest.IP itself. json is
        // sent as given.
        request.asynPostJsonString(URL_SEND_JOIN_REGIST, json, callback);
    }
}
