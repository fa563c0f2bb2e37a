package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A row of the report: its indicator values and, by station, the station. */
public class StationReportKipInfos extends BaseEntity {
    private StationReportModel kpiModel;
    /**
     * Rows by time step have no station; check for null before reading it.
     */
    private StationReportKpiInfo station;

    public StationReportModel getKpiModel() {
        return kpiModel;
    }

    public StationReportKpiInfo getStation() {
        return station;
    }
}
