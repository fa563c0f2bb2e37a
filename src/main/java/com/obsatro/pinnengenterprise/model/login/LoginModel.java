/*
 * Sends login and the user lookups as JSON posts under NetRequest.IP. login takes the name and
 * password, four calls take a user id or the stored domain id, and the logo request takes a modify
 * time. Implementing BaseModel lets a caller cancel a single call or all six of this model's
 * addresses.
 */
package com.obsatro.pinnengenterprise.model.login;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** Login and the requests that follow it. */
public class LoginModel implements BaseModel {
    public static final String URL_LOGIN = "/user/login";
    public static final String URL_AUTH = "/user/getAuth";
    public static final String URL_DOMAIN = "/domain/getDomainById";
    public static final String URL_USER_SRC = "/user/getUserSrcById";
    public static final String URL_IDENTIFICATION = "/user/getIdentification";
    public static final String URL_LOGO_TITLE = "/user/getLogoAndTitle";
    private NetRequest request = NetRequest.getInstance();

    public void login(String loginName, String password, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);
        request.asynPostJson(NetRequest.IP + URL_LOGIN, params, callback);
    }

    public void getAuth(long userId, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_AUTH, userParams(userId), callback);
    }

    public void getDomianById(Callback callback) {
        Map<String, String> params = new HashMap<>();
        // The domain id is read from LocalData when the call is made rather than passed in, so
        // whatever is stored at that moment is sent.
        params.put("domainId", LocalData.getInstance().getDomainId());
        request.asynPostJson(NetRequest.IP + URL_DOMAIN, params, callback);
    }

    public void getUserSrcById(long userId, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_USER_SRC, userParams(userId), callback);
    }

    public void getIdentification(long userId, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_IDENTIFICATION, userParams(userId), callback);
    }

    public void getLogoAndTitle(String modifytime, Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("modifytime", modifytime);
        request.asynPostJson(NetRequest.IP + URL_LOGO_TITLE, params, callback);
    }

    /**
     * Gson writes the id as a string, so userId 42 goes out as {"userId":"42"}.
     */
    private Map<String, String> userParams(long userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        return params;
    }

    @Override
    public void cancelTask(String tag) {
        // The tag is passed through unchanged. cancelTagRequest matches it against a call's tag,
        // full address or bare path, so both "/user/login" and NetRequest.IP + "/user/login"
        // cancel a login.
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Each address is rebuilt from the current NetRequest.IP, so it matches only calls sent
        // while IP held the same value.
        for (String path : new String[]{URL_LOGIN, URL_AUTH, URL_DOMAIN, URL_USER_SRC, URL_IDENTIFICATION, URL_LOGO_TITLE}) {
            request.cancelTagRequest(NetRequest.IP + path);
        }
    }
}
