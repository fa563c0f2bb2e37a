/*
 * Requests the new device list, parses it with Gson and hands the view the bean only when its
 * success flag is set. The view receives null after a transport error or a refusal.
 */
package com.obsatro.pinnengenterprise.presenter.stationmanagement;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.bean.stationmagagement.DevInfoListBean;
import com.obsatro.pinnengenterprise.model.stationmanagement.NewDeviceAccessModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.stationmanagement.INewDeviceAccessView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** Loads the new devices for its view; a failure or refusal hands on null. */
public class NewDeviceAccessPresenter extends BasePresenter<INewDeviceAccessView, NewDeviceAccessModel> {

    public NewDeviceAccessPresenter() {
        setModel(new NewDeviceAccessModel());
    }

    /**
     * Takes no parameters; the model decides what is requested.
     */
    public void doGetNewDeviceInfos() {
        model.requestNewDeviceInfos(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error gives the same null that a refusal does.
                if (view != null) view.getNewDeviceInfos(null);
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is parsed even when no view is attached, since the check comes
                // after.
                DevInfoListBean bean = new Gson().fromJson(response, DevInfoListBean.class);
                // A refused answer is replaced by null, so the view never sees an unsuccessful
                // bean.
                if (view != null) view.getNewDeviceInfos(bean.isSuccess() ? bean : null);
            }
        });
    }
}
