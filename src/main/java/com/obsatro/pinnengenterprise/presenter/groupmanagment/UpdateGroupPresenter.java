/*
 * Saves a group's edits and fetches its join questions through UpdateGroupModel, both through the
 * private Answer callback. Answer parses the raw answer and calls done only when success is true.
 * Otherwise it reports updateGroupFail with localized text: group_not_found for failCode 2005, and
 * request_failed for everything else. That includes network errors, non-JSON bodies and JSON
 * errors thrown by done, so a failed question fetch also arrives as updateGroupFail.
 */
package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.model.groupmanagment.UpdateGroupModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import okhttp3.Call;

/** Saves a group's name, picture and introduction; reads its join questions. */
public class UpdateGroupPresenter extends BasePresenter<IUpdateGroupView, UpdateGroupModel> {
    /** The server's failCode for a group that does not exist. */
    public static final int GROUP_NOT_FOUND = 2005;

    public UpdateGroupPresenter() {
        setModel(new UpdateGroupModel());
    }

    public void updateGroupInfo(final Map<String, String> params) {
        model.updateGroupInfo(params, new Answer() {
            @Override
            void done(JSONObject json) {
                // The answer body is ignored; the group number comes from the caller's params,
                // which is why params is final and captured. params without groupNo yields null.
                view.updateGroupSuccess(params.get("groupNo"));
            }
        });
    }

    public void listOfQuestion(Map<String, String> params) {
        model.listOfQuestion(params, new Answer() {
            @Override
            void done(JSONObject json) throws JSONException {
                // getJSONArray throws when data is missing or not an array; Answer catches that
                // and reports request_failed.
                view.listOfQuestions(json.getJSONArray("data"));
            }
        });
    }

    // a refused or missing answer reaches the view as a message
    private abstract class Answer extends StringCallback {
        /**
         * May throw JSONException, which onResponse turns into the default failure message.
         */
        abstract void done(JSONObject json) throws JSONException;

        @Override
        public void onError(Call call, Exception e, int id) {
            if (view != null) view.updateGroupFail(MyApplication.getContext().getString(R.string.request_failed));
        }

        @Override
        public void onResponse(String response, int id) {
            if (view == null) return;
            // Starts with the generic message; only a recognised failCode replaces it.
            int message = R.string.request_failed;
            try {
                JSONObject json = new JSONObject(response);
                if (json.optBoolean("success")) {
                    done(json);
                    return;
                }
                // optInt accepts 2005 as a number or as the string "2005". A missing failCode
                // gives 0, which keeps the generic message.
                if (json.optInt("failCode") == GROUP_NOT_FOUND) {
                    message = R.string.group_not_found;
                }
            } catch (JSONException e) {
                // reported below
            }
            // The one exit for every failed answer, after success returned early above.
            view.updateGroupFail(MyApplication.getContext().getString(message));
        }
    }
}
