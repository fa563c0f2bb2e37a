/*
 * Binds the shared alarm presenter to AlarmModel's REAL_TIME kind and passes each answer, or the
 * null a failure yields, straight to the view's getData.
 */
package com.obsatro.pinnengenterprise.presenter.maintaince.alarm;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.alarm.CountRealTimeAlarmInfo;
import com.obsatro.pinnengenterprise.model.maintain.alarm.AlarmModel;
import com.obsatro.pinnengenterprise.view.maintaince.main.IRealTimeAlarmView;

import java.util.HashMap;

/** Diagnosis (real-time) alarms: their counts by level, pages and operations. */
public class RealTimeAlarmPresenter extends AlarmPresenter<IRealTimeAlarmView> {

    /**
     * Sets the model before any inherited list, operate or count request can run against it.
     */
    public RealTimeAlarmPresenter() {
        setModel(new AlarmModel(AlarmModel.REAL_TIME));
    }

    /** The active alarms by level (CountRealTimeAlarmInfo). */
    public void doRequestRealTimeAlarmCount(HashMap<String, String> params) {
        // Counts arrive typed as BaseEntity, so the view has to cast them to
        // CountRealTimeAlarmInfo.
        requestCount(params, CountRealTimeAlarmInfo.class);
    }

    @Override
    protected void deliver(BaseEntity data) {
        // A detached view never reaches this method, because the base callback checks for null
        // first.
        view.getData(data);
    }
}
