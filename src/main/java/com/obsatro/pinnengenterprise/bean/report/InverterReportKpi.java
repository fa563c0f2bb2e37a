package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A page of the inverter report. */
// completed by the [inverter-report] issue
public class InverterReportKpi extends BaseEntity {
}
