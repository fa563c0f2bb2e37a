package com.obsatro.pinnengenterprise.view.maintaince.main;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A view of device alarms. */
public interface IDeviceAlarmView {
    void requestData();

    /**
     * Data comes as the base BaseEntity; the implementer casts it to the alarm type it expects.
     */
    void getData(BaseEntity data);
}
