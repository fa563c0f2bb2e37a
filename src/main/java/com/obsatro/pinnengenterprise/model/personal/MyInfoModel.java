package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** The user's own account: log-out, account check for a new password. */
public class MyInfoModel implements BaseModel {
    public static final String URL_LOGOUT = "/user/loginOut";
    public static final String URL_VALID_ACCOUNT = "/user/validAccount";
    private NetRequest request = NetRequest.getInstance();

    public void requestLoginOut(Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_LOGOUT, new HashMap<String, String>(), callback);
    }

    public void requestValidAccount(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_VALID_ACCOUNT, params, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelTagRequest(NetRequest.IP + URL_LOGOUT);
        request.cancelTagRequest(NetRequest.IP + URL_VALID_ACCOUNT);
    }
}
