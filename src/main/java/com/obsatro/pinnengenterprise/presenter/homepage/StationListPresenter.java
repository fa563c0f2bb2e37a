/*
 * Loads the station list through StationListModel. In demo mode it instead builds a locally filled
 * StationList and gives it to the view without a request. Either way the view receives a
 * StationList, or null after an error, through getStationListData.
 */
package com.obsatro.pinnengenterprise.presenter.homepage;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;
import com.obsatro.pinnengenterprise.model.homepage.StationListModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationListView;

import java.util.Map;

import okhttp3.Call;

/** Loads the user's stations for its view (the demo account's simulated ones without a request); a failure hands on null. */
public class StationListPresenter extends BasePresenter<IStationListView, StationListModel> {

    public StationListPresenter() {
        setModel(new StationListModel());
    }

    public void requestStationList(Map<String, String> params) {
        // The mode is read from LocalData on each call, so a change of user mode affects the next
        // request. Calling equals on the constant also copes with a null mode.
        if (LocalData.DEMO.equals(LocalData.getInstance().getUserMode())) {
            StationList demo = new StationList();
            // params is not used in demo mode; the list is delivered within this call rather than
            // from a callback.
            demo.fillSimulationData(null);
            if (view != null) view.getStationListData(demo);
            return;
        }
        // Outside demo mode the request goes to the model with params unchanged.
        model.requestStationList(params, new CommonCallback<StationList>(StationList.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The base callback's error handling runs before the view is given null.
                if (view != null) view.getStationListData(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // The cast matches the StationList.class given to the callback; a null response
                // passes through the cast as null.
                if (view != null) view.getStationListData((StationList) response);
            }
        });
    }
}
