/*
 * Sends a join-group request as JSON text through ApplyGroupModel and turns the raw string answer
 * into one of two view calls. applySuccess is called for any answer that parses as a JSON object.
 * applyFail is called with the localized request_failed text for a network error or an unparseable
 * body.
 */
package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.model.groupmanagment.ApplyGroupModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/** Sends a request to join a group: {groupNo, userId, qaMap: {questionId: answer}}. */
public class ApplyGroupPresenter extends BasePresenter<IApplyGroupView, ApplyGroupModel> {

    public ApplyGroupPresenter() {
        setModel(new ApplyGroupModel());
    }

    public void sendJoinRegist(String json) {
        model.sendJoinRegist(json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.applyFail(MyApplication.getContext().getString(R.string.request_failed));
            }

            @Override
            public void onResponse(String response, int id) {
                // A detached view ends the callback before any parsing.
                if (view == null) return;
                try {
                    JSONObject answer = new JSONObject(response);
                    // Every parsed answer goes to applySuccess, refusals included: success true
                    // gives "", otherwise the failCode. optString returns "" for an absent key, so
                    // {"success":false} with no failCode also arrives as "".
                    view.applySuccess(answer.optBoolean("success") ? "" : answer.optString("failCode"));
                } catch (JSONException e) {
                    // A body that is not a JSON object is reported the same way as a network
                    // failure.
                    view.applyFail(MyApplication.getContext().getString(R.string.request_failed));
                }
            }
        });
    }
}
