/*
 * Declares the requests to save and fetch a run log's other-remarks section and to upload a
 * station image, together with their server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public interface IRLOtherModel extends BaseModel {

    /**
     * 运行日志 保存编辑/查询他项备注
     */
    public static final String RUNLOG_UPDATE_OTHERINFO = "/runLog/updateOtherInfo";
    public static final String RUNLOG_GET_OTHERINFO = "/runLog/getOtherInfo";

    /**
     * Holds the same upload path that the other run log interfaces use for images.
     */
    public static final String URL_UPLOAD_STATION_IMG = "/fileManager/uploadImage";

    void requestUpdateRunLogOtherInfo(String json, Callback callback);

    void requestGetRunLogOtherInfo(HashMap<String, Long> paramsMap, Callback callback);

    /**
     * The caller's url travels alongside the fixed upload path, and the file is sent together with
     * paramsMap.
     */
    void requestUploadStationImg(String url, File files, Map<String, String> paramsMap, Callback callback);

}
