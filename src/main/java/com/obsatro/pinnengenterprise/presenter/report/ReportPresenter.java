/*
 * Sends three kinds of report request with one callback factory, so every answer ends in exactly
 * one of two view calls. The view tells the table, chart and inverter answers apart only by the
 * bean's type, since all three arrive through getReportData.
 */
package com.obsatro.pinnengenterprise.presenter.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.report.InverterReportKpi;
import com.obsatro.pinnengenterprise.bean.report.StationKpiChartList;
import com.obsatro.pinnengenterprise.bean.report.StationReportKpiList;
import com.obsatro.pinnengenterprise.model.report.ReportModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.report.IReportView;

import okhttp3.Call;

/** Loads the report table, chart and inverter report; answers go to getReportData, failures to resetData. */
public class ReportPresenter extends BasePresenter<IReportView, ReportModel> {

    public ReportPresenter() {
        setModel(new ReportModel());
    }

    /**
     * Gives callers direct access to the model that this presenter wraps.
     */
    public ReportModel getModel() {
        return model;
    }

    /**
     * Params is request text passed unchanged; the answer is parsed as StationReportKpiList.
     */
    public void doRequestKpiList(String params) {
        model.requestKpiList(params, callback(StationReportKpiList.class));
    }

    public void doRequestKpiChart(String params) {
        // Same path as the list request, but parsed as StationKpiChartList.
        model.requestKpiChart(params, callback(StationKpiChartList.class));
    }

    public void doRequestInverterRporterData(String params) {
        // Same path again, parsed as InverterReportKpi.
        model.requestInverterReporterData(params, callback(InverterReportKpi.class));
    }

    /**
     * Builds the one callback shape all three requests share; only the bean class differs between
     * them.
     */
    private <T extends BaseEntity> CommonCallback<T> callback(Class<T> clazz) {
        return new CommonCallback<T>(clazz) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Parent error handling runs before the view clears its data.
                super.onError(call, e, id);
                if (view != null) view.resetData();
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // The view must cast the response according to which request it made.
                if (view != null) view.getReportData(response);
            }
        };
    }
}
