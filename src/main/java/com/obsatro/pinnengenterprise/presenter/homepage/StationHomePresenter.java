/*
 * Requests the station status counts (StationStatusAllInfo) through StationHomeModel and passes
 * them to IStationView.getData. The view gets the bean on success and null after an error. It is
 * the same view type StationDetailPresenter uses.
 */
package com.obsatro.pinnengenterprise.presenter.homepage;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationStatusAllInfo;
import com.obsatro.pinnengenterprise.model.homepage.StationHomeModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationView;

import java.util.HashMap;

import okhttp3.Call;

/** Loads the station status counts for its view; a failure hands on null. */
public class StationHomePresenter extends BasePresenter<IStationView, StationHomeModel> {

    /**
     * The model is created here, so the request method can rely on it being set.
     */
    public StationHomePresenter() {
        setModel(new StationHomeModel());
    }

    public void doRequestStationStatusAll(HashMap<String, String> params) {
        // The view is read when the answer arrives; once detached, the answer is dropped.
        model.requestStationStatusAll(params, new CommonCallback<StationStatusAllInfo>(StationStatusAllInfo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback's error handling comes first, then null tells the view the
                // request failed.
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
