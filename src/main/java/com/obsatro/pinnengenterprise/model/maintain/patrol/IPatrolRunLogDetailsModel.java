/*
 * Declares the run-log editing requests: looking up a station name, saving a new run log and
 * updating an existing one, each sending one string parameter with an okhttp Callback.
 */
package com.obsatro.pinnengenterprise.model.maintain.patrol;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

public interface IPatrolRunLogDetailsModel extends BaseModel{
    String QUERY_STATION = "/domain/queryUserDomainStaRes";
    String SAVE_RUNLOG = "/omRunLog/save";
    String UPDATE_RUNLOG = "/omRunLog/update";
    /**
     * 查询场站名称
     * @param param id 场站id
     */
    void requestQueryStation(String param, Callback callback);
    /**
     * 新建运行日志
     */

    void requestSaveRunlog(String param, Callback callback);
    /**
     * 更新运行日志
     */
    void requestUpdateRunLog(String param, Callback callback);

}
