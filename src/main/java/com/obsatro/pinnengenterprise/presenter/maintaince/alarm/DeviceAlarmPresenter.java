/*
 * Binds the shared alarm presenter to AlarmModel's DEVICE kind and sends every answer to the
 * view's getData, including the null a failed request produces.
 */
package com.obsatro.pinnengenterprise.presenter.maintaince.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmInfoLevel;
import com.obsatro.pinnengenterprise.model.maintain.alarm.AlarmModel;
import com.obsatro.pinnengenterprise.view.maintaince.main.IDeviceAlarmView;

import java.util.HashMap;

/** Device alarms: their counts by level, pages and operations. */
public class DeviceAlarmPresenter extends AlarmPresenter<IDeviceAlarmView> {

    /**
     * The model is set at construction so that it exists before any inherited request method uses
     * it.
     */
    public DeviceAlarmPresenter() {
        setModel(new AlarmModel(AlarmModel.DEVICE));
    }

    /** The active alarms by level (AlarmInfoLevel). */
    public void doRequestDevAlarmAll(HashMap<String, String> params) {
        // Params pass through unchanged; the result reaches the view as a BaseEntity that it must
        // cast.
        requestCount(params, AlarmInfoLevel.class);
    }

    @Override
    protected void deliver(BaseEntity data) {
        // The base callback calls this only after checking that the view is not null.
        view.getData(data);
    }
}
