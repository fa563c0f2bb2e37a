/*
 * Implements the fetch and update of a run log's equipment-loss section through the NetRequest
 * singleton. Updates post a JSON string to the bare update path. Lookups post a map of Long
 * parameters to NetRequest.IP plus the fetch path. cancelAllTask passes both paths with the IP
 * prefix as tags.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class RLEquipmentLossModel implements IRLEquipmentLossModel {

    private NetRequest request;
    private static final String TAG = "RLEquipmentLossModel";

    public RLEquipmentLossModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestUpdateRunLogDev(String json, Callback callback) {
        // Only the path is passed, without NetRequest.IP.
        request.asynPostJsonString(RUNLOG_UPDATE_DEVLOSSINFO, json, callback);

    }

    @Override
    public void requestGetRunLogDev(HashMap<String, Long> paramsMap, Callback callback) {
        // The full address is built here because asynPost takes a whole URL.
        request.asynPost(NetRequest.IP + RUNLOG_GET_DEVLOSSINFO, paramsMap, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Both tags carry the NetRequest.IP prefix, including the update, which was sent with a
        // bare path.
        request.cancelTagRequest(NetRequest.IP + RUNLOG_UPDATE_DEVLOSSINFO);
        request.cancelTagRequest(NetRequest.IP + RUNLOG_GET_DEVLOSSINFO);
    }
}
