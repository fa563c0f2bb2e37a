/*
 * Fetches the station list as raw text, checks its success flag with org.json, and then has Gson
 * parse the same text into a bean that is wrapped for the view. Transport errors, refusals and
 * malformed text all end in getData(null), so the view cannot tell them apart. The license query
 * does nothing.
 */
package com.obsatro.pinnengenterprise.presenter.stationmanagement;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsatro.pinnengenterprise.bean.stationmagagement.StationManagementListInfo;
import com.obsatro.pinnengenterprise.bean.stationmagagement.StationManegementList;
import com.obsatro.pinnengenterprise.model.stationmanagement.CreateStationModel;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.view.stationmanagement.ICreateStationView;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/** Station management: the user's stations, a page at a time; a failure hands on null. */
public class CreateStationPresenter extends BasePresenter<ICreateStationView, CreateStationModel> {

    /**
     * The model is created before any request can reach it.
     */
    public CreateStationPresenter() {
        setModel(new CreateStationModel());
    }

    // nothing in the app reads the license: the login's call asks for nothing
    public void queryLicenseRes() {
    }

    /**
     * The json argument is the request body text, passed to the model unchanged.
     */
    public void requestStationList(String json) {
        model.requestStationList(json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null) view.getData(null);
            }

            @Override
            public void onResponse(String response, int id) {
                // A detached view skips parsing entirely.
                if (view == null) return;
                try {
                    // A missing or non-boolean "success" counts as false and falls through to the
                    // null hand-off.
                    if (new JSONObject(response).optBoolean("success")) {
                        // The same text is parsed a second time, now into StationManegementList,
                        // and wrapped in StationManagementListInfo.
                        view.getData(new StationManagementListInfo(new Gson().fromJson(response, StationManegementList.class)));
                        return;
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    // handed on as a failure below
                }
                // Reached after a refusal or after either parser throws.
                view.getData(null);
            }
        });
    }
}
