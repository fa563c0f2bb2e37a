/*
 * Declares the report requests an implementation must send, plus BaseModel's cancel methods. Four
 * of them pass a JSON string or map with a CommonCallback, which turns the answer's data into a
 * bean.
 */
package com.obsatro.pinnengenterprise.model.report;

import com.obsatro.pinnengenterprise.model.BaseModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;

/** The report requests. */
public interface IReportModel extends BaseModel {
    void requestKpiList(String params, CommonCallback commonCallback);

    void requestKpiChart(String params, CommonCallback commonCallback);

    void requestQueryUserDomainStaRes(Map<String, String> map, CommonCallback callback);

    void requestInverterReporterData(String params, CommonCallback callback);

    /**
     * Unlike the others, this request takes a plain Callback, so the caller parses the answer
     * itself.
     */
    void requestRmListUserDevice(Map<String, String> map, Callback callback);
}
