/*
 * Implements saving and fetching a run log's other-remarks section and uploading a station image
 * through the NetRequest singleton. Saves post a JSON string to a bare path, and lookups post a
 * map of Long parameters to NetRequest.IP plus the path. The upload passes the fixed upload path
 * and the caller's url to postFileWithParams. cancelAllTask cancels only the two remark requests,
 * using IP-prefixed tags.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RLOtherModel implements IRLOtherModel {

    private NetRequest request;
    private static final String TAG = "RLOtherModel";

    public RLOtherModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestUpdateRunLogOtherInfo(String json, Callback callback) {
        // Only the path is passed, without NetRequest.IP.
        request.asynPostJsonString(RUNLOG_UPDATE_OTHERINFO, json, callback);

    }

    @Override
    public void requestGetRunLogOtherInfo(HashMap<String, Long> paramsMap, Callback callback) {
        // The full address is built here because asynPost takes a whole URL.
        request.asynPost(NetRequest.IP + RUNLOG_GET_OTHERINFO, paramsMap, callback);
    }

    @Override
    public void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback) {
        // The constant upload path goes before the caller's url.
        request.postFileWithParams(URL_UPLOAD_STATION_IMG, url, files, paramsMap, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // The upload path is not among the tags cancelled here.
        request.cancelTagRequest(NetRequest.IP + RUNLOG_UPDATE_OTHERINFO);
        request.cancelTagRequest(NetRequest.IP + RUNLOG_GET_OTHERINFO);
    }
}
