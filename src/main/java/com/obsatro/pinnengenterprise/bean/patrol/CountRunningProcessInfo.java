package com.obsatro.pinnengenterprise.bean.patrol;

import com.obsatro.pinnengenterprise.bean.BaseEntity;

/** The user's running processes: defects being eliminated and patrols on site. */
public class CountRunningProcessInfo extends BaseEntity {
    /**
     * Both count only running processes. Finished ones are in neither.
     */
    private int defectElimination;
    private int onSiteIns;

    public int getDefectElimination() {
        return defectElimination;
    }

    public int getOnSiteIns() {
        return onSiteIns;
    }
}
