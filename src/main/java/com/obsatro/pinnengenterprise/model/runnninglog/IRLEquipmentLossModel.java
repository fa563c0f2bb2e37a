/*
 * Declares the fetch and update requests for a run log's equipment-loss section, with their two
 * server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public interface IRLEquipmentLossModel extends BaseModel {

    /**
     * 运行日志 获取，修改设备损失
     */
    public static final String RUNLOG_GET_DEVLOSSINFO = "/runLog/getDevLossInfo";
    public static final String RUNLOG_UPDATE_DEVLOSSINFO = "/runLog/updateDevLossInfo";

    void requestUpdateRunLogDev(String json, Callback callback);

    /**
     * The lookup takes a map of Long values, while the update above takes a JSON string.
     */
    void requestGetRunLogDev(HashMap<String, Long> paramsMap, Callback callback);

}
