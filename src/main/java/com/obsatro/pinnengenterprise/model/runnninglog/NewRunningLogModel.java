/*
 * Implements run log creation and image upload on top of the NetRequest singleton. The save
 * request posts the caller's JSON string to the save path. Both upload methods call
 * postFileWithParams, first with the fixed upload path and then with the caller's url, file,
 * parameters and callback. cancelAllTask cancels by the three bare path constants, two of which
 * hold the same string.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.net.NetRequest;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

public class NewRunningLogModel implements INewRunningLogModel {

    /**
     * Assigned once in the constructor and used by every request and cancel method.
     */
    private NetRequest request;
    private static final String TAG = "NewRunningLogModel";

    public NewRunningLogModel() {
        request = NetRequest.getInstance();
    }


    @Override
    public void requestSaveRunLog(String json, Callback callback) {
        // The JSON string is handed over unchanged, and the result arrives asynchronously on the
        // callback.
        request.asynPostJsonString(RUNLOG_SAVE, json, callback);
    }


    @Override
    public void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback) {
        // The constant path goes before the caller's url in the argument list.
        request.postFileWithParams(URL_UPLOAD_STATION_IMG, url, files, paramsMap, callback);
    }

    @Override
    public void requestUploadOtherImg(String url, File files, Map<String, String> paramsMap, Callback callback) {
        // Behaves like the station upload because URL_UPLOAD_OTHER_IMG holds the same path.
        request.postFileWithParams(URL_UPLOAD_OTHER_IMG, url, files, paramsMap, callback);

    }


    @Override
    public void cancelTask(String tag) {
        request.cancelTagRequest(tag);
    }

    @Override
    public void cancelAllTask() {
        // Tags are the bare path constants, not NetRequest.IP plus the path.
        request.cancelTagRequest(RUNLOG_SAVE);
        request.cancelTagRequest(URL_UPLOAD_STATION_IMG);
        request.cancelTagRequest(URL_UPLOAD_OTHER_IMG);
    }
}
