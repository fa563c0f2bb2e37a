/*
 * Collects in one interface the paths and method signatures for a run log's basic information,
 * generated power and equipment loss. These are the same strings and signatures declared
 * separately in IRLBaseInfomationModel, IRLGeneratingCapacityModel and IRLEquipmentLossModel.
 * Unlike those interfaces, it does not extend BaseModel, so it declares no cancellation methods.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public interface IRunLogModel {

    /**
     * 运行日志基本信息修改
     */
    public static final String RUNLOG_UPDATE = "/runLog/update";

    /**
     * 运行日志详情
     */
    public static final String RUNLOG_DETAIL = "/runLog/detail";

    /**
     * 运行日志 获取，修改发电量
     */
    public static final String RUNLOG_GET_POWER = "/runLog/getPowerInfo";
    public static final String RUNLOG_UPDATE_POWER = "/runLog/updatePowerInfo";

    /**
     * 运行日志 获取，修改设备损失
     */
    public static final String RUNLOG_GET_DEVLOSSINFO = "/runLog/getDevLossInfo";
    public static final String RUNLOG_UPDATE_DEVLOSSINFO = "/runLog/updateDevLossInfo";


    /**
     * Updates take a JSON string body.
     */
    void updateRunLogInformation(String json, Callback callback);

    /**
     * Lookups take a map of Long values.
     */
    void requestRunLogDetail(HashMap<String, Long> paramsMap, Callback callback);

    void requestUpdateRunLogPower(String json, Callback callback);

    void requestGetRunLogPower(HashMap<String, Long> paramsMap, Callback callback);

    void requestUpdateRunLogDev(String json, Callback callback);

    void requestGetRunLogDev(HashMap<String, Long> paramsMap, Callback callback);
}
