/*
 * Reads the account's identification through LoginModel and submits a new one as a JSON post under
 * NetRequest.IP.
 */
package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.model.login.LoginModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The account's identification (enterprise authentication or personal upgrade). */
public class DataAuthenModel {
    public static final String URL_SUBMIT = "/user/submitIdentification";
    private NetRequest request = NetRequest.getInstance();

    public void getIdentification(long userId, Callback callback) {
        // A new LoginModel on each call sends the id as text to /user/getIdentification, and the
        // call is tagged with that address.
        new LoginModel().getIdentification(userId, callback);
    }

    public void submitMessage(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_SUBMIT, params, callback);
    }
}
