/*
 * Implements fetch and update for two run log sections, power-failure overhaul and normal
 * overhaul, through the NetRequest singleton. Each update posts a JSON string to a bare path. Each
 * lookup posts a map of Long parameters to NetRequest.IP plus its path. cancelAllTask cancels by
 * all four bare paths, with no IP prefix.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public class RLNopowerOverhaulModel implements IRLNopowerOverhaulModel {


    private NetRequest request;
    private static final String TAG = "RLNopowerOverhaulModel";

    public RLNopowerOverhaulModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestUpdateNoPower(String json, Callback callback) {
        // Power-failure update, sent with only the path.
        request.asynPostJsonString(RUNLOG_UPDATE_POWERFAIL, json, callback);

    }

    @Override
    public void requestGetNoPower(HashMap<String, Long> paramsMap, Callback callback) {
        // Power-failure lookup, sent to the full IP-prefixed address that asynPost expects.
        request.asynPost(NetRequest.IP + RUNLOG_GET_POWERFAIL, paramsMap, callback);

    }

    @Override
    public void requestUpdateNormalInfo(String json, Callback callback) {
        // Normal-overhaul update, sent with only the path.
        request.asynPostJsonString(RUNLOG_UPDATE_NORMALINFO, json, callback);

    }

    @Override
    public void requestGetNormalInfo(HashMap<String, Long> paramsMap, Callback callback) {
        // Normal-overhaul lookup, addressed the same way as the power-failure lookup.
        request.asynPost(NetRequest.IP + RUNLOG_GET_NORMALINFO, paramsMap, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Covers both sections, so one call stops every request this model can start.
        request.cancelTagRequest(RUNLOG_UPDATE_POWERFAIL);
        request.cancelTagRequest(RUNLOG_GET_POWERFAIL);
        request.cancelTagRequest(RUNLOG_UPDATE_NORMALINFO);
        request.cancelTagRequest(RUNLOG_GET_NORMALINFO);
    }
}
