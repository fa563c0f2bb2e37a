package com.obsatro.pinnengenterprise.presenter.login;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.common.PromotionWordBean;
import com.obsatro.pinnengenterprise.model.login.InstallerRegisterModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.login.InstallerRegistratView;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Registration by phone and the about screen's requests. Only a failed SMS code reaches the
 * view ("errorCode"); the registration answer is handed on as its JSON text, beans by getBeanData.
 */
public class InstallerRegisterPredenterIm extends BasePresenter<InstallerRegistratView, InstallerRegisterModel> {

    public InstallerRegisterPredenterIm() {
        setModel(new InstallerRegisterModel());
    }

    public void requestErificationCodePer(Map<String, String> params) {
        model.requestErificationCodePer(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("errorCode");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if (new JSONObject(response).optBoolean("success")) {
                        return;
                    }
                } catch (JSONException e) {
                    // handed on as a failure below
                }
                if (view != null) view.getDataFiled("errorCode");
            }
        });
    }

    public void requestYunRegisterPer(Map<String, String> params) {
        model.requestYunRegisterPer(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(String response, int id) {
                if (view != null) view.getData(response);
            }
        });
    }

    public void requesPromotionWord(HashMap<String, String> params) {
        model.requesPromotionWord(params, beanCallback(PromotionWordBean.class));
    }

    public void requesPicInfor(HashMap<String, String> params) {
        model.requesPicInfor(params, beanCallback(PinYunPicBean.class));
    }

    private <T extends BaseEntity> CommonCallback<T> beanCallback(Class<T> clazz) {
        return new CommonCallback<T>(clazz) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view == null) return;
                if (response == null) {
                    view.getDataFiled("failed");
                } else {
                    view.getBeanData(response);
                }
            }
        };
    }
}
