package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** One station's information. */
public class StationInfo extends BaseEntity {
    private String sId;
    private String introduction;

    /**
     * Leaves sId and introduction null.
     */
    public StationInfo() {
    }

    /** A station known by its id only (a patrol map marker's). */
    public StationInfo(String sId) {
        this.sId = sId;
    }

    public String getsId() {
        return sId;
    }

    /**
     * Stays null for a station built from an id only.
     */
    public String getIntroduction() {
        return introduction;
    }
}
