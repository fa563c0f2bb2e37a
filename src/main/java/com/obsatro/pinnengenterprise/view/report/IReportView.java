package com.obsatro.pinnengenterprise.view.report;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** A report screen: it asks for its data and shows the answers (null when the server refused). */
public interface IReportView {
    void requestReportData(int checkedId);

    /**
     * Called with null as well as with data, so implementations must handle both.
     */
    void getReportData(BaseEntity baseEntity);

    /** The request failed. */
    void resetData();
}
