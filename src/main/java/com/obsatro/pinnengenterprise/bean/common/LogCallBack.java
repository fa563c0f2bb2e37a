package com.obsatro.pinnengenterprise.bean.common;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/** A string callback that hands on the body or the failure. */
public abstract class LogCallBack extends StringCallback {

    protected abstract void onSuccess(String response);

    protected abstract void onFailed(Exception e);

    @Override
    public void onError(Call call, Exception e, int id) {
        // Only the exception is passed on. The call and id are dropped.
        onFailed(e);
    }

    @Override
    public void onResponse(String response, int id) {
        // The body is passed on unparsed.
        onSuccess(response);
    }
}
