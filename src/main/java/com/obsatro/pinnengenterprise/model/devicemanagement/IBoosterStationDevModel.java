/*
 * Declares the contract for booster-station device requests: relative endpoint paths plus one
 * asynchronous request method per endpoint. Each method takes string parameters and an okhttp
 * Callback that receives the response, and cancellation comes from BaseModel.
 */
package com.obsatro.pinnengenterprise.model.devicemanagement;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public interface IBoosterStationDevModel extends BaseModel{

    String URL_GET_STATION_LIST = "/station/page";
    String URL_GET_BOOSTER_LIST = "/booster/list";
    String URL_GET_BOOSTER_DEVICE_TYPE_LIST = "/signalconf/listBoosteDevTypes";
    String URL_GET_DEV_INFO = "/devManager/queryDevDetail";
    String URL_DEV_ALARM_DATA = "/devAlarm/queryDevAlarm";
    String URL_DEV_REAL_TIME_DATA = "/devManager/getIntervalSignalData";

    void requestStationList(Map<String, String> params, Callback callback);
    void requestBoosterList(Map<String, String> params, Callback callback);
    void requestBoosterDeviceTypeList(Map<String, String> params, Callback callback);
    /**
     * This method and requestDevRealTimeData take a HashMap rather than a Map, so callers must
     * hand over a HashMap instance.
     */
    void requestDevDetail(HashMap<String, String> params, Callback callback);
    void requestDevAlarmData(Map<String, String> params,Callback callback);
    //逆变器汇流箱实时数据
    void requestDevRealTimeData(HashMap<String,String> params,Callback callback);

}
