package com.obsatro.pinnengenterprise.net;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses an answer {success, failCode, data} into the given bean: the bean is made from data,
 * null when the server refused. A session taken over by another device asks for a new login.
 */
public abstract class CommonCallback<T extends BaseEntity> extends Callback<BaseEntity> {
    /** The server's failCode for a login replaced by one on another device, as PatrolRunLogDetailsPresenter reads it. */
    public static final int OTHER_DEVICE_LOGIN = 307;
    /**
     * This is needed because T is erased at run time and Gson must know the bean class.
     */
    private final Class<T> clazz;

    public CommonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public BaseEntity parseNetworkResponse(Response response, int id) throws Exception {
        // string() consumes the body, so it can be read only once.
        JSONObject json = new JSONObject(response.body().string());
        // Checked before success: optInt gives 0 when failCode is missing. This runs on the OkHttp
        // thread, not the main thread.
        if (json.optInt("failCode") == OTHER_DEVICE_LOGIN) {
            MyApplication.reLogin(MyApplication.getContext().getString(R.string.other_device_login));
            return null;
        }
        // opt gives null for a missing key and JSONObject.NULL for "data": null. Both yield a null
        // bean.
        Object data = json.opt("data");
        if (!json.optBoolean("success") || data == null || data == JSONObject.NULL) {
            return null;
        }
        // A data value that does not fit the bean, such as an array, makes Gson throw, and the
        // caller gets onError instead.
        return new Gson().fromJson(data.toString(), clazz);
    }

    @Override
    public abstract void onResponse(BaseEntity response, int id);

    @Override
    public void onError(Call call, Exception e, int id) {
        // A failure is only logged. onResponse is not called for it.
        L.e(NetRequest.TAG, "request failed", e);
    }
}
