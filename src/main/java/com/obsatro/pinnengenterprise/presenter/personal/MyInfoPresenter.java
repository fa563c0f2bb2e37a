package com.obsatro.pinnengenterprise.presenter.personal;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.bean.user.info.UserInfo;
import com.obsatro.pinnengenterprise.model.personal.MyInfoModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.personal.IMyInfoView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** The user's own account. */
public class MyInfoPresenter extends BasePresenter<IMyInfoView, MyInfoModel> {

    public MyInfoPresenter() {
        setModel(new MyInfoModel());
    }

    /** Logs out on the server; nothing waits for the answer. */
    public void doRequestLoginOut() {
        // the answer is not read: a refused log-out must not ask for a new login again
        model.requestLoginOut(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    /** Checks an account and the image code; the answer's mail address comes back as ResultInfo. */
    public void doRequestValidAccount(Map<String, String> params) {
        // A network failure gives the view null; an answer gives the parsed ResultInfo.
        model.requestValidAccount(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                // Gson returns null for an empty body, so the view can get null here as well.
                if (view != null) view.getData(new Gson().fromJson(response, ResultInfo.class));
            }
        });
    }

    /** The user's info as UserInfo; null when it cannot be had. */
    public void doRequestUserInfo(Map<String, String> params) {
        // A success hands on the parsed UserInfo, and a failure hands on null after the base
        // class's error handling.
        model.requestUserInfo(params, new CommonCallback<UserInfo>(UserInfo.class) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) view.getData(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (view != null) view.getData(null);
            }
        });
    }

    /** Saves the fields given; the answer comes back as ResultInfo, unsuccessful when none came. */
    public void doRequestChangeUserInfo(HashMap<String, String> params) {
        model.requestChangeUserInfo(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike doRequestValidAccount, a failure gives a fresh ResultInfo here, never
                // null.
                if (view != null) view.getData(new ResultInfo());
            }

            @Override
            public void onResponse(String response, int id) {
                if (view != null) view.getData(new Gson().fromJson(response, ResultInfo.class));
            }
        });
    }

    /** Uploads the picture at path as the avatar. */
    public void uploadAttachment(String path, Map<String, String> params) {
        // The view only learns true or false; the answer's other fields are not passed on.
        model.uploadAttachment(path, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.uploadResult(false);
            }

            @Override
            public void onResponse(String response, int id) {
                // Only the answer's success flag reaches the view. A network failure reads the
                // same as a refusal: false.
                if (view != null) view.uploadResult(new Gson().fromJson(response, ResultInfo.class).isSuccess());
            }
        });
    }
}
