package com.obsatro.pinnengenterprise.presenter.maintaince.onlinediagnosis;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DispersionStatisticsInfo;
import com.obsatro.pinnengenterprise.model.maintain.onlinediagnosis.OnlineDiagnosisModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.maintaince.main.IOnlineDiagnosisView;

import java.util.HashMap;

import okhttp3.Call;

/** Loads string dispersion for its view; a failure hands on null. */
// completed by the [diagnosis-cleaning] issue
public class OnlineDiagnosisPresenter extends BasePresenter<IOnlineDiagnosisView, OnlineDiagnosisModel> {

    public OnlineDiagnosisPresenter() {
        setModel(new OnlineDiagnosisModel());
    }

    /** The inverters counted by dispersion on statTime's day, of stationIds (all when empty). */
    public void doRequestStatDispersion(HashMap<String, String> params) {
        model.requestStatDispersion(params, new CommonCallback<DispersionStatisticsInfo>(DispersionStatisticsInfo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) view.getData(response);
            }
        });
    }

    public void doRequestDispersion(HashMap<String, String> params) {
    }

    public void doRequestDCDispersion(HashMap<String, String> params) {
    }

    public void doRequestDCStatDispersion(HashMap<String, String> params) {
    }
}
