/*
 * Declares fetch and update requests for two run log sections, power-failure overhaul and normal
 * overhaul, each with its own pair of server paths. Cancellation is inherited from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.runnninglog;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;

public interface IRLNopowerOverhaulModel extends BaseModel {

    /**
     * 运行日志 获取，修改停电检修
     */
    public static final String RUNLOG_GET_POWERFAIL = "/runLog/getPowerFailureInfo";
    public static final String RUNLOG_UPDATE_POWERFAIL = "/runLog/updatePowerFailureInfo";

    /**
     * 运行日志 获取，修改正常检修
     */
    public static final String RUNLOG_GET_NORMALINFO = "/runLog/getNormalServicesInfo";
    public static final String RUNLOG_UPDATE_NORMALINFO = "/runLog/updateNormalServicesInfo";

    /**
     * Updates use a JSON string body.
     */
    void requestUpdateNoPower(String json, Callback callback);

    /**
     * The power-failure lookup takes a map of Long values.
     */
    void requestGetNoPower(HashMap<String, Long> paramsMap, Callback callback);

    void requestUpdateNormalInfo(String json, Callback callback);

    /**
     * The normal-overhaul lookup also takes a map of Long values.
     */
    void requestGetNormalInfo(HashMap<String, Long> paramsMap, Callback callback);
}
