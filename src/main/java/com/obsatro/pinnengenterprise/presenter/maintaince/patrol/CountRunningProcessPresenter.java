/*
 * Sends one count request through the patrol model and hands its typed answer, or null after a
 * failure, to a station view's getData. No state is kept between calls, and each call builds its
 * own callback.
 */
package com.obsatro.pinnengenterprise.presenter.maintaince.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.patrol.CountRunningProcessInfo;
import com.obsatro.pinnengenterprise.model.maintain.patrol.PatrolModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationView;

import java.util.HashMap;

import okhttp3.Call;

/** Loads the counts of running processes for its view; a failure hands on null. */
public class CountRunningProcessPresenter extends BasePresenter<IStationView, PatrolModel> {

    /**
     * Takes the model from PatrolModel.getInstance() instead of constructing one, unlike the
     * sibling presenters.
     */
    public CountRunningProcessPresenter() {
        setModel(PatrolModel.getInstance());
    }

    public void doRequestCountRunningProcess(HashMap<String, String> params) {
        // The callback is given the bean class so that CommonCallback can build a
        // CountRunningProcessInfo from the response.
        model.requestCountRunningProcess(params, new CommonCallback<CountRunningProcessInfo>(CountRunningProcessInfo.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The parent's error handling runs first; only then does the view learn of the
                // failure.
                super.onError(call, e, id);
                // The view may have been detached before the answer arrived, hence the null check.
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // The response is typed as BaseEntity, and the view casts it to
                // CountRunningProcessInfo.
                if (view != null) view.getData(response);
            }
        });
    }
}
