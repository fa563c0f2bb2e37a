/*
 * Implements the fetch and update of a run log's generated-power section through the NetRequest
 * singleton. Updates post a JSON string to the bare update path. Lookups post a map of Long
 * parameters to NetRequest.IP plus the fetch path. cancelAllTask cancels by the two bare paths.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class RLGeneratingCapacityModel implements IRLGeneratingCapacityModel {

    private NetRequest request;
    private static final String TAG = "RLGeneratingCapacityMod";

    public RLGeneratingCapacityModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestUpdateRunLogPower(String json, Callback callback) {
        // Only the path is passed, without NetRequest.IP.
        request.asynPostJsonString(RUNLOG_UPDATE_POWER, json, callback);

    }

    @Override
    public void requestGetRunLogPower(HashMap<String, Long> paramsMap, Callback callback) {
        // The full address is built here because asynPost takes a whole URL.
        request.asynPost(NetRequest.IP + RUNLOG_GET_POWER, paramsMap, callback);

    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Cancels by bare paths, including for the lookup, whose address was IP-prefixed.
        request.cancelTagRequest(RUNLOG_GET_POWER);
        request.cancelTagRequest(RUNLOG_UPDATE_POWER);
    }
}
