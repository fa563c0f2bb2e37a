package com.obsatro.pinnengenterprise.bean.station.kpi;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** One station's information. */
public class StationInfo extends BaseEntity {
    private String sId;
    private String introduction;

    public String getsId() {
        return sId;
    }

    public String getIntroduction() {
        return introduction;
    }
}
