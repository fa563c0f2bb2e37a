/*
 * Runs four group requests through CreateGroupModel: creating a group, uploading its picture,
 * creating a capacity order and querying that order. All four share the private Answer callback,
 * which parses the {success, failCode, data} answer and calls done with the data object or failed
 * with a code. Each request maps those two outcomes onto one success method and one failure method
 * of ICreateGroupView. Answer drops every answer once the view is detached, so done and failed
 * call view without their own null checks.
 */
package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.obsatro.pinnengenterprise.model.groupmanagment.CreateGroupModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/**
 * Creates a group and uploads group pictures; creates the order that buys a group capacity, as a
 * WeChat pay request, and asks for its trade state ("SUCCESS" when paid).
 */
public class CreateGroupPresenter extends BasePresenter<ICreateGroupView, CreateGroupModel> {

    public CreateGroupPresenter() {
        setModel(new CreateGroupModel());
    }

    /** Answers the new group's number, or the failCode, e.g. "2007". */
    public void createGroup(Map<String, String> params) {
        // groupNo is read with optString, so a missing key reaches the view as "" rather than
        // null.
        model.createGroup(params, new Answer() {
            @Override
            void done(JSONObject data) {
                view.createGroupSuccess(data.optString("groupNo"));
            }

            @Override
            void failed(String code) {
                view.createGroupFail(code);
            }
        });
    }

    /** Answers the picture's file id, null when it could not be uploaded. */
    public void uploadGroupImg(Map<String, String> params, String path) {
        // A null path ends the call with uploadResult(null) and sends no request, the same answer
        // a failed upload gives.
        if (path == null) {
            if (view != null) view.uploadResult(null);
            return;
        }
        // The failCode is dropped here; the view only learns that the upload failed, through null.
        model.uploadGroupImg(params, path, new Answer() {
            @Override
            void done(JSONObject data) {
                view.uploadResult(data.optString("fileId"));
            }

            @Override
            void failed(String code) {
                view.uploadResult(null);
            }
        });
    }

    public void createOrder(Map<String, String> params) {
        model.createOrder(params, new Answer() {
            @Override
            void done(JSONObject data) {
                // Each pay field is copied from data under the same key name. optString turns a
                // missing field into "", so the PayReq is always built.
                PayReq req = new PayReq();
                req.appId = data.optString("appId");
                req.partnerId = data.optString("partnerId");
                req.prepayId = data.optString("prepayId");
                req.packageValue = data.optString("packageValue");
                req.nonceStr = data.optString("nonceStr");
                req.timeStamp = data.optString("timeStamp");
                req.sign = data.optString("sign");
                view.createOrderSuccess(req, data.optString("orderNo"));
            }

            @Override
            void failed(String code) {
                view.createOrderFail(code);
            }
        });
    }

    /**
     * tradeState is passed on exactly as the server sends it; the view compares it against
     * "SUCCESS" itself.
     */
    public void queryOrder(Map<String, String> params) {
        model.queryOrder(params, new Answer() {
            @Override
            void done(JSONObject data) {
                view.queryOrderSuccess(data.optString("orderNo"), data.optString("tradeState"));
            }

            @Override
            void failed(String code) {
                view.queryOrderFail(code);
            }
        });
    }

    // {success, failCode, data}: data when done, else the failCode ("" when no answer came)
    private abstract class Answer extends StringCallback {
        /**
         * Called only when success is true and data is a JSON object.
         */
        abstract void done(JSONObject data);

        /**
         * Receives the server's failCode, or "" for a network error, a non-JSON body or a missing
         * failCode.
         */
        abstract void failed(String code);

        @Override
        public void onError(Call call, Exception e, int id) {
            // The failure path runs only while a view is attached, matching the guard in
            // onResponse.
            if (view != null) failed("");
        }

        @Override
        public void onResponse(String response, int id) {
            if (view == null) return;
            try {
                JSONObject json = new JSONObject(response);
                // Both checks are needed, so done always receives an object. For example,
                // {"success":true,"data":null} goes to failed(""), because optJSONObject returns
                // null for a JSON null and failCode is absent.
                if (json.optBoolean("success") && json.optJSONObject("data") != null) {
                    // getJSONObject cannot throw here, because optJSONObject has just found an
                    // object under the same key.
                    done(json.getJSONObject("data"));
                } else {
                    failed(json.optString("failCode"));
                }
            } catch (JSONException e) {
                // A body that is not a JSON object reaches failed with "", the same as a network
                // error.
                failed("");
            }
        }
    }
}
