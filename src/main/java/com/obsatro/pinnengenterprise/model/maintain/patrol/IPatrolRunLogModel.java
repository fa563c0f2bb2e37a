/*
 * Declares run-log list and delete requests, each posting a single string parameter to its path
 * and reporting through an okhttp Callback.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

public interface IPatrolRunLogModel extends BaseModel {

    String RUNLOG_LIST = "/omRunLog/list";
    String DELETE_RUNLOG = "/omRunLog/delete";

    /***
     * 获取运行日志列表
     */
    void requestRunLogList(String param, Callback callback);

    /**
     * 删除日志
     */
    void requestRunLogDelete(String param, Callback callback);

}
