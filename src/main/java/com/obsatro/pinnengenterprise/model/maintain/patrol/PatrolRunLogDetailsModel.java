/*
 * Implements the run-log editing requests by posting each string parameter to its relative path
 * through a NetRequest obtained at construction. Every new instance fetches it again, and
 * cancellation either forwards a caller-given tag or cancels a fixed set of three tags.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

public class PatrolRunLogDetailsModel implements  IPatrolRunLogDetailsModel{

    private static final String TAG = "PatrolRunLogDetailsMode";
    private NetRequest request;

    public PatrolRunLogDetailsModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestQueryStation(String param, Callback callback) {
        request.asynPostJsonString(QUERY_STATION, param, callback);
    }

    @Override
    public void requestSaveRunlog(String param, Callback callback) {
        request.asynPostJsonString(SAVE_RUNLOG, param, callback);
    }

    @Override
    public void requestUpdateRunLog(String param, Callback callback) {
        request.asynPostJsonString(UPDATE_RUNLOG, param, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Cancels three tags, each built as NetRequest.IP plus one of the interface paths.
        request.cancelTagRequest(NetRequest.IP +QUERY_STATION);
        request.cancelTagRequest(NetRequest.IP +SAVE_RUNLOG);
        request.cancelTagRequest(NetRequest.IP +UPDATE_RUNLOG);
    }
}
