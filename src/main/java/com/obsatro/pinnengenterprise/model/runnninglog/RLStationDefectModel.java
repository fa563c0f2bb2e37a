/*
 * Implements fetching and updating a run log's station-defect section and uploading a station
 * image through the NetRequest singleton. Updates post a JSON string to a bare path, and lookups
 * post a map of Long parameters to NetRequest.IP plus the path. The upload passes the fixed upload
 * path and the caller's url to postFileWithParams. cancelAllTask cancels the two defect requests
 * by their bare paths.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RLStationDefectModel implements IRLStationDefectModel {

    private NetRequest request;
    private static final String TAG = "RLStationDefectModel";

    public RLStationDefectModel() {
        request = NetRequest.getInstance();
    }

    @Override
    public void requestUpdateRunLogDefect(String json, Callback callback) {
        // Only the path is passed, without NetRequest.IP.
        request.asynPostJsonString(RUNLOG_UPDATE_DEFECTINFO, json, callback);
    }

    @Override
    public void requestGetRunLogDefect(HashMap<String, Long> paramsMap, Callback callback) {
        // The full address is built here because asynPost takes a whole URL.
        request.asynPost(NetRequest.IP + RUNLOG_GET_DEFECTINFO, paramsMap, callback);

    }

    @Override
    public void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback) {
        // Same shared upload path as the other run log image uploads.
        request.postFileWithParams(URL_UPLOAD_STATION_IMG, url, files, paramsMap, callback);
    }

    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // The upload path is not among the tags cancelled here.
        request.cancelTagRequest(RUNLOG_UPDATE_DEFECTINFO);
        request.cancelTagRequest(RUNLOG_GET_DEFECTINFO);
    }
}
