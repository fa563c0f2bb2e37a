package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** The report table: one entry per time step or per station; hasMeter when a station has a meter. */
public class StationReportKpiList extends BaseEntity {
    /**
     * One flag for the whole table, not per row; false when the answer leaves it out.
     */
    private boolean hasMeter;
    private List<StationReportKipInfos> stationReportKpiInfoList;

    public boolean isHasMeter() {
        return hasMeter;
    }

    public List<StationReportKipInfos> getStationReportKpiInfoList() {
        return stationReportKpiInfoList;
    }
}
