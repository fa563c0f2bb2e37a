package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A page of the user's stations. */
public class StationList extends BaseEntity {
    private int total;

    public int getTotal() {
        return total;
    }
}
