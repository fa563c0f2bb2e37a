/*
 * Queries, saves and updates patrol run logs through PatrolRunLogDetailsModel, and reports each
 * outcome to the attached view as getData or getDataFailed. The query path hands the raw data
 * array to the view. Save and update check failCode first, and for 305, 306, 307 and 405 they send
 * the user back to login and skip the view. Transport failures of save and update go through
 * getErrorInfo, which turns the exception text into a message. Every view call is guarded, so
 * replies that arrive after the view detaches are dropped.
 */
package com.obsatro.pinnengenterprise.presenter.maintaince.patrol;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.common.LogCallBack;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogDetailsBean;
import com.obsatro.pinnengenterprise.model.maintain.patrol.PatrolRunLogDetailsModel;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.IPatrolRunLogDetailsView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡检版块
 * 运行日志详情 Presenter
 */

public class PatrolRunLogDetailsPresenter extends BasePresenter<IPatrolRunLogDetailsView, PatrolRunLogDetailsModel> {

    /**
     * Used only by getErrorInfo; the re-login logs use NetRequest.TAG instead.
     */
    private static final String TAG = "PatrolRunLogDetailsPres";

    public PatrolRunLogDetailsPresenter() {
        setModel(new PatrolRunLogDetailsModel());
    }

    /**
     * 模块所需要的数据请求
     *
     * @param body
     */
    public void doQueryRunLogDetails(String body) {
        // Every query failure shows the generic network error, without the finer classification
        // that getErrorInfo gives save and update.
        model.requestQueryStation(body, new LogCallBack() {

            @Override
            protected void onFailed(Exception e) {
                if (view != null) {
                    view.getDataFailed(MyApplication.getContext().getString(R.string.net_error));
                }
            }

            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // optJSONArray yields null when data is missing or is not an array, and that
                    // null is passed on to the view.
                    JSONArray data = jsonObj.optJSONArray("data");
                    if (view != null) {
                        view.getData(data);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only printed, so the view receives neither
                    // callback.
                    e.printStackTrace();
                }
            }
        });

    }

    //保存运行日志
    public void doSaveRunLog(String body) {
        // The body is parsed with Gson. An empty body or one that is not JSON is a failure.
        model.requestSaveRunlog(body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                getErrorInfo(e);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "response : " + response);
                PatrolRunLogDetailsBean detailsBean;
                try {
                    // It is the server reply that is parsed here. Malformed JSON becomes null so
                    // that it takes the same failure branch as an empty reply.
                    detailsBean = new Gson().fromJson(response, PatrolRunLogDetailsBean.class);
                } catch (JsonSyntaxException e) {
                    detailsBean = null;
                }
                if (detailsBean == null) {
                    if (view != null) {
                        view.getDataFailed(MyApplication.getContext().getString(R.string.net_error));
                    }
                    return;
                }
                int failCode = detailsBean.getFailCode();

                // Session codes take priority over the success flag, and each one picks its own
                // re-login message. After re-login the method returns without calling the view.
                switch (failCode) {
                    case 305:
                    case 306:
                        L.d(NetRequest.TAG, "ReLogin");
                        MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.long_time_no_login));
                        return;
                    case 307:
                        L.d(NetRequest.TAG, "ReLogin");
                        MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.other_device_login));
                        return;
                    case 405:
                        L.d(NetRequest.TAG, "ReLogin");
                        MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.infomation_changed));
                        return;
                    default:
                        // For any other code, isSuccess decides whether the whole bean goes to the
                        // view or the server's message is shown.
                        if (detailsBean.isSuccess()) {
                            if (view != null) {
                                view.getData(detailsBean);
                            }
                        } else {  //返回错误信息
                            if (view != null) {
                                view.getDataFailed(detailsBean.getMessage());
                            }
                        }
                }

            }
        });
    }

    //修改运行日志
    public void doUpdateRunLog(String body) {
        model.requestUpdateRunLog(body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                getErrorInfo(e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The opt methods supply defaults: a missing failCode reads as 0, message as
                    // an empty string and success as false. A reply of {} therefore ends in
                    // getDataFailed with an empty message.
                    JSONObject jsonObject = new JSONObject(response);
                    int failCode = jsonObject.optInt("failCode");
                    String message = jsonObject.optString("message");
                    boolean success = jsonObject.optBoolean("success");

                    // 405 is checked before the switch but has the same outcome as the 405 case in
                    // doSaveRunLog.
                    if (failCode == 405) {
                        L.d(NetRequest.TAG, "ReLogin");
                        MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.infomation_changed));
                        return;
                    }

                    switch (failCode) {
                        case 305:
                        case 306:
                            L.d(NetRequest.TAG, "ReLogin");
                            MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.long_time_no_login));
                            return;
                        case 307:
                            L.d(NetRequest.TAG, "ReLogin");
                            MyApplication.reLogin(MyApplication.getContext().getResources().getString(R.string.other_device_login));
                            return;
                        default:
                            if (success) {//更新成功
                                if (view != null) {
                                    // On success the view gets a fixed string instead of a bean.
                                    view.getData("更新成功");
                                }
                            } else {  //返回错误信息
                                if (view != null) {
                                    view.getDataFailed(message);
                                }
                            }
                    }
                } catch (JSONException e) {
                    // A non-JSON reply is only printed; unlike doSaveRunLog, the view is not told.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches the exception text and checks cases in order. A message containing "Socket closed"
     * gives an empty message, SocketTimeout gives the timeout text, ConnectException or
     * UnknownHostException gives net_error_2, and anything else gives the generic error. For
     * example, java.net.SocketTimeoutException with the message "timeout" has the toString
     * "java.net.SocketTimeoutException: timeout" and lands in the second case.
     */
    private void getErrorInfo(Exception e) {
        L.e(TAG, "getError: e" + e);
        // getMessage may be null, so it is checked before contains. The later checks use toString,
        // which includes the class name.
        if (e.getMessage() != null && e.getMessage().contains("Socket closed")) {
            if (view != null) {
                view.getDataFailed("");
            }
        } else {
            if (e.toString().contains("SocketTimeout")) {
                if (view != null) {
                    view.getDataFailed(MyApplication.getContext().getString(R.string.request_time_out));
                }
            } else if (e.toString().contains("java.net.ConnectException") || e.toString().contains("java.net.UnknownHostException")) {
                if (view != null) {
                    view.getDataFailed(MyApplication.getContext().getString(R.string.net_error_2));
                }
            } else {
                if (view != null) {
                    view.getDataFailed(MyApplication.getContext().getString(R.string.net_error));
                }
            }
        }
    }
}
