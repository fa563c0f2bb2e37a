/*
 * Posts four group queries as JSON objects to paths under NetRequest.IP through the NetRequest
 * singleton. Gson writes the map as a flat object of strings, so a number must be passed as its
 * text, for example "12". parseNetworkResponse runs on OkHttp's thread, and onResponse then
 * follows on the main thread.
 */
package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The user's groups, one group's info and members, and whether the user is in a group. */
public class QueryGroupInfoModel {
    public static final String URL_GROUP_LIST = "/group/listGroup";
    public static final String URL_IN_GROUP_OR = "/group/inGroupOr";
    public static final String URL_SHOW_GROUP_INFO = "/group/showGroupInfo";
    public static final String URL_GROUP_MEMBERS = "/group/listMember";
    private NetRequest request = NetRequest.getInstance();

    public void requestGroupList(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_GROUP_LIST, params, callback);
    }

    public void inGroupOr(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_IN_GROUP_OR, params, callback);
    }

    public void showGroupInfo(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_SHOW_GROUP_INFO, params, callback);
    }

    public void requestGroupMembers(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_GROUP_MEMBERS, params, callback);
    }
}
