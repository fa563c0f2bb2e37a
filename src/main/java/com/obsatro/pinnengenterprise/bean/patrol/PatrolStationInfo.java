package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A station's patrol facts for its info window (/oMMap/listoMMapStation). */
public class PatrolStationInfo extends BaseEntity {
    private String stationName;
    private String stationAddr;
    private double capacity;
    /**
     * An int, so the count is 0 when absent, never null.
     */
    private int todoCount;

    public String getStationName() {
        return stationName;
    }

    public String getStationAddr() {
        return stationAddr;
    }

    public double getCapacity() {
        return capacity;
    }

    public int getTodoCount() {
        return todoCount;
    }
}
