/*
 * Loads the user's group list, one group's info and a group's members through QueryGroupInfoModel.
 * The list is parsed here from the raw {success, data} answer into GroupItem objects and goes to
 * getGroupListSuccess. The other three requests share infoCallback: CommonCallback supplies a bean
 * or null, and a null becomes queryInfoFail with a message chosen per request. Every failure
 * reaches the view as queryInfoFail carrying localized text, not a code.
 */
package com.obsatro.pinnengenterprise.presenter.groupmanagment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.GroupInfo;
import com.obsatro.pinnengenterprise.bean.group.GroupItem;
import com.obsatro.pinnengenterprise.bean.group.GroupMemberList;
import com.obsatro.pinnengenterprise.model.groupmanagment.QueryGroupInfoModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** The user's groups; a group's info (GroupInfo) and members (GroupMemberList). */
public class QueryGroupInfoPresenter extends BasePresenter<IQueryGroupInfoView, QueryGroupInfoModel> {

    public QueryGroupInfoPresenter() {
        setModel(new QueryGroupInfoModel());
    }

    /** The groups the user is in. */
    public void getGroupList(Map<String, String> params) {
        model.requestGroupList(params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error reports the generic request_failed text.
                if (view != null) view.queryInfoFail(MyApplication.getContext().getString(R.string.request_failed));
            }

            @Override
            public void onResponse(String response, int id) {
                if (view == null) return;
                try {
                    JSONObject json = new JSONObject(response);
                    // Only success true reaches the parsing step. Success false, a missing or
                    // non-array data, or a Gson error all fall through to the single failure call
                    // below.
                    if (json.optBoolean("success")) {
                        // The TypeToken keeps the List<GroupItem> element type that erasure would
                        // lose, so Gson builds GroupItem objects rather than maps.
                        List<GroupItem> list = new Gson().fromJson(json.getJSONArray("data").toString(),
                                new TypeToken<List<GroupItem>>() { }.getType());
                        view.getGroupListSuccess(list);
                        // Returning here skips the failure report below.
                        return;
                    }
                } catch (Exception e) {
                    // reported as a failure below
                }
                // Reached when success is false or when parsing threw.
                view.queryInfoFail(MyApplication.getContext().getString(R.string.request_failed));
            }
        });
    }

    /** The group, when the user is in it. */
    public void inGroupOr(Map<String, String> params) {
        // A null bean reports group_not_joined; a network error still reports request_failed.
        model.inGroupOr(params, infoCallback(GroupInfo.class, R.string.group_not_joined));
    }

    /** Any group by its number. */
    public void showGroupInfo(Map<String, String> params) {
        // Here a null bean reports group_not_found instead.
        model.showGroupInfo(params, infoCallback(GroupInfo.class, R.string.group_not_found));
    }

    public void getGroupMembers(Map<String, String> params) {
        // The member list shares group_not_joined with inGroupOr.
        model.requestGroupMembers(params, infoCallback(GroupMemberList.class, R.string.group_not_joined));
    }

    /**
     * refused is the string resource shown when CommonCallback answers with a null bean. It is
     * kept apart from the network error text, so each request can name its own reason.
     */
    private <T extends BaseEntity> CommonCallback<T> infoCallback(Class<T> clazz, final int refused) {
        return new CommonCallback<T>(clazz) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view == null) return;
                if (response == null) {
                    view.queryInfoFail(MyApplication.getContext().getString(refused));
                } else {
                    view.queryInfoSuccess(response);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The base callback's error handling runs first; then the generic text is shown,
                // whichever request failed.
                if (view != null) view.queryInfoFail(MyApplication.getContext().getString(R.string.request_failed));
            }
        };
    }
}
