/*
 * Reads and edits a group's stations through OperatingGroupModel and sends every answer to the
 * view's getData. The two reads use beanCallback: CommonCallback supplies the bean, and an error
 * gives getData(null). The two edits use resultCallback, which turns the raw answer into the given
 * result class with Gson and reports a network error through getDataFail with the localized
 * request_failed text. The view therefore receives four kinds of bean through the one getData
 * method.
 */
package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.BaseResult;
import com.obsatro.pinnengenterprise.bean.group.DataFailCodeResult;
import com.obsatro.pinnengenterprise.bean.station.StationStateListInfo;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationRealKpiInfo;
import com.obsatro.pinnengenterprise.model.groupmanagment.OperatingGroupModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * A group's stations: the list (StationStateListInfo) and figures (StationRealKpiInfo), null when
 * refused; adding stations answers DataFailCodeResult, removing them BaseResult.
 */
public class OperatingGroupPresenter extends BasePresenter<IOperatingGroupView, OperatingGroupModel> {

    public OperatingGroupPresenter() {
        setModel(new OperatingGroupModel());
    }

    /** searchType "3": the group's stations; "2": the user's stations not in the group. */
    public void doRequestStationStateList(Map<String, String> params) {
        // params reaches the model unchanged; the caller chooses searchType.
        model.requestStationStateList(params, beanCallback(StationStateListInfo.class));
    }

    public void doRequestSingleRealKpi(Map<String, String> params) {
        // The station figures come back as a StationRealKpiInfo bean, or as null after an error.
        model.requestSingleRealKpi(params, beanCallback(StationRealKpiInfo.class));
    }

    /** Adds the stations of stationCodes, or of the devices in esns, to the group. */
    public void allowStationToGroup(Map<String, String> params) {
        // Refusals are not filtered here: the DataFailCodeResult carries success and failCode for
        // the view to check.
        model.allowStationToGroup(params, resultCallback(DataFailCodeResult.class));
    }

    public void removeStationsFromGroup(Map<String, String> params) {
        model.removeStationsFromGroup(params, resultCallback(BaseResult.class));
    }

    /**
     * Generic, so one anonymous class serves both bean types; clazz is handed to CommonCallback's
     * constructor.
     */
    private <T extends BaseEntity> CommonCallback<T> beanCallback(Class<T> clazz) {
        return new CommonCallback<T>(clazz) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) view.getData(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback's error handling runs before the view is given null.
                super.onError(call, e, id);
                if (view != null) view.getData(null);
            }
        };
    }

    // the whole answer {success, failCode} as the bean
    private StringCallback resultCallback(final Class<? extends BaseEntity> clazz) {
        // The edits bypass CommonCallback: the whole response text is handed to Gson, which fills
        // the fields it finds and leaves the rest at their defaults.
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFail(MyApplication.getContext().getString(R.string.request_failed));
            }

            @Override
            public void onResponse(String response, int id) {
                // An answer with success false still reaches getData as a bean; only a network
                // error goes to getDataFail.
                if (view != null) view.getData(new Gson().fromJson(response, clazz));
            }
        };
    }
}
