package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of diagnosis (real-time) alarms. */
public interface IRealTimeAlarmView {
    void requestData();

    /**
     * Data is the base BaseEntity; an implementer casts it to the alarm list it expects.
     */
    void getData(BaseEntity data);
}
