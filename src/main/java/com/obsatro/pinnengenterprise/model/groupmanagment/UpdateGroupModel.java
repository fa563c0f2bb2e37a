/*
 * Posts a group's new details, or a request for its join questions, as JSON objects to paths under
 * NetRequest.IP. NetRequest.IP is read at each call, so a changed server address applies from the
 * next request on.
 */
package com.obsatro.pinnengenterprise.model.groupmanagment;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** A group's name, picture and introduction, and the questions it asks who wants to join. */
public class UpdateGroupModel {
    public static final String URL_UPDATE_GROUP_INFO = "/group/updateGroupInfo";
    public static final String URL_LIST_OF_QUESTION = "/group/listOfQuestion";
    private NetRequest request = NetRequest.getInstance();

    public void updateGroupInfo(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_UPDATE_GROUP_INFO, params, callback);
    }

    public void listOfQuestion(Map<String, String> params, Callback callback) {
        request.asynPostJson(NetRequest.IP + URL_LIST_OF_QUESTION, params, callback);
    }
}
