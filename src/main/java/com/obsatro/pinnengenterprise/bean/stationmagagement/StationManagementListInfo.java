/*
 * Wraps a StationManegementList fixed at construction; the field is final, so the wrapper never
 * swaps it, and a null passed in comes back unchanged from the getter.
 */
package com.obsatro.pinnengenterprise.bean.stationmagagement;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** Holds the station management answer. */
public class StationManagementListInfo extends BaseEntity {
    private final StationManegementList stationManegementList;

    public StationManagementListInfo(StationManegementList stationManegementList) {
        this.stationManegementList = stationManegementList;
    }

    public StationManegementList getStationManegementList() {
        return stationManegementList;
    }
}
