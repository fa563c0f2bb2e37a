package com.obsatro.pinnengenterprise.presenter.maintaince.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmChanged;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmList;
import com.obsatro.pinnengenterprise.model.maintain.alarm.AlarmModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;

import java.util.Map;

import okhttp3.Call;

/** Loads and operates one kind of alarm for its view; a failure hands on null. */
public abstract class AlarmPresenter<V> extends BasePresenter<V, AlarmModel> {

    /** Hands the answer to the view. */
    protected abstract void deliver(BaseEntity data);

    /**
     * Each alarm kind answers its count with its own bean, so subclasses pass the class to parse
     * into.
     */
    protected <T extends BaseEntity> void requestCount(Map<String, String> params, Class<T> bean) {
        model.requestCount(params, callback(bean));
    }

    /** A page of alarms (AlarmList) for page, pageSize and the filter's fields. */
    public void doRequestAlarmList(Map<String, String> params) {
        model.requestList(params, callback(AlarmList.class));
    }

    /** Confirms, clears or eliminates the alarms of params' ids (AlarmChanged). */
    public void doOperateAlarm(String operation, Map<String, String> params) {
        model.requestOperate(operation, params, callback(AlarmChanged.class));
    }

    /**
     * Each request gets its own callback parsing into bean. deliver is only called once view is
     * known non-null, so subclasses may use view without checking.
     */
    private <T extends BaseEntity> CommonCallback<T> callback(Class<T> bean) {
        return new CommonCallback<T>(bean) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The base class's error handling runs first; deliver(null) then tells the view
                // the request failed.
                super.onError(call, e, id);
                if (view != null) deliver(null);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (view != null) deliver(response);
            }
        };
    }
}
