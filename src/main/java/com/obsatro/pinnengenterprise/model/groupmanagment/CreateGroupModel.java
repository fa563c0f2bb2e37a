/*
 * Sends group creation and the capacity-order requests as JSON posts to paths under NetRequest.IP,
 * and uploads a group picture as a multipart form. Every call goes through the shared NetRequest
 * singleton, and answers reach the callback on the main thread.
 */
package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

/** A new group, its picture, and the orders that buy a group capacity. */
public class CreateGroupModel {
    public static final String URL_CREATE_GROUP = "/group/createGroup";
    public static final String URL_UPLOAD_GROUP_IMG = "/group/uploadGroupImg";
    public static final String URL_CREATE_ORDER = "/group/createOrder";
    public static final String URL_QUERY_ORDER = "/group/queryOrder";
    private NetRequest request = NetRequest.getInstance();

    public void createGroup(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_CREATE_GROUP, params, callback);
    }

    /** Uploads the picture at path as a group picture. */
    public void uploadGroupImg(Map<String, String> params, String path, Callback callback) {
        // The file goes in part "file" beside the params. The call is tagged with the bare path,
        // so cancelTagRequest(URL_UPLOAD_GROUP_IMG) reaches it.
        request.postFileWithParams(URL_UPLOAD_GROUP_IMG, NetRequest.IP + URL_UPLOAD_GROUP_IMG, new File(path), params, callback);
    }

    public void createOrder(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_CREATE_ORDER, params, callback);
    }

    public void queryOrder(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_QUERY_ORDER, params, callback);
    }
}
