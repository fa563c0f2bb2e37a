/*
 * Declares the requests to update and fetch a run log's basic information, together with their
 * server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public interface IRLBaseInfomationModel extends BaseModel {

    /**
     * 运行日志基本信息修改
     */
    public static final String RUNLOG_UPDATE = "/runLog/update";
    /**
     * 运行日志详情
     */
    public static final String RUNLOG_DETAIL = "/runLog/detail";

    void updateRunLogInformation(String json, Callback callback);

    /**
     * Fetching a detail takes a map of Long values instead of the JSON string used by updates.
     */
    void requestRunLogDetail(HashMap<String, Long> paramsMap, Callback callback);

}
