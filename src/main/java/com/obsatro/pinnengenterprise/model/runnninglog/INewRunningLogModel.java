/*
 * Declares the requests for saving a new or edited run log and for uploading station and other
 * images, together with the server paths they target. Task cancellation comes from BaseModel,
 * because implementers override cancelTask and cancelAllTask, which are not declared here.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.Map;

public interface INewRunningLogModel extends BaseModel {

    /**
     * 运行日志新增/修改
     */
    public static final String RUNLOG_SAVE = "/runLog/save";

    public static final String URL_UPLOAD_STATION_IMG = "/fileManager/uploadImage";
    /**
     * Holds the same path string as URL_UPLOAD_STATION_IMG, so both kinds of image go to one
     * endpoint.
     */
    public static final String URL_UPLOAD_OTHER_IMG = "/fileManager/uploadImage";

    void requestSaveRunLog(String json, Callback callback);

    /**
     * The caller's url is passed through alongside the fixed upload path.
     */
    void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback);

    void requestUploadOtherImg(String url, File files, Map<String, String> paramsMap, Callback callback);

}
