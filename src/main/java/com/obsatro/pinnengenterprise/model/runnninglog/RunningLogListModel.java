/*
 * Implements listing, searching and deleting run logs through the NetRequest singleton. Both
 * requests post the caller's JSON string to a bare path with asynPostJsonString. cancelAllTask
 * passes those two paths prefixed with NetRequest.IP as tags.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

public class RunningLogListModel implements IRunningLogListModel {

    private NetRequest request;
    private static final String TAG = "RunningLogListModel";

    public RunningLogListModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestRunLogList(String json, Callback callback) {
        // List and search share this path, so the JSON body selects the behaviour.
        request.asynPostJsonString(RUNLOG_LIST, json, callback);
    }

    @Override
    public void requestRunLogDelete(String json, Callback callback) {
        // Deletion is also a JSON-string post, to its own path.
        request.asynPostJsonString(RUNLOG_DELETE, json, callback);
    }


    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // These tags carry the NetRequest.IP prefix, while both requests were sent with bare
        // paths.
        request.cancelTagRequest(NetRequest.IP + RUNLOG_LIST);
        request.cancelTagRequest(NetRequest.IP + RUNLOG_DELETE);
    }
}
