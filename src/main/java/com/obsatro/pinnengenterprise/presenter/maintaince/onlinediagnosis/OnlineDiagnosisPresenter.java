package com.obsatro.pinnengenterprise.presenter.maintaince.onlinediagnosis;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DispersionListInfo;
import com.obsatro.pinnengenterprise.bean.device.DispersionStatisticsInfo;
import com.obsatro.pinnengenterprise.model.maintain.onlinediagnosis.OnlineDiagnosisModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.maintaince.main.IOnlineDiagnosisView;

import java.util.HashMap;

import okhttp3.Call;

/** Loads string and DC bus dispersion for its view; a failure hands on null. */
public class OnlineDiagnosisPresenter extends BasePresenter<IOnlineDiagnosisView, OnlineDiagnosisModel> {

    public OnlineDiagnosisPresenter() {
        setModel(new OnlineDiagnosisModel());
    }

    /** The inverters counted by dispersion on statTime's day, of stationIds (all when empty). */
    public void doRequestStatDispersion(HashMap<String, String> params) {
        model.requestStatDispersion(params, new Answer<DispersionStatisticsInfo>(DispersionStatisticsInfo.class));
    }

    /** A page of the inverters with their string dispersion, of the class dispersionRange (-1: all). */
    public void doRequestDispersion(HashMap<String, String> params) {
        model.requestDispersion(params, new Answer<DispersionListInfo>(DispersionListInfo.class));
    }

    /**
     * The DC bus counterpart of doRequestDispersion, answering with the same DispersionListInfo
     * bean.
     */
    public void doRequestDCDispersion(HashMap<String, String> params) {
        model.requestDCDispersion(params, new Answer<DispersionListInfo>(DispersionListInfo.class));
    }

    /**
     * The DC bus counterpart of doRequestStatDispersion, answering with the same
     * DispersionStatisticsInfo bean.
     */
    public void doRequestDCStatDispersion(HashMap<String, String> params) {
        model.requestDCStatDispersion(params, new Answer<DispersionStatisticsInfo>(DispersionStatisticsInfo.class));
    }

    // hands the bean, or null on failure, to the view
    private class Answer<T extends BaseEntity> extends CommonCallback<T> {
        Answer(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            super.onError(call, e, id);
            if (view != null) view.getData(null);
        }

        @Override
        public void onResponse(BaseEntity response, int id) {
            // String and DC answers share a bean class and one getData, so the class alone cannot
            // tell the view which request answered. A null does not say which request failed.
            if (view != null) view.getData(response);
        }
    }
}
