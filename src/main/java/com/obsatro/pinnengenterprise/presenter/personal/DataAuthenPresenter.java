/*
 * Works with raw JSON text instead of beans. The nested Answer parses each response, checks its
 * success flag, and then runs the caller's success step or reports a fail code. Transport errors,
 * refusals and unparseable text all reach the view through dealFailCode.
 */
package com.obsatro.pinnengenterprise.presenter.personal;

import com.obsatro.pinnengenterprise.model.personal.DataAuthenModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/** Loads and submits the account's identification; a refusal hands on its failCode. */
public class DataAuthenPresenter extends BasePresenter<IDataAuthenView, DataAuthenModel> {

    public DataAuthenPresenter() {
        setModel(new DataAuthenModel());
    }

    /** Hands the identification's fields on as JSON text. */
    public void getIdentification(long userId) {
        // The view was already checked for null in onResponse before success runs.
        model.getIdentification(userId, new Answer() {
            @Override
            void success(JSONObject answer) {
                JSONObject data = answer.optJSONObject("data");
                // A missing or non-object "data" becomes "{}", so the view always receives object
                // text and never null.
                view.getData(data == null ? "{}" : data.toString());
            }
        });
    }

    public void submitMessage(Map<String, String> params) {
        // Only an answer with success true calls submitMessageSuccess; the answer's body is
        // ignored.
        model.submitMessage(params, new Answer() {
            @Override
            void success(JSONObject answer) {
                view.submitMessageSuccess();
            }
        });
    }

    /**
     * Subclasses supply only the success step; the refusal and error paths are shared.
     */
    private abstract class Answer extends StringCallback {
        abstract void success(JSONObject answer);

        @Override
        public void onError(Call call, Exception e, int id) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            if (view != null) view.dealFailCode(String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(String response, int id) {
            // Without a view, the answer is dropped before it is parsed.
            if (view == null) return;
            try {
                JSONObject answer = new JSONObject(response);
                // optBoolean yields false when "success" is missing or not a boolean, so such
                // answers count as refusals.
                if (answer.optBoolean("success")) {
                    success(answer);
                } else {
                    // optString yields an empty string when the answer has no failCode.
                    view.dealFailCode(answer.optString("failCode"));
                }
            } catch (JSONException e) {
                // Text that is not a JSON object is reported with the parser's message as its fail
                // code.
                view.dealFailCode(e.getMessage());
            }
        }
    }
}
