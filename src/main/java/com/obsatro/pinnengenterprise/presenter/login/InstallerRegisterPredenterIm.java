/*
 * Sends registration, about-screen and station-creation requests through InstallerRegisterModel.
 * Each answer goes to one of three view methods: getData for raw JSON text, getBeanData for a
 * bean, and getDataFiled for a status word or raw refusal text. The status words are "errorCode"
 * for a failed SMS code request, "netError" for network errors, "failed" for a null or unparseable
 * bean, and "successCheckEsn" for an accepted device serial. Registration and station creation
 * share one private builder that differs only in the model method it calls.
 */
package com.obsatro.pinnengenterprise.presenter.login;

import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.common.BindStationToGroud;
import com.obsatro.pinnengenterprise.bean.common.BindStationToGroudBase;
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
 * Registration by phone, the about screen's requests and creating a station from device serials.
 * Only a failed SMS code reaches the view ("errorCode"); the registration and create-station
 * answers are handed on as their JSON text, beans by getBeanData.
 */
public class InstallerRegisterPredenterIm extends BasePresenter<InstallerRegistratView, InstallerRegisterModel> {

    /**
     * The model is created here, before any request method can use it.
     */
    public InstallerRegisterPredenterIm() {
        setModel(new InstallerRegisterModel());
    }

    /**
     * A successful SMS code request makes no view call at all. Only a network error, an answer
     * with success false, or a non-JSON body reports "errorCode".
     */
    public void requestErificationCodePer(Map<String, String> params) {
        model.requestErificationCodePer(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("errorCode");
            }

            @Override
            public void onResponse(String response, int id) {
                // Parsing happens before the view check; a detached view is caught at the single
                // failure call below.
                try {
                    // Success returns early, which is what keeps the success case silent.
                    if (new JSONObject(response).optBoolean("success")) {
                        return;
                    }
                } catch (JSONException e) {
                    // handed on as a failure below
                }
                // Reached for success false or for a body that is not a JSON object.
                if (view != null) view.getDataFiled("errorCode");
            }
        });
    }

    /**
     * Public entry point for registration; the boolean in the private overload picks which model
     * request gets the shared callback.
     */
    public void requestYunRegisterPer(Map<String, String> params) {
        requestYunRegisterPer(params, false);
    }

    /**
     * Builds one callback for both requests: the raw response text goes to getData, refusal or
     * not, and a network error goes to "netError".
     */
    private void requestYunRegisterPer(Map<String, String> params, boolean station) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(String response, int id) {
                // No parsing happens here; the view gets the text unchecked, success false
                // included.
                if (view != null) view.getData(response);
            }
        };
        // true attaches the callback to station creation, false to registration.
        if (station) {
            model.requestAddStationYun(params, callback);
        } else {
            model.requestYunRegisterPer(params, callback);
        }
    }

    public void requesPromotionWord(HashMap<String, String> params) {
        // The bean goes to getBeanData; a null bean reports "failed", a network error "netError".
        model.requesPromotionWord(params, beanCallback(PromotionWordBean.class));
    }

    public void requesPicInfor(HashMap<String, String> params) {
        // The same bean contract, with PinYunPicBean.
        model.requesPicInfor(params, beanCallback(PinYunPicBean.class));
    }

    // the answer's JSON text, as with registration
    public void requestAddStationYun(Map<String, String> params) {
        // station set to true sends the shared callback to the model's requestAddStationYun.
        requestYunRegisterPer(params, true);
    }

    // success: "successCheckEsn"; a refusal hands on the answer's text ({data, message})
    public void requesCheckEsn(Map<String, String> params, final EditText esnEt) {
        // esnEt is the input field being checked; it is touched only on success.
        model.requesCheckEsn(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(String response, int id) {
                // A detached view ends the callback, so the EditText is not changed either.
                if (view == null) return;
                try {
                    if (new JSONObject(response).optBoolean("success")) {
                        // Clearing the field's error marker comes before the view is told the
                        // serial passed.
                        esnEt.setError(null);
                        view.getDataFiled("successCheckEsn");
                        return;
                    }
                } catch (JSONException e) {
                    // handed on as it is
                }
                // Reached for success false or a non-JSON body. Either way the raw text is passed
                // on, in the same parameter that carries the status words.
                view.getDataFiled(response);
            }
        });
    }

    // the whole answer, failed ones too, in a BindStationToGroudBase
    public void bindStationToGroud(Map<String, String> params) {
        // A network error reports "netError"; every answer that arrives is handed on as a bean,
        // refusals included.
        model.bindStationToGroud(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(String response, int id) {
                if (view == null) return;
                try {
                    // Gson turns the whole answer into a BindStationToGroud, which is wrapped in a
                    // BindStationToGroudBase before reaching getBeanData.
                    view.getBeanData(new BindStationToGroudBase(new Gson().fromJson(response, BindStationToGroud.class)));
                } catch (JsonSyntaxException e) {
                    // Only a JsonSyntaxException is caught here; malformed JSON reports "failed".
                    view.getDataFiled("failed");
                }
            }
        });
    }

    /**
     * Shared by the promotion word and picture requests. clazz is handed to CommonCallback's
     * constructor, and the bean arrives in onResponse.
     */
    private <T extends BaseEntity> CommonCallback<T> beanCallback(Class<T> clazz) {
        return new CommonCallback<T>(clazz) {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The base callback's error handling runs before "netError" reaches the view.
                if (view != null) view.getDataFiled("netError");
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view == null) return;
                // A null bean from CommonCallback reports "failed", kept apart from "netError" so
                // the view can tell a refused answer from a lost one.
                if (response == null) {
                    view.getDataFiled("failed");
                } else {
                    view.getBeanData(response);
                }
            }
        };
    }
}
