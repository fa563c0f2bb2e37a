/*
 * Implements the run-log list and delete requests by posting a string parameter to each relative
 * path through a NetRequest obtained at construction.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

public class PatrolRunLogModel implements IPatrolRunLogModel{

    private NetRequest request;
    private static final String TAG = "RunningLogListModel";

    public PatrolRunLogModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestRunLogList(String param, Callback callback) {
        // The path is given without the NetRequest.IP prefix.
        request.asynPostJsonString(RUNLOG_LIST, param, callback);
    }

    @Override
    public void requestRunLogDelete(String param, Callback callback) {
        request.asynPostJsonString(DELETE_RUNLOG, param, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Cancels just two tags, the bare RUNLOG_LIST and DELETE_RUNLOG paths, rather than calling
        // cancelAllRequset.
        request.cancelTagRequest(RUNLOG_LIST);
        request.cancelTagRequest(DELETE_RUNLOG);
    }
}
