package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** The user's own account: log-out. */
public class MyInfoModel implements BaseModel {
    public static final String URL_LOGOUT = "/user/loginOut";
    private NetRequest request = NetRequest.getInstance();

    public void requestLoginOut(Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_LOGOUT, new HashMap<String, String>(), callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        request.cancelTagRequest(NetRequest.IP + URL_LOGOUT);
    }
}
