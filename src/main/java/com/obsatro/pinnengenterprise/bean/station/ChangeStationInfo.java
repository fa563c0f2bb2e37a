/*
 * Holds one station of the management list: its code, name, capacity, address and a date number,
 * all read-only through getters.
 */
package com.obsatro.pinnengenterprise.bean.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A station of the station management list. */
public class ChangeStationInfo extends BaseEntity {
    private String stationCode;
    private String stationName;
    private double capacity;
    private String stationAddr;
    /**
     * The date is kept as a raw long that is 0 when absent, so any date formatting happens in the
     * caller.
     */
    private long devoteDate;

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public double getCapacity() {
        return capacity;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public long getDevoteDate() {
        return devoteDate;
    }
}
