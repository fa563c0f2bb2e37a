package com.obsatro.pinnengenterprise.bean.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The station of a report row. */
public class StationReportKpiInfo extends BaseEntity {
    /**
     * The only station field kept for a report row.
     */
    private String generateUserCode;

    public String getGenerateUserCode() {
        return generateUserCode;
    }
}
