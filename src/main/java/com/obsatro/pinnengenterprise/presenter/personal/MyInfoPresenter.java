package com.obsatro.pinnengenterprise.presenter.personal;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.model.personal.MyInfoModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.personal.IMyInfoView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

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

    /** Checks an account and the image code; the answer's mail address comes back as ResultInfo. */
    public void doRequestValidAccount(Map<String, String> params) {
        model.requestValidAccount(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                if (view != null) view.getData(new Gson().fromJson(response, ResultInfo.class));
            }
        });
    }
}
