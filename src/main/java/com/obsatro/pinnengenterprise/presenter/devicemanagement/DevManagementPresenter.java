/*
 * Requests device data through DevManagementModel and passes each answer to the attached view's
 * getData: the parsed bean on success, null on error. Both requests use the same callback shape,
 * so the view receives a DevList and a DevTypeListInfo through the one getData method, typed only
 * as BaseEntity.
 */
package com.obsatro.pinnengenterprise.presenter.devicemanagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DevList;
import com.obsatro.pinnengenterprise.bean.device.DevTypeListInfo;
import com.obsatro.pinnengenterprise.model.devicemanagement.DevManagementModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.devicemanagement.IDevManagementView;

import java.util.HashMap;

import okhttp3.Call;

/** Loads device lists for its view; a failure hands on null. */
public class DevManagementPresenter extends BasePresenter<IDevManagementView, DevManagementModel> {

    /**
     * The model is created here, so it is set before any request method can run; view stays null
     * until onViewAttached.
     */
    public DevManagementPresenter() {
        setModel(new DevManagementModel());
    }

    public void doRequestDevList(HashMap<String, String> params) {
        // Answers with a DevList bean. The view is read when the callback fires, not when the
        // request starts, so an answer that arrives after onViewDetached is dropped.
        model.requestDevList(params, new CommonCallback<DevList>(DevList.class) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback's own error handling runs first, then the view gets null as
                // the sign of failure.
                super.onError(call, e, id);
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) view.getData(response);
            }
        });
    }

    /** The device types of the user's stations (DevTypeListInfo). */
    public void doRequestDevType(HashMap<String, String> params) {
        // The same contract as doRequestDevList: the bean on success, null on error, nothing once
        // detached.
        model.requestDevType(params, new CommonCallback<DevTypeListInfo>(DevTypeListInfo.class) {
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
}
