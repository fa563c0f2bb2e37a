/*
 * Declares the fetch and update requests for a run log's station-defect section, plus a station
 * image upload, with their server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public interface IRLStationDefectModel extends BaseModel {

    //运行日志电站缺陷编辑/查询
    public static final String RUNLOG_GET_DEFECTINFO = "/runLog/getDefectInfo";
    public static final String RUNLOG_UPDATE_DEFECTINFO = "/runLog/updateDefectInfo";

    public static final String URL_UPLOAD_STATION_IMG = "/fileManager/uploadImage";

    void requestUpdateRunLogDefect(String json, Callback callback);

    /**
     * The lookup takes a map of Long values, while the update takes a JSON string.
     */
    void requestGetRunLogDefect(HashMap<String, Long> paramsMap, Callback callback);

    /**
     * Uses the same shared upload path as the other run log image uploads.
     */
    void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback);

}
