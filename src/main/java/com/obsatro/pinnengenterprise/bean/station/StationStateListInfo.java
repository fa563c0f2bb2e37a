package com.obsatro.pinnengenterprise.bean.station;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of stations with their state: {total, list}. */
public class StationStateListInfo extends BaseEntity {
    private int total;
    private List<StationStateInfo> list;

    public int getTotal() {
        return total;
    }

    /**
     * The getter name differs from the field list; callers use getStationStateInfos.
     */
    public List<StationStateInfo> getStationStateInfos() {
        return list;
    }
}
