/*
 * Declares the requests that list or search run logs and delete a run log, with their server
 * paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

public interface IRunningLogListModel extends BaseModel {

    /**
     * 运行日志管理列表、搜索列表
     */
    public static final String RUNLOG_LIST = "/runLog/list";
    /**
     * 运行日志管理 删除日志
     */
    public static final String RUNLOG_DELETE = "/runLog/delete";

    /**
     * Listing and searching share one path, so the JSON body is what tells them apart.
     */
    void requestRunLogList(String json, Callback callback);

    void requestRunLogDelete(String json, Callback callback);

}
