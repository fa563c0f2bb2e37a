package com.obsatro.pinnengenterprise.bean.device;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** An inverter's dispersion on a day: a percentage, "null" (exception) or "-1.0" (not analysed). */
public class EquipmentDispersionInfo extends BaseEntity {
    /**
     * Test for "null" and "-1.0" as text first. They are markers, not percentages.
     */
    private String dispersion;
    private String stationName;
    private String deviceName;

    public String getDispersion() {
        return dispersion;
    }

    public String getStationName() {
        return stationName;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
