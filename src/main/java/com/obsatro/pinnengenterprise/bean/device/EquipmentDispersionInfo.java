package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

// completed by the [diagnosis-cleaning] issue
public class EquipmentDispersionInfo extends BaseEntity {

    public String getDispersion() {
        return null;
    }

    public String getStationName() {
        return null;
    }

    public String getDeviceName() {
        return null;
    }
}
