/*
 * Sends the account requests as JSON posts under NetRequest.IP and uploads the avatar as a
 * multipart form, all through the NetRequest singleton. Answers reach the callback on the main
 * thread.
 */
package com.obsatro.pinnengenterprise.model.personal;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The user's own account: info, changes, avatar, log-out, account check for a new password. */
public class MyInfoModel {
    public static final String URL_LOGOUT = "/user/loginOut";
    public static final String URL_VALID_ACCOUNT = "/user/validAccount";
    public static final String URL_USER_INFO = "/user/getUserInfo";
    public static final String URL_CHANGE_USER_INFO = "/user/changeUserInfo";
    public static final String URL_UPLOAD_ATTACHMENT = "/user/uploadAttachment";
    private NetRequest request = NetRequest.getInstance();

    public void requestLoginOut(Callback callback) {
        // Log-out sends an empty JSON object, {}. When a token is stored, NetRequest's interceptor
        // still adds the tokenId header.
        request.asynPostJson(NetRequest.IP + URL_LOGOUT, new HashMap<String, String>(), callback);
    }

    public void requestValidAccount(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_VALID_ACCOUNT, params, callback);
    }

    public void requestUserInfo(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_USER_INFO, params, callback);
    }

    public void requestChangeUserInfo(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_CHANGE_USER_INFO, params, callback);
    }

    /** Uploads the picture at path as the user's avatar. */
    public void uploadAttachment(String path, Map<String, String> params, Callback callback) {
        // Tagged with the bare path, so cancelTagRequest(URL_UPLOAD_ATTACHMENT) stops it. The file
        // travels in part "file", with the params as form fields.
        request.postFileWithParams(URL_UPLOAD_ATTACHMENT, NetRequest.IP + URL_UPLOAD_ATTACHMENT, new File(path), params, callback);
    }
}
