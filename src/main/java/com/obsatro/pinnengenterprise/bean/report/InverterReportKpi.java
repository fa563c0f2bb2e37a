package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

import java.util.List;

/** A page of the inverter report: one entry per device. */
public class InverterReportKpi extends BaseEntity {
    /**
     * Never set in this class; it stays null unless parsing fills it.
     */
    private List<InverterReportKpiList> inverterReportKpiLists;

    public List<InverterReportKpiList> getInverterReportKpiLists() {
        return inverterReportKpiLists;
    }
}
