/*
 * Declares the fetch and update requests for a run log's generated-power section, with their two
 * server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public interface IRLGeneratingCapacityModel extends BaseModel {

    /**
     * 运行日志 获取，修改发电量
     */
    public static final String RUNLOG_GET_POWER = "/runLog/getPowerInfo";

    public static final String RUNLOG_UPDATE_POWER = "/runLog/updatePowerInfo";

    void requestUpdateRunLogPower(String json, Callback callback);

    /**
     * The lookup takes a map of Long values, while the update takes a JSON string.
     */
    void requestGetRunLogPower(HashMap<String, Long> paramsMap, Callback callback);
}
