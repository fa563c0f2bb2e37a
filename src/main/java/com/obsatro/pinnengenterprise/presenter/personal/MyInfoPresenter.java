package com.obsatro.pinnengenterprise.presenter.personal;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.model.personal.MyInfoModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.personal.IMyInfoView;

import java.util.Map;

/** The user's own account. */
public class MyInfoPresenter extends BasePresenter<IMyInfoView, MyInfoModel> {

    public MyInfoPresenter() {
        setModel(new MyInfoModel());
    }

    /** Logs out on the server; nothing waits for the answer. */
    public void doRequestLoginOut() {
        model.requestLoginOut(new CommonCallback<ResultInfo>(ResultInfo.class) {
            @Override
            public void onResponse(BaseEntity response, int id) {
            }
        });
    }

    // completed by the [account] issue
    public void doRequestValidAccount(Map<String, String> params) {
    }
}
