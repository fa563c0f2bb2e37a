/*
 * Implements the update and fetch of a run log's basic information through the NetRequest
 * singleton. An update posts a JSON string to the bare update path. A detail lookup posts a map of
 * Long parameters to the full address, NetRequest.IP plus the detail path. cancelAllTask uses the
 * two bare paths as tags.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class RLBaseInfomationModel implements IRLBaseInfomationModel {

    private NetRequest request;
    private static final String TAG = "RLBaseInfomationModel";

    public RLBaseInfomationModel() {
        request = NetRequest.getInstance();
    }


    @Override
    public void updateRunLogInformation(String json, Callback callback) {
        // Passes only the path, unlike the detail request below.
        request.asynPostJsonString(RUNLOG_UPDATE, json, callback);
    }

    @Override
    public void requestRunLogDetail(HashMap<String, Long> paramsMap, Callback callback) {
        // Builds the full address here because asynPost receives a whole URL.
        request.asynPost(NetRequest.IP + RUNLOG_DETAIL, paramsMap, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Cancels by the bare paths, including for the detail request, whose address was
        // IP-prefixed.
        request.cancelTagRequest(RUNLOG_UPDATE);
        request.cancelTagRequest(RUNLOG_DETAIL);
    }

}
