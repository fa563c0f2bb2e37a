/*
 * Requests one station's StationInfo through StationDetailModel and hands it to the view through
 * IStationView.getData. The view gets the bean on success and null after an error.
 * StationHomePresenter feeds the same view type, so that view receives both kinds of bean through
 * the one method.
 */
package com.obsatro.pinnengenterprise.presenter.homepage;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationInfo;
import com.obsatro.pinnengenterprise.model.homepage.StationDetailModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationView;

import java.util.Map;

import okhttp3.Call;

/** Loads one station's information for its view; a failure hands on null. */
public class StationDetailPresenter extends BasePresenter<IStationView, StationDetailModel> {

    /**
     * The model is created here, before any request can run.
     */
    public StationDetailPresenter() {
        setModel(new StationDetailModel());
    }

    public void doRequestSingleStation(Map<String, String> params) {
        // The view is checked when the answer arrives, so an answer that comes after
        // onViewDetached is dropped.
        model.requestSingleStation(params, new CommonCallback<StationInfo>(StationInfo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback's error handling runs before the view is given null.
                super.onError(call, e, id);
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) view.getData(response);
            }
        });
    }
}
